// Stand-in for the host platform: the runtime of one opened form, or the desktop (a view with no form of its own).
package kd.bos.form;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.OperationRunner;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormView implements IFormView {
    private static final Map<String, FormView> VIEWS = new HashMap<>();
    private static int lastPageId;

    private final FormShowParameter parameter;
    private final FormView parent;
    private final MainEntityType type;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final IDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final List<FormView> children = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final IPageCache pageCache = new IPageCache() {
        private final Map<String, String> values = new HashMap<>();

        @Override
        public String get(String key) {
            return values.get(key);
        }

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }
    };
    private Object returnData;

    /** The desktop, to open forms from. */
    public FormView() {
        this(null, null);
    }

    private FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        boolean list = parameter instanceof ListShowParameter;
        this.type = parameter == null ? null
                : EntityMetadataCache.getDataEntityType(list ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId());
        this.model = type == null ? null : new DataModel(type, plugins);
        if (type != null) {
            for (String className : EntityType.list(type.getMeta(), list ? "listPlugins" : "formPlugins", String.class)) {
                AbstractFormPlugin plugin = EntityType.create(className);
                plugin.setView(this);
                plugins.add(plugin);
            }
        }
    }

    /** Opens the form as a child of this view: initialize, registerListener, afterCreateNewData, afterBindData. */
    @Override
    public void showForm(FormShowParameter parameter) {
        FormView view = new FormView(parameter, this);
        parameter.setPageId(String.valueOf(++lastPageId));
        VIEWS.put(parameter.getPageId(), view);
        children.add(view);
        EventObject e = new EventObject(view);
        // The plug-ins get these four events in turn within this one call; the platform's form
        // plug-ins also have a beforeBindData event, which this stub never raises.
        view.plugins.forEach(AbstractFormPlugin::initialize);
        view.plugins.forEach(plugin -> plugin.registerListener(e));
        view.plugins.forEach(plugin -> plugin.afterCreateNewData(e));
        view.plugins.forEach(plugin -> plugin.afterBindData(e));
    }

    @Override
    public IFormView getView(String pageId) {
        return VIEWS.get(pageId);
    }

    /** The forms this view opened that are still open. */
    public List<FormView> getChildViews() {
        return children;
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    /** A control that the metadata lists, else the edit of a field or the grid of an entry; null when there is none. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        if (!controls.containsKey(key) && type != null) {
            JSONObject listed = type.getMeta().getJSONObject("controls");
            JSONObject meta = listed == null ? null : listed.getJSONObject(key);
            FieldProp field = type.getProperty(key);
            String kind = meta != null ? (String) meta.getOrDefault("type", "control.Control")
                    : field instanceof MulBasedataProp ? "field.MulBasedataEdit"
                    : field instanceof ComboProp ? "field.ComboEdit"
                    : type.getEntries().containsKey(key) ? "control.EntryGrid" : field != null ? "control.Control" : null;
            Control control = kind == null ? null : EntityType.create("kd.bos.form." + kind);
            if (control != null) {
                control.bind(key, this, meta != null ? meta : field == null ? null : field.getMeta());
            }
            controls.put(key, control);
        }
        return (T) controls.get(key);
    }

    @Override
    public void returnDataToParent(Object returnData) {
        this.returnData = returnData;
    }

    /** Closes the view; the plug-in of its CloseCallBack gets closedCallBack with the return data. */
    @Override
    public void close() {
        VIEWS.remove(getPageId());
        parent.children.remove(this);
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    @Override
    public void showTipNotification(String message) {
        // The message is printed to standard output and kept for getMessages rather than shown to
        // a user as a notification.
        show(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        show(message);
    }

    private void show(String message) {
        System.out.println(message);
        messages.add(message);
    }

    /** The messages this view showed. */
    public List<String> getMessages() {
        return messages;
    }

    /** The stand-in has no screen to refresh. */
    @Override
    public void updateView(String key) {
    }

    /** The user selects rows of a list by their primary keys. */
    public void setSelectedRows(Object... primaryKeys) {
        selectedRows.clear();
        for (Object primaryKey : primaryKeys) {
            selectedRows.add(new ListSelectedRow(primaryKey));
        }
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    /**
     * Raises beforeDoOperation; unless cancelled (then null) runs the entity's operation on the selected rows of
     * a list, or on the data of a bill form, and shows the messages of the result.
     */
    @Override
    public OperationResult invokeOperation(String operationKey) {
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new AbstractOperate(operationKey) {
        });
        plugins.forEach(plugin -> plugin.beforeDoOperation(args));
        if (args.isCancel()) {
            return null;
        }
        DynamicObject[] data = parameter instanceof ListShowParameter
                ? BusinessDataServiceHelper.load(selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray(), type)
                : new DynamicObject[] {model.getDataEntity()};
        OperationResult result = OperationRunner.run(type.getName(), operationKey, data);
        result.getMessages().forEach(this::show);
        // No afterDoOperation event follows the operation here, although the platform raises one
        // to form plug-ins after an operation.
        return result;
    }
}
