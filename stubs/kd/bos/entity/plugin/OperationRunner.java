// Stand-in for the host platform: runs an entity's operation as its metadata says.
package kd.bos.entity.plugin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

public class OperationRunner {
    /**
     * Creates the operation's plug-ins, lets them prepare and add validators, and runs the validators: an
     * entity that one refuses is left out, with its messages. On the others: beforeExecuteOperationTransaction,
     * the effect of the operation's type (save stores, delete removes, enable and disable set enable to "1" or
     * "0" and store, donothing and the types no job here runs nothing), afterExecuteOperationTransaction.
     */
    public static OperationResult run(String entityNumber, String operationKey, DynamicObject[] dataEntities) {
        JSONObject operation = EntityType.list(EntityMetadataCache.getDataEntityType(entityNumber).getMeta(), "operations", JSONObject.class)
                .stream().filter(op -> operationKey.equals(op.getString("key"))).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(entityNumber + " has no operation " + operationKey));
        List<AbstractOperationServicePlugIn> plugins = EntityType.list(operation, "plugins", String.class).stream()
                .map(EntityType::<AbstractOperationServicePlugIn>create).collect(Collectors.toList());
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugins.forEach(plugin -> plugin.onPreparePropertys(prepare));
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugins.forEach(plugin -> plugin.onAddValidators(validators));

        ExtendedDataEntity[] entities = Arrays.stream(dataEntities).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        List<String> messages = new ArrayList<>();
        Set<DynamicObject> refused = new HashSet<>();
        for (AbstractValidator validator : validators.getValidators()) {
            validator.validate(entities).forEach((entity, errors) -> {
                refused.add(entity.getDataEntity());
                messages.addAll(errors);
            });
        }
        DynamicObject[] passed = Arrays.stream(dataEntities).filter(data -> !refused.contains(data)).toArray(DynamicObject[]::new);
        if (passed.length > 0) {
            plugins.forEach(plugin -> plugin.beforeExecuteOperationTransaction(new BeforeOperationArgs(passed)));
            String type = operation.getString("type");
            for (DynamicObject data : passed) {
                if ("enable".equals(type) || "disable".equals(type)) {
                    data.set("enable", "enable".equals(type) ? "1" : "0");
                }
                if ("delete".equals(type)) {
                    DataStore.delete(entityNumber, new QFilter("id", "=", data.get("id")).toArray());
                } else if (Arrays.asList("save", "enable", "disable").contains(type)) {
                    DataStore.save(data);
                }
            }
            plugins.forEach(plugin -> plugin.afterExecuteOperationTransaction(new AfterOperationArgs(passed)));
        }
        return new OperationResult(messages);
    }
}
