// Stand-in for the host platform: edits the expression of a formula dialog.
package kd.bos.designer.botp;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public class FormulaEditHelper {
    /** Inserts the text at the caret of the expression field; the stand-in's caret is at the end. */
    public static void insertExpression(IFormView view, String treeKey, String expressionKey, String text) {
        IDataModel model = view.getModel();
        Object expression = model.getValue(expressionKey);
        model.setValue(expressionKey, (expression == null ? "" : expression) + text);
    }
}
