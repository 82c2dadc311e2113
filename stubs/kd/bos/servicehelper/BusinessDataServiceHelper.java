// Stand-in for the host platform: creates and loads data entities.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityNumber) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityNumber));
    }

    /** The stored objects with these primary keys; keys with none are left out. */
    public static DynamicObject[] load(Object[] primaryKeys, MainEntityType type) {
        return Arrays.stream(primaryKeys).map(key -> DataStore.find(type.getName(), key)).filter(Objects::nonNull).toArray(DynamicObject[]::new);
    }
}
