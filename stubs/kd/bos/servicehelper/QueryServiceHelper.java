// Stand-in for the host platform: queries of stored data as flat rows.
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /**
     * selectFields: "path [alias]" items split by commas; a path may run through an entry and basedata fields
     * ("orgentry.orgid.number"). One row per row of the entry named (one row when it has none), values by alias
     * or path; a basedata value comes as its id.
     */
    public static DynamicObjectCollection query(String entityNumber, String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        String[] items = selectFields.split(",");
        String entry = null;
        for (String item : items) {
            String first = item.trim().split("[. ]")[0];
            entry = EntityMetadataCache.getDataEntityType(entityNumber).getEntries().containsKey(first) ? first : entry;
        }
        for (DynamicObject object : DataStore.load(entityNumber, filters)) {
            List<DynamicObject> rows = entry == null ? null : object.getDynamicObjectCollection(entry);
            for (DynamicObject row : rows == null || rows.isEmpty() ? Collections.<DynamicObject>singletonList(null) : rows) {
                DynamicObject line = new DynamicObject(null);
                for (String item : items) {
                    String[] pathAlias = item.trim().split("\\s+");
                    line.set(pathAlias[pathAlias.length - 1], value(object, entry, row, pathAlias[0]));
                }
                result.add(line);
            }
        }
        return result;
    }

    private static Object value(DynamicObject object, String entry, DynamicObject row, String path) {
        Object value = object;
        for (String key : path.split("\\.")) {
            value = value == object && key.equals(entry) ? row : value == null ? null : ((DynamicObject) value).get(key);
        }
        return value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
    }
}
