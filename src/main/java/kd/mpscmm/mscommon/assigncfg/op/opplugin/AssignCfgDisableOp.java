/*
 * Runs with the disable operation. After the transaction, it calls
 * OpRegisterHelper.updateOpBizRuleSet with an empty list for each record's target entity number,
 * whatever the trigger type.
 */
package kd.mpscmm.mscommon.assigncfg.op.opplugin;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.mpscmm.mscommon.assigncfg.common.helper.OpRegisterHelper;

/**
 * 目标单据工具栏-禁用
 */
public class AssignCfgDisableOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Requests tgtentity, read below, and triggertype, which this class does not read itself.
        e.getFieldKeys().add("tgtentity");
        e.getFieldKeys().add("triggertype");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject bill : dataEntities) {
            DynamicObject tgtEntity = bill.getDynamicObject("tgtentity");
            String entityNumber=tgtEntity.getString("number");
            // No action key is passed here, so each disabled record's entity gets an empty list.
            OpRegisterHelper.updateOpBizRuleSet(entityNumber, Collections.emptyList());
        }
    }
}
