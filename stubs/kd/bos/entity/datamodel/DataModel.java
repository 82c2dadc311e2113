// Stand-in for the host platform: the data model of a form, over one new data entity of the form's entity.
package kd.bos.entity.datamodel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class DataModel implements IDataModel {
    private final MainEntityType type;
    private final DynamicObject dataEntity;
    private final List<AbstractFormPlugin> plugins;
    private final Map<String, Integer> currentRows = new HashMap<>();

    public DataModel(MainEntityType type, List<AbstractFormPlugin> plugins) {
        this.type = type;
        this.dataEntity = new DynamicObject(type);
        this.plugins = plugins;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, -1);
    }

    @Override
    public Object getValue(String key, int row) {
        return owner(key, row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    /** Stores the value and raises propertyChanged in the form's plug-ins. */
    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject owner = owner(key, row);
        owner.set(key, value);
        // Every call raises propertyChanged and passes only the new value, while the host skips a
        // value that did not change and also reports the old value and the row.
        PropertyChangedArgs args = new PropertyChangedArgs(type.getProperty(key), new ChangeData(owner.get(key)));
        plugins.forEach(plugin -> plugin.propertyChanged(args));
    }

    /** The header, or for an entry field the row given (else the entry's current row). */
    private DynamicObject owner(String key, int row) {
        for (EntityType entry : type.getEntries().values()) {
            if (entry.getFields().containsKey(key)) {
                return getEntryRowEntity(entry.getName(), row < 0 ? getEntryCurrentRowIndex(entry.getName()) : row);
            }
        }
        return dataEntity;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return getEntryEntity(entryKey).get(row);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        return batchCreateNewEntryRow(entryKey, 1)[0];
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        return appendEntryRow(entryKey, getEntryEntity(entryKey).size() - 1, count);
    }

    /** Inserts count new rows after the row; returns their indexes. */
    @Override
    public int[] appendEntryRow(String entryKey, int row, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = row + 1 + i;
            // Added rows raise no plug-in events in this stub, unlike the host, which tells its
            // plug-ins about new rows.
            getEntryEntity(entryKey).add(rows[i], new DynamicObject(type.getEntries().get(entryKey)));
        }
        return rows;
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection entry = getEntryEntity(entryKey);
        // Deleting rows raises no plug-in events either, unlike the host.
        Arrays.stream(rows).boxed().sorted((a, b) -> b - a).forEach(row -> entry.remove((int) row));
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }
}
