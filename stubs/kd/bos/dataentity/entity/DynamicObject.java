// Stand-in for the host platform: a data entity, holding its values by field key.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.servicehelper.DataStore;

public class DynamicObject {
    private final EntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** An object of the entity or entry, with its fields' defaults; a null type makes a plain row. */
    public DynamicObject(EntityType type) {
        this.type = type;
        if (type != null) {
            type.getFields().values().forEach(field -> values.put(field.getName(), field.getDefaultValue()));
        }
    }

    public EntityType getDataEntityType() {
        return type;
    }

    public Object get(String key) {
        if (!values.containsKey(key) && type != null && type.getEntries().containsKey(key)) {
            values.put(key, new DynamicObjectCollection());
        }
        return values.get(key);
    }

    /** A basedata field set from an id holds the loaded record; a multi-basedata field set from ids holds rows whose fbasedataId is the record. */
    public void set(String key, Object value) {
        FieldProp field = type == null ? null : type.getFields().get(key);
        if (field instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
            value = DataStore.find(field.getRefEntity(), value);
        } else if (field instanceof MulBasedataProp && value instanceof Object[]) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (Object id : (Object[]) value) {
                DynamicObject row = new DynamicObject(null);
                row.set("fbasedataId", DataStore.find(field.getRefEntity(), id));
                rows.add(row);
            }
            value = rows;
        }
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = get(key);
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) get(key);
    }

    /** A copy whose entry rows are copies too: what the store keeps and hands out. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        values.forEach((key, value) -> {
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                ((DynamicObjectCollection) value).forEach(row -> rows.add(row.copy()));
                value = rows;
            }
            copy.values.put(key, value);
        });
        return copy;
    }
}
