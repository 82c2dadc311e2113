// Stand-in for the host platform: the columns a filter grid offers for an entity.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.metadata.treebuilder.EntityFieldTreeBuildOption;
import kd.bos.metadata.treebuilder.FormTreeBuilder;

public class EntityTypeUtil {
    /** A column per field: fieldName (an entry field's with its entry key as prefix) and fieldCaption. */
    public List<Map<String, Object>> getFilterColumns(MainEntityType type) {
        EntityFieldTreeBuildOption option = new EntityFieldTreeBuildOption();
        option.setIncludeEntryEntityAsKeyPrefix(true);
        List<Map<String, Object>> columns = new ArrayList<>();
        for (TreeNode node : FormTreeBuilder.buildDynamicPropertyTree(type, option).getChildren()) {
            boolean entry = type.getEntries().containsKey(node.getId());
            for (TreeNode field : entry ? node.getChildren() : Collections.singletonList(node)) {
                Map<String, Object> column = new HashMap<>();
                column.put("fieldName", field.getId());
                column.put("fieldCaption", field.getText());
                columns.add(column);
            }
        }
        return columns;
    }
}
