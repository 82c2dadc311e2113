// Stand-in for the host platform: the edit of a multi-basedata field; a click opens its F7 list.
package kd.bos.form.field;

import kd.bos.form.ListShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;

public class MulBasedataEdit extends Control {
    private String orgFuncId;

    public void setOrgFuncId(String orgFuncId) {
        this.orgFuncId = orgFuncId;
    }

    /** Opens the list of the entity the field refers to as a modal child, with custom param orgFuncId. */
    @Override
    public void click() {
        ListShowParameter f7 = new ListShowParameter();
        f7.setBillFormId(meta.getString("ref"));
        f7.getCustomParams().put("orgFuncId", orgFuncId);
        f7.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(f7);
    }
}
