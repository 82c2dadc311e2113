// Stand-in for the host platform: a node of a tree control, with its children.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TreeNode {
    private String parentid;
    private String id;
    private String text;
    private List<TreeNode> children = new ArrayList<>();

    public TreeNode() {
    }

    public TreeNode(String parentid, String id, String text) {
        this.parentid = parentid;
        this.id = id;
        this.text = text;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void addChild(TreeNode child) {
        children.add(child);
    }

    /** This node or a descendant with the id, at most depth levels down; null when there is none. */
    public TreeNode getTreeNode(String id, int depth) {
        if (Objects.equals(this.id, id)) {
            return this;
        }
        for (int i = 0; depth > 0 && i < children.size(); i++) {
            TreeNode found = children.get(i).getTreeNode(id, depth - 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Adds to list, in tree order, this node and its descendants (at most depth levels down) whose text holds text. */
    public List<TreeNode> getTreeNodeListByText(List<TreeNode> list, String text, int depth) {
        if (this.text != null && this.text.contains(text)) {
            list.add(this);
        }
        if (depth > 0) {
            children.forEach(child -> child.getTreeNodeListByText(list, text, depth - 1));
        }
        return list;
    }

    /** The nodes from this one down to the one with the id, both included; empty when there is none. */
    public List<TreeNode> getChildPathNodes(String id) {
        if (Objects.equals(this.id, id)) {
            List<TreeNode> path = new ArrayList<>();
            path.add(this);
            return path;
        }
        for (TreeNode child : children) {
            List<TreeNode> path = child.getChildPathNodes(id);
            if (!path.isEmpty()) {
                path.add(0, this);
                return path;
            }
        }
        return new ArrayList<>();
    }
}
