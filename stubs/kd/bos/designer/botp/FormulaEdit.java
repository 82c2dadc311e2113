// Stand-in for the host platform: the base of formula dialogs (field tree tv_fields, expression fexpression, btnok, btncancel).
package kd.bos.designer.botp;

import java.util.EventObject;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class FormulaEdit extends AbstractFormPlugin implements TreeNodeClickListener {
    @Override
    public void registerListener(EventObject e) {
        addClickListeners("btnok", "btncancel");
        this.<TreeView>getControl("tv_fields").addTreeNodeClickListener(this);
    }

    /** Shows the tree of custom param treenodes and the saved expression of custom param formula. */
    @Override
    public void afterBindData(EventObject e) {
        String treeNodes = (String) getView().getFormShowParameter().getCustomParam("treenodes");
        if (StringUtils.isNotBlank(treeNodes)) {
            this.<TreeView>getControl("tv_fields").addNode(SerializationUtils.fromJsonString(treeNodes, TreeNode.class));
        }
        getModel().setValue("fexpression", deserialize(getFormula()).getExpression());
    }

    /** btnok returns the JSON of the formula object (deserialize, getFormulaObj, tranFormula) and closes; btncancel closes. */
    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        if ("btnok".equals(key)) {
            CRFormula formula = deserialize(getFormula());
            getFormulaObj(formula);
            formula.setExprTran(tranFormula(formula));
            getView().returnDataToParent(SerializationUtils.toJsonString(formula));
        }
        if ("btnok".equals(key) || "btncancel".equals(key)) {
            getView().close();
        }
    }

    private String getFormula() {
        return (String) getView().getFormShowParameter().getCustomParam("formula");
    }

    protected abstract CRFormula deserialize(String json);

    protected void getFormulaObj(CRFormula formulaObj) {
        formulaObj.setExpression((String) getModel().getValue("fexpression"));
    }

    protected String tranFormula(CRFormula formulaObj) {
        return tranExpression(formulaObj.getExpression());
    }

    protected String tranExpression(String expression) {
        return expression;
    }
}
