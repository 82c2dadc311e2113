/*
 * Intercepts list operations and handles only "applyorg". For that key it opens the
 * msmod_assigncfg_org form as a modal dialog and passes the primary key of the one selected row as
 * the custom parameter "fid". Other keys get only the superclass handling.
 */
package kd.mpscmm.mscommon.assigncfg.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.plugin.AbstractListPlugin;

public class AssignCfgListPlugin extends AbstractListPlugin {


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate formOperate = (AbstractOperate) args.getSource();
        String key = formOperate.getOperateKey();


        // This method never cancels the operation; for "applyorg" it only requests the dialog.
        switch (key){
            case "applyorg":
                showFormByOrg();
                break;
            default:
                break;
        }
    }

    private void showFormByOrg(){
        ListSelectedRowCollection billIds = this.getSelectedRows();
        // Only a single selected row may be edited; with none or more than one, a tip is shown and
        // nothing opens.
        if (billIds.size()!=1){
            this.getView().showTipNotification(ResManager.loadKDString("只能选择一行数据进行操作。","AssignCfgListPlugin_0",
                    "mpscmm-mscommon-common", new Object[0]));
            return;
        }
        Map<String,Object> params = new HashMap<>(16);
        // The org form reads this "fid" value back as the bill id when it loads and saves its org
        // rows.
        params.put("fid",billIds.get(0).getPrimaryKeyValue());

        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("msmod_assigncfg_org");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParams(params);
        this.getView().showForm(showParameter);
    }


}
