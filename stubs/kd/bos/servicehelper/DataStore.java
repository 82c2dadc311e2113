// Stand-in for the host platform: its database, held in memory for the life of the process.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.orm.query.QFilter;

/**
 * An entry whose metadata names a "table" is kept as objects of that entity, whose "parent" field refers to the
 * owner: saving, loading and deleting the owner write, fill and remove those objects, and they can be saved,
 * queried and deleted on their own.
 */
public final class DataStore {
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();
    private static long lastId = 100000;

    private static Map<Long, DynamicObject> table(String entityNumber) {
        return TABLES.computeIfAbsent(entityNumber, key -> new LinkedHashMap<>());
    }

    private static List<EntityType> tableEntries(EntityType type) {
        return type.getEntries().values().stream().filter(entry -> entry.getMeta().containsKey("table")).collect(Collectors.toList());
    }

    /** The filter that finds the table objects of the owner. */
    private static QFilter[] ofOwner(EntityType entry, Object ownerId) {
        return new QFilter(entry.getMeta().getString("parent"), "=", ownerId).toArray();
    }

    private static void giveId(DynamicObject object) {
        if (object.getLong("id") == 0) {
            object.set("id", ++lastId);
        }
    }

    private static DynamicObject copyFields(EntityType entry, DynamicObject from, DynamicObject to) {
        to.set("id", from.get("id"));
        entry.getFields().keySet().forEach(key -> to.set(key, from.get(key)));
        return to;
    }

    /** Stores a copy of the object; the object and its entry rows get ids on first save. */
    public static void save(DynamicObject object) {
        EntityType type = object.getDataEntityType();
        giveId(object);
        type.getEntries().keySet().forEach(entry -> object.getDynamicObjectCollection(entry).forEach(DataStore::giveId));
        DynamicObject stored = object.copy();
        for (EntityType entry : tableEntries(type)) {
            delete(entry.getMeta().getString("table"), ofOwner(entry, object.get("id")));
            DynamicObject owner = new DynamicObject(type);
            owner.set("id", object.get("id"));
            for (DynamicObject row : object.getDynamicObjectCollection(entry.getName())) {
                DynamicObject tableRow = copyFields(entry, row, BusinessDataServiceHelper.newDynamicObject(entry.getMeta().getString("table")));
                tableRow.set(entry.getMeta().getString("parent"), owner);
                save(tableRow);
            }
            stored.getDynamicObjectCollection(entry.getName()).clear();
        }
        table(type.getName()).put(object.getLong("id"), stored);
    }

    /** Copies of the stored objects that pass the filters. */
    public static List<DynamicObject> load(String entityNumber, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject stored : table(entityNumber).values()) {
            if (QFilter.matches(filters, stored)) {
                DynamicObject object = stored.copy();
                for (EntityType entry : tableEntries(object.getDataEntityType())) {
                    DynamicObjectCollection rows = object.getDynamicObjectCollection(entry.getName());
                    load(entry.getMeta().getString("table"), ofOwner(entry, object.get("id")))
                            .forEach(row -> rows.add(copyFields(entry, row, new DynamicObject(entry))));
                }
                result.add(object);
            }
        }
        return result;
    }

    /** The object with the id, null when there is none. */
    public static DynamicObject find(String entityNumber, Object id) {
        List<DynamicObject> found = load(entityNumber, new QFilter("id", "=", id).toArray());
        return found.isEmpty() ? null : found.get(0);
    }

    public static void delete(String entityNumber, QFilter[] filters) {
        for (DynamicObject object : load(entityNumber, filters)) {
            table(entityNumber).remove(object.getLong("id"));
            tableEntries(object.getDataEntityType()).forEach(entry -> delete(entry.getMeta().getString("table"), ofOwner(entry, object.get("id"))));
        }
    }
}
