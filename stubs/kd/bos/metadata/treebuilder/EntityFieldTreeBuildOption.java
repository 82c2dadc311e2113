// Stand-in for the host platform: how an entity's field tree is built.
package kd.bos.metadata.treebuilder;

public class EntityFieldTreeBuildOption {
    private boolean includeEntryEntityAsKeyPrefix;
    private boolean includePKField;

    public boolean isIncludeEntryEntityAsKeyPrefix() {
        return includeEntryEntityAsKeyPrefix;
    }

    public void setIncludeEntryEntityAsKeyPrefix(boolean includeEntryEntityAsKeyPrefix) {
        this.includeEntryEntityAsKeyPrefix = includeEntryEntityAsKeyPrefix;
    }

    public boolean isIncludePKField() {
        return includePKField;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }
}
