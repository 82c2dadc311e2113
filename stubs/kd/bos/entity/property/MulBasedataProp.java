// Stand-in for the host platform: a field type that metadata names.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class MulBasedataProp extends FieldProp {
    @Override
    public Object getDefaultValue() {
        return new DynamicObjectCollection();
    }
}
