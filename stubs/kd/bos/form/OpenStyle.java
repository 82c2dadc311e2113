// Stand-in for the host platform: how a form opens; the stand-in opens every form as a child of its caller.
package kd.bos.form;

public class OpenStyle {
    private ShowType showType;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }
}
