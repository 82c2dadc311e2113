/*
 * An operation plugin whose only step runs before the transaction: after the base handling, it
 * takes the first data entity of the batch.
 */
package kd.mpscmm.mscommon.assigncfg.op.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

public class AssignCfgTplSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        DynamicObject bill = e.getDataEntities()[0];
    }
}
