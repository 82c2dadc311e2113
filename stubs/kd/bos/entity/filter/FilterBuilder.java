// Stand-in for the host platform: turns filter grid rows into a formula script and a readable description.
package kd.bos.entity.filter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;

public class FilterBuilder {
    private final MainEntityType type;
    private final FilterCondition condition;

    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        this.type = type;
        this.condition = condition;
    }

    /** The host builds query filters here; no caller reads them, so the stand-in builds none. */
    public void buildFilter(boolean ignored) {
    }

    /** [0] the script ("qty > 5 and billno = 'A'"), [1] the description ("数量 > 5  and   单据编号 = A"). */
    public String[] buildFilterScript() {
        Map<String, String> captions = new HashMap<>();
        new EntityTypeUtil().getFilterColumns(type).forEach(c -> captions.put((String) c.get("fieldName"), (String) c.get("fieldCaption")));
        StringBuilder script = new StringBuilder();
        StringBuilder desc = new StringBuilder();
        List<SimpleFilterRow> rows = condition.getFilterRow();
        for (int i = 0; i < rows.size(); i++) {
            SimpleFilterRow row = rows.get(i);
            if (i > 0) {
                String logic = "or".equals(row.logic) ? "or" : "and";
                script.append(' ').append(logic).append(' ');
                desc.append("  ").append(logic).append("   ");
            }
            String value = row.value.matches("-?\\d+(\\.\\d+)?") ? row.value : "'" + row.value + "'";
            script.append(row.fieldName).append(' ').append(row.compareType).append(' ').append(value);
            desc.append(captions.getOrDefault(row.fieldName, row.fieldName)).append(' ').append(row.compareType).append(' ').append(row.value);
        }
        return new String[] {script.toString(), desc.toString()};
    }
}
