/*
 * Lets the user pick one operation of the entity named by the entitynumber show parameter and
 * hands it back to the calling form. After new data is created, the entity's operations are
 * narrowed to the save, submit and donothing types and written one per entry row, with type, key
 * and localized name. The OK button returns the current row's key, name and type as a JSON string
 * to the parent and closes the view; cancel only closes it.
 */
package kd.mpscmm.mscommon.assigncfg.form.base;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.util.CollectionUtils;

/**
 * 操作选择界面
 */
public class OperationSelectEditPlugin extends AbstractFormPlugin implements RowClickEventListener {


    @Override
    public void initialize() {
        // Both buttons route to click, and the form also listens to row clicks on the entry grid.
        addClickListeners("btnok", "cancel");
        EntryGrid grid = this.getControl("entryentity");
        grid.addRowClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Map<String,Object> params = this.getView().getFormShowParameter().getCustomParams();
        String entityNumber = (String)params.get("entitynumber");
        List<Map<String,Object>> ops = EntityMetadataCache.getDataEntityOperate(entityNumber);
        ops = filter(ops);

        if(ops != null && ops.size() > 0) {
            IDataModel model = this.getModel();
            // Rows are created in one batch, and the loop fills rows 0 to n-1 in list order, which
            // lines up with them when the entry starts empty.
            model.batchCreateNewEntryRow("entryentity", ops.size());
            for(int idx= 0;idx< ops.size();idx++){
                Map<String,Object> op = ops.get(idx);

                model.setValue("type",op.get("type"),idx);
                model.setValue("key",op.get("key"),idx);
                Map<String, String> opName = (Map)op.get("name");
                // The name arrives as a map from locale to text and is stored in the current
                // locale only.
                model.setValue("name",LocaleString.fromMap(opName).getLocaleValue(),idx);
            }
        }
    }

    /**
     * A null or empty list is returned as is, so the caller's null check still applies.
     */
    private List<Map<String,Object>> filter(List<Map<String,Object>> ops){
        Set<String> opTypeLimits=new HashSet<>(Arrays.asList("save","submit","donothing"));
        if(CollectionUtils.isNotEmpty(ops)){
            return ops.stream().filter(op->opTypeLimits.contains(op.get("type"))).collect(Collectors.toList());
        }
        return ops;
    }

    @Override
    public void click(EventObject evt) {
        super.click( evt );
        String key = ((Control)evt.getSource()).getKey();
        switch(key){
            case "btnok":
                Map<String, Object> opMap = getSelectOpMap();
                this.getView().returnDataToParent(SerializationUtils.toJsonString(opMap));
                this.getView().close();
                break;
            case "cancel":
                this.getView().close();

        }
    }

    private Map<String ,Object> getSelectOpMap() {
        // The choice is taken from the entry's current row index.
        int rowIdx = this.getModel().getEntryCurrentRowIndex("entryentity");
        Map<String,Object> param = new HashMap<>();
        param.put("key",this.getModel().getValue("key",rowIdx));
        param.put("name",this.getModel().getValue("name",rowIdx));
        param.put("type",this.getModel().getValue("type",rowIdx));
        return param;
    }
}
