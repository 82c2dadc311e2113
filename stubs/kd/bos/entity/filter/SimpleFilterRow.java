// Stand-in for the host platform: one row of a filter grid; logic ("and" when empty, or "or") joins it to the row before.
package kd.bos.entity.filter;

public class SimpleFilterRow {
    public String fieldName;
    public String compareType;
    public String value;
    public String logic;

    public SimpleFilterRow() {
    }

    public SimpleFilterRow(String fieldName, String compareType, String value) {
        this.fieldName = fieldName;
        this.compareType = compareType;
        this.value = value;
    }
}
