/*
 * Base of the assign-config tests. Static helpers create and save data objects, build
 * configurations and query registered operations. Instance helpers open forms and lists on a
 * per-instance desktop view and look up the child views and trees those forms produce. A form
 * opened with a CallerPlugin gets a close callback with action id none, which is how dialog
 * results reach that plug-in. serial is static, so entityObject numbers stay distinct across every
 * test instance in one run.
 */
package kd.mpscmm.mscommon.assigncfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ListShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Plays the host's user in the stand-in: stores data, opens forms from a desktop and finds the views they open.
 */
public abstract class HostSupport {
    /**
     * Shared counter for entityObject; the prefix increment makes the first number target1.
     */
    private static int serial;
    /**
     * open shows each form on this view and then fetches the shown view by its page id.
     */
    protected final FormView desktop = new FormView();

    /**
     * keyValues alternates key and value, so it needs an even length and String keys; an odd
     * length fails on keyValues[i + 1] for the last key.
     */
    protected static DynamicObject save(String entityNumber, Object... keyValues) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        for (int i = 0; i < keyValues.length; i += 2) {
            object.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }

    /** An entity object of its own, so that its registered operations are the test's alone. */
    protected static DynamicObject entityObject() {
        String number = "target" + ++serial;
        return save("bos_entityobject", "number", number, "name", number);
    }

    protected static DynamicObject salOrderObject() {
        return save("bos_entityobject", "number", "demo_salorder", "name", "销售订单");
    }

    /** A configuration with one direct match row, saved through its save operation, then with the extra values stored. */
    protected static DynamicObject config(DynamicObject target, String triggerType, String actionKey, Object... keyValues) {
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("msmod_assigncfg");
        config.set("tgtentity", target);
        config.set("triggertype", triggerType);
        config.set("tgttriggeractionkey", actionKey);
        // The single match row of type A is added before the save operation, so the operation
        // saves it with the rest of the configuration.
        newRow(config, "matchentry").set("matchtype", "A");
        SaveServiceHelper.saveOperate("msmod_assigncfg", new DynamicObject[] {config}, OperateOption.create());
        // The extra values are set only after the operation and stored with a plain save, so the
        // save operation never sees them.
        for (int i = 0; i < keyValues.length; i += 2) {
            config.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {config});
        return config;
    }

    protected static DynamicObject newRow(DynamicObject owner, String entryKey) {
        // The row is built from the entry's own type, so it starts with that entry's field
        // defaults. getDynamicObjectCollection creates the entry collection on first access.
        DynamicObject row = new DynamicObject(owner.getDataEntityType().getEntries().get(entryKey));
        owner.getDynamicObjectCollection(entryKey).add(row);
        return row;
    }

    protected static DynamicObject loadConfig(Object id) {
        DynamicObject[] found = BusinessDataServiceHelper.load(new Object[] {id}, MetadataServiceHelper.getDataEntityType("msmod_assigncfg"));
        // Returns null for an id that is not stored, so callers can assert deletion.
        return found.length == 0 ? null : found[0];
    }

    protected static List<String> registeredOps(DynamicObject target) {
        // Operation keys of bos_opbizruleset rows whose entitynumber equals the target's number,
        // in query order.
        return QueryServiceHelper.query("bos_opbizruleset", "operationkey",
                new QFilter("entitynumber", "=", target.getString("number")).toArray())
                .stream().map(row -> row.getString("operationkey")).collect(Collectors.toList());
    }

    protected FormView open(FormShowParameter parameter) {
        // The form is shown first so that its view exists under the parameter's page id when
        // getView looks it up.
        desktop.showForm(parameter);
        return (FormView) desktop.getView(parameter.getPageId());
    }

    protected FormView openForm(String formId, Map<String, Object> customParams, CallerPlugin closeCallBack) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParams(customParams);
        // With a null plug-in the form opens without a close callback, as caller() does for host
        // forms.
        if (closeCallBack != null) {
            parameter.setCloseCallBack(new CloseCallBack(closeCallBack, "none"));
        }
        return open(parameter);
    }

    protected FormView openList(Object... selectedIds) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("msmod_assigncfg");
        FormView list = open(parameter);
        // Rows are selected on the opened list view, after it is shown.
        list.setSelectedRows(selectedIds);
        return list;
    }

    /** A caller plug-in on a newly opened form. */
    protected CallerPlugin caller(String formId) {
        CallerPlugin caller = new CallerPlugin();
        // The plug-in is bound to the new view, so the dialogs it opens become that view's
        // children, which lastChild reads.
        caller.setView(openForm(formId, new HashMap<>(), null));
        return caller;
    }

    protected static FormView lastChild(CallerPlugin caller) {
        List<FormView> children = ((FormView) caller.getView()).getChildViews();
        // Takes the most recently added child view; with no children, get(-1) throws
        // IndexOutOfBoundsException.
        return children.get(children.size() - 1);
    }

    protected static TreeNode root(FormView view, String treeKey) {
        return view.<TreeView>getControl(treeKey).getNodes().get(0);
    }

    /** The ids of the tree's nodes, in tree order. */
    protected static List<String> ids(TreeNode node) {
        // Pre-order walk: the node's own id first, then each child's subtree in child order.
        List<String> ids = new ArrayList<>();
        ids.add(node.getId());
        node.getChildren().forEach(child -> ids.addAll(ids(child)));
        return ids;
    }
}
