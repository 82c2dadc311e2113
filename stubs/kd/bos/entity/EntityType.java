// Stand-in for the host platform: an entity, form or entry as its metadata JSON describes it.
package kd.bos.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.FieldProp;

public class EntityType {
    private final JSONObject meta;
    private final Map<String, FieldProp> fields = new LinkedHashMap<>();
    private final Map<String, EntityType> entries = new LinkedHashMap<>();

    public EntityType(JSONObject meta) {
        this.meta = meta;
        for (JSONObject field : list(meta, "fields", JSONObject.class)) {
            FieldProp prop = create(FieldProp.class.getPackage().getName() + "." + field.getString("type"));
            prop.setMeta(field);
            fields.put(prop.getName(), prop);
        }
        for (JSONObject entry : list(meta, "entries", JSONObject.class)) {
            EntityType entryType = new EntityType(entry);
            entries.put(entryType.getName(), entryType);
        }
    }

    /** The items of a JSON array in the metadata, none when it is absent. */
    public static <T> List<T> list(JSONObject meta, String key, Class<T> type) {
        JSONArray items = meta.getJSONArray(key);
        return items == null ? Collections.emptyList() : items.toJavaList(type);
    }

    /** Creates the field, control or plug-in class that a metadata file names. */
    @SuppressWarnings("unchecked")
    public static <T> T create(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }

    /** The number of an entity or form, the key of an entry. */
    public String getName() {
        return meta.containsKey("number") ? meta.getString("number") : meta.getString("key");
    }

    public LocaleString getDisplayName() {
        return new LocaleString(meta.getString("name"));
    }

    public Map<String, FieldProp> getFields() {
        return fields;
    }

    public Map<String, EntityType> getEntries() {
        return entries;
    }

    public JSONObject getMeta() {
        return meta;
    }
}
