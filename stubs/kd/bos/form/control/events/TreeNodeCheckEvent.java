// Stand-in for the host platform: a tree node checked.
package kd.bos.form.control.events;

public class TreeNodeCheckEvent extends TreeNodeEvent {
    public TreeNodeCheckEvent(Object source, Object nodeId) {
        super(source, nodeId);
    }
}
