/*
 * Blocks deletion of system-preset records: each entity handed to the validator is checked, and
 * any whose "ispreset" flag is true gets a localized error recorded against it.
 */
package kd.mpscmm.mscommon.assigncfg.op.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @description:分配规则删除校验器
 */
public class AssignCfgDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {

        for(ExtendedDataEntity dataEntity :this.dataEntities){
            // 1.系统预设数据不允许删除
            checkPresetData(dataEntity);
        }
    }

    private void checkPresetData(ExtendedDataEntity dataEntity) {
        DynamicObject dynamicObject = dataEntity.getDataEntity();
        // getBoolean reads the preset flag, and only a true value adds the error, so ordinary
        // records pass with no message.
        if (dynamicObject.getBoolean("ispreset")){
            this.addErrorMessage(dataEntity, ResManager.loadKDString("系统预设数据不允许删除。", "AssignCfgDeleteValidator_0", "mpscmm-mscommon-common"));
        }
    }
}
