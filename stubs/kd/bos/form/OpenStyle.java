// Stand-in for the host platform: how a form opens; the stand-in opens every form as a child of its caller.
package kd.bos.form;

public class OpenStyle {
    /** Every form opens the same way here, so the show type changes nothing. */
    public void setShowType(ShowType showType) {
    }
}
