// Stand-in for the host platform: a query filter; the stand-in knows "=" on a field, a basedata field compared by id.
package kd.bos.orm.query;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final Object value;

    public QFilter(String property, String compare, Object value) {
        if (!"=".equals(compare)) {
            throw new UnsupportedOperationException("the stand-in filters with = only: " + compare);
        }
        this.property = property;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** Whether the object passes all the filters; values are compared by their text. */
    public static boolean matches(QFilter[] filters, DynamicObject object) {
        for (QFilter filter : filters) {
            Object value = object.get(filter.property);
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).get("id");
            }
            if (!String.valueOf(value).equals(String.valueOf(filter.value))) {
                return false;
            }
        }
        return true;
    }
}
