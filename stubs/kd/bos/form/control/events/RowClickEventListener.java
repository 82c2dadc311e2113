// Stand-in for the host platform: listens to the rows of an entry grid; the stand-in's has no callbacks.
package kd.bos.form.control.events;

public interface RowClickEventListener {
}
