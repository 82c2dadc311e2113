// Stand-in for the host platform: a tree control; treeNodeClick and checkNode are what the user does.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

public class TreeView extends Control {
    private final List<TreeNode> nodes = new ArrayList<>();
    private final TreeState treeState = new TreeState();
    private final List<TreeNodeClickListener> clickListeners = new ArrayList<>();
    private final List<TreeNodeCheckListener> checkListeners = new ArrayList<>();
    private boolean multi;

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    /** The root nodes shown. */
    public List<TreeNode> getNodes() {
        return nodes;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public TreeState getTreeState() {
        return treeState;
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        clickListeners.add(listener);
    }

    public void addTreeNodeCheckListener(TreeNodeCheckListener listener) {
        checkListeners.add(listener);
    }

    /** Clicks the node: it gets the focus and the listeners get treeNodeClick. */
    public void treeNodeClick(String parentId, String nodeId) {
        treeState.focusNodeId = nodeId;
        clickListeners.forEach(listener -> listener.treeNodeClick(new TreeNodeEvent(this, nodeId)));
    }

    /** The stand-in shows every node; there is nothing to expand. */
    public void showNode(String nodeId) {
    }

    public void focusNode(TreeNode node) {
        treeState.focusNodeId = node.getId();
    }

    /** The user checks the node's box, which a multi-select tree has. */
    public void checkNode(String nodeId) {
        if (multi) {
            treeState.checkedNodeIds.add(nodeId);
            checkListeners.forEach(listener -> listener.treeNodeCheck(new TreeNodeCheckEvent(this, nodeId)));
        }
    }

    public static class TreeState {
        private final List<String> checkedNodeIds = new ArrayList<>();
        private String focusNodeId;

        public List<String> getCheckedNodeIds() {
            return checkedNodeIds;
        }

        public String getFocusNodeId() {
            return focusNodeId;
        }
    }
}
