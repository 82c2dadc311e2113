// Stand-in for the host platform: opens the list of an entity, which runs the entity's list plug-ins.
package kd.bos.form;

public class ListShowParameter extends FormShowParameter {
    private String billFormId;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }
}
