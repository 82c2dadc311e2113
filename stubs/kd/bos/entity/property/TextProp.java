// Stand-in for the host platform: a field type that metadata names.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
}
