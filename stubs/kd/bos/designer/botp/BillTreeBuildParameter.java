// Stand-in for the host platform: what a bill's field tree is built from.
package kd.bos.designer.botp;

import kd.bos.entity.MainEntityType;

public class BillTreeBuildParameter {
    private final MainEntityType entityType;

    public BillTreeBuildParameter(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    /** Every field of the stand-in's metadata is a physical one, so the choice changes nothing. */
    public void setOnlyPhysicsField(boolean onlyPhysicsField) {
    }
}
