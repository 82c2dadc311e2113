/*
 * Runs with the save operation: it adds a save validator. After the transaction, it calls
 * OpRegisterHelper.updateOpBizRuleSet for each saved record's target entity number. The list
 * passed holds the trigger action key when the trigger type is B and the key is non-blank, and is
 * empty otherwise.
 */
package kd.mpscmm.mscommon.assigncfg.op.opplugin;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.mpscmm.mscommon.assigncfg.common.helper.OpRegisterHelper;
import kd.mpscmm.mscommon.assigncfg.op.validator.AssignCfgSaveValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * 目标单据工具栏-保存
 */
public class AssignCfgSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AssignCfgSaveValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject bill : dataEntities) {
            DynamicObject tgtEntity = bill.getDynamicObject("tgtentity");
            String entityNumber=tgtEntity.getString("number");
            String triggerType = bill.getString("triggertype");
            String op =null;
            if("B".equals(triggerType)){
                op=bill.getString("tgttriggeractionkey");
            }
            // For example, type B with a blank key, or any other type, passes an empty list rather
            // than one holding a blank key.
            if(StringUtils.isNotBlank(op)){
                OpRegisterHelper.updateOpBizRuleSet(entityNumber, Collections.singletonList(op));
            }else{
                OpRegisterHelper.updateOpBizRuleSet(entityNumber, Collections.emptyList());
            }
        }
    }
}
