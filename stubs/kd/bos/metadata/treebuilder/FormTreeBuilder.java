// Stand-in for the host platform: builds the field tree of an entity.
package kd.bos.metadata.treebuilder;

import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;

public class FormTreeBuilder {
    /** Root (id the number, text the name); the pk node "id" when asked; a node per header field; a node per entry holding its fields. */
    public static TreeNode buildDynamicPropertyTree(MainEntityType type, EntityFieldTreeBuildOption option) {
        TreeNode root = new TreeNode("", type.getName(), type.getDisplayName().getLocaleValue());
        if (option.isIncludePKField()) {
            root.addChild(new TreeNode(root.getId(), "id", "主键"));
        }
        addFields(root, type, "");
        for (EntityType entry : type.getEntries().values()) {
            TreeNode entryNode = new TreeNode(root.getId(), entry.getName(), entry.getDisplayName().getLocaleValue());
            addFields(entryNode, entry, option.isIncludeEntryEntityAsKeyPrefix() ? entry.getName() + "." : "");
            root.addChild(entryNode);
        }
        return root;
    }

    private static void addFields(TreeNode node, EntityType type, String keyPrefix) {
        type.getFields().values().forEach(field ->
                node.addChild(new TreeNode(node.getId(), keyPrefix + field.getName(), field.getDisplayName().getLocaleValue())));
    }
}
