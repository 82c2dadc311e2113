/*
 * Runs with the enable operation. After the transaction, it calls
 * OpRegisterHelper.updateOpBizRuleSet for each record's target entity number with a one-element
 * list. That element is the record's trigger action key when the trigger type is B.
 */
package kd.mpscmm.mscommon.assigncfg.op.opplugin;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.mpscmm.mscommon.assigncfg.common.helper.OpRegisterHelper;

/**
 * 目标单据工具栏-启用
 */
public class AssignCfgEnableOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // The three fields read after the transaction must be requested here to be loaded.
        e.getFieldKeys().add("tgtentity");
        e.getFieldKeys().add("tgttriggeractionkey");
        e.getFieldKeys().add("triggertype");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject bill : dataEntities) {
            DynamicObject tgtEntity = bill.getDynamicObject("tgtentity");
            String entityNumber=tgtEntity.getString("number");
            String triggerType = bill.getString("triggertype");
            // For any trigger type other than B, op stays null, so the list below holds a single
            // null element, not the empty list the save operation passes in that case.
            String op =null;
            if("B".equals(triggerType)){
                op=bill.getString("tgttriggeractionkey");
            }
            OpRegisterHelper.updateOpBizRuleSet(entityNumber, Collections.singletonList(op));
        }
    }
}
