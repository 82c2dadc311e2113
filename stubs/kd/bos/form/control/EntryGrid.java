// Stand-in for the host platform: the grid of an entry; selectRows is the user clicking rows.
package kd.bos.form.control;

import kd.bos.form.control.events.RowClickEventListener;

public class EntryGrid extends Control {
    private int[] selectRows = new int[0];

    /** The stand-in's row click listener has no callbacks: a click reaches the model as the entry's current row. */
    public void addRowClickListener(RowClickEventListener listener) {
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /** The user clicks rows: they become the selection, and the first the entry's current row. */
    public void selectRows(int... rows) {
        selectRows = rows;
        if (rows.length > 0) {
            view.getModel().setEntryCurrentRowIndex(key, rows[0]);
        }
    }
}
