/*
 * Builds a small set of stored data, then acts as a user who opens the assignment-configuration
 * list, selects one configuration, runs applyorg, picks two organisations in the form that opens
 * and saves them. It then reads back the stored organisation rows and the messages shown. The
 * configuration bill is saved directly through SaveServiceHelper before the list is opened, so the
 * list can select it by id. The steps must run in this order: the list needs the saved id, the org
 * form exists only after applyorg, and the query finds rows only after the form's save.
 */
package kd.mpscmm.mscommon.assigncfg.example;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 示例：在宿主替身中做宿主的那部分工作，并像用户一样设置一个赋值配置的适用组织
 */
public class AssignCfgExample {

    public static void main(String[] args) {
        // 宿主数据：组织、实体对象、一个赋值配置
        DynamicObject org1 = save("bos_org", "number", "1001", "name", "华东销售公司");
        DynamicObject org2 = save("bos_org", "number", "1002", "name", "华南销售公司");
        // The third organisation is saved but never picked, so the final listing should show only
        // the first two.
        save("bos_org", "number", "1003", "name", "华北销售公司");
        DynamicObject salOrder = save("bos_entityobject", "number", "demo_salorder", "name", "销售订单");
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("msmod_assigncfg");
        config.set("billno", "CFG-001");
        config.set("tgtentity", salOrder);
        config.set("srcentity", salOrder);
        // Trigger type "B" with action key "submit" is the combination the operation tests expect
        // to register "submit" as a trigger operation of the target entity.
        config.set("triggertype", "B");
        config.set("tgttriggeractionkey", "submit");
        // The match row is created from the configuration's "matchentry" entry type and added to
        // its collection, giving the bill one row that matches on billno.
        DynamicObject matchRow = new DynamicObject(config.getDataEntityType().getEntries().get("matchentry"));
        matchRow.set("tgtmatchfieldkey", "billno");
        matchRow.set("srcmatchfieldkey", "billno");
        matchRow.set("matchtype", "A");
        config.getDynamicObjectCollection("matchentry").add(matchRow);
        SaveServiceHelper.save(new DynamicObject[] {config});

        // 用户：打开赋值配置列表，选中该配置，执行“适用组织”
        FormView desktop = new FormView();
        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setBillFormId("msmod_assigncfg");
        desktop.showForm(listParameter);
        // The list opened by showForm is fetched back through the page id of the parameter it was
        // opened with.
        FormView list = (FormView) desktop.getView(listParameter.getPageId());
        list.setSelectedRows(config.get("id"));
        list.invokeOperation("applyorg");

        // applyorg opens the organisation form as the list's first child view, and its custom
        // parameter fid carries the configuration id.
        FormView orgForm = list.getChildViews().get(0);
        System.out.println("已打开 " + orgForm.getFormShowParameter().getFormId() + "，fid=" + orgForm.getFormShowParameter().getCustomParam("fid"));

        // 用户：在打开的适用组织界面选择两个组织并保存
        orgForm.getModel().setValue("orgf7", new Object[] {org1.get("id"), org2.get("id")});
        // Setting orgf7 rebuilds the orgentry rows, so two rows are expected here.
        System.out.println("选择后的适用组织分录：" + orgForm.getModel().getEntryEntity("orgentry").size() + " 行");
        orgForm.getControl("btnsave").click();

        System.out.println("配置 " + config.getString("billno") + " 保存的适用组织：");
        // Only organisation rows whose assigncfg equals this configuration's id are listed.
        for (DynamicObject row : QueryServiceHelper.query("msmod_assigncfg_orgentity",
                "orgid.number number, orgid.name name, isincludesuborg", new QFilter("assigncfg", "=", config.get("id")).toArray())) {
            System.out.println("  " + row.getString("number") + " " + row.getString("name") + " 包含下级=" + row.getBoolean("isincludesuborg"));
        }
        System.out.println("界面显示的消息：" + list.getMessages() + " " + orgForm.getMessages());
    }

    /**
     * Expects alternating keys and values, so an odd count makes keyValues[i + 1] run past the
     * array end; the object is saved before it is returned.
     */
    private static DynamicObject save(String entityNumber, String... keyValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        for (int i = 0; i < keyValues.length; i += 2) {
            object.set(keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }
}
