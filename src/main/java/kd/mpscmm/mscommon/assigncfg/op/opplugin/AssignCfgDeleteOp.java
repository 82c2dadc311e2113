/*
 * Runs with the delete operation on these records. It adds a delete validator and has the target
 * entity and preset flag fields loaded. After the transaction, it calls
 * OpRegisterHelper.updateOpBizRuleSet with an empty list for each deleted record's target entity
 * number.
 */
package kd.mpscmm.mscommon.assigncfg.op.opplugin;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.mpscmm.mscommon.assigncfg.common.helper.OpRegisterHelper;
import kd.mpscmm.mscommon.assigncfg.op.validator.AssignCfgDeleteValidator;

/**
 * 目标单据工具栏-删除
 */
public class AssignCfgDeleteOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AssignCfgDeleteValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Only listed fields are loaded onto the data entities; tgtentity is read after the
        // transaction.
        e.getFieldKeys().add("tgtentity");
        e.getFieldKeys().add("ispreset");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject bill : dataEntities) {
            DynamicObject tgtEntity = bill.getDynamicObject("tgtentity");
            String entityNumber=tgtEntity.getString("number");
            // The helper runs once per deleted record, so two records with the same target entity
            // cause two calls.
            OpRegisterHelper.updateOpBizRuleSet(entityNumber, Collections.emptyList());
        }
    }
}
