// Stand-in for the host platform: deletes stored data entities.
package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

public class DeleteServiceHelper {
    public static void delete(String entityNumber, QFilter[] filters) {
        DataStore.delete(entityNumber, filters);
    }
}
