// Stand-in for the host platform: a control of a form; click and itemClick are what the user does.
package kd.bos.form.control;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class Control {
    protected String key;
    protected IFormView view;
    protected JSONObject meta;
    private final List<AbstractFormPlugin> clickListeners = new ArrayList<>();
    private final List<AbstractFormPlugin> itemClickListeners = new ArrayList<>();

    /** The view binds the control to its key and its metadata (the control's, or its field's). */
    public void bind(String key, IFormView view, JSONObject meta) {
        this.key = key;
        this.view = view;
        this.meta = meta;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(AbstractFormPlugin listener) {
        clickListeners.add(listener);
    }

    public void addItemClickListener(AbstractFormPlugin listener) {
        itemClickListeners.add(listener);
    }

    /** The user clicks the control. */
    public void click() {
        clickListeners.forEach(listener -> listener.click(new EventObject(this)));
    }

    /** The user clicks an item of this toolbar: the item's operation runs (deleteentry removes the selected rows of its entry), then the listeners get itemClick. */
    public void itemClick(String itemKey) {
        JSONObject item = meta.getJSONObject("items").getJSONObject(itemKey);
        if ("deleteentry".equals(item.getString("operation"))) {
            EntryGrid grid = view.getControl(item.getString("entry"));
            view.getModel().deleteEntryRows(grid.getKey(), grid.getSelectRows());
        }
        itemClickListeners.forEach(listener -> listener.itemClick(new ItemClickEvent(this, itemKey)));
    }
}
