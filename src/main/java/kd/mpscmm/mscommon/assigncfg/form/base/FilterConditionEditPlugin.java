/*
 * Backs a condition editor that pairs the inherited formula editor with a filter grid for the
 * entity named by the entitynumber show parameter. On load, the grid's columns are built from that
 * entity's metadata, and any saved condition passed as JSON in the formula parameter is shown in
 * the grid. When the formula is collected, the grid's current condition is stored in a
 * CRCondition. Its description joins the filter text and the inherited formula text with a
 * localized connective. Clicking a field node inserts the node's id into fexpression, and
 * tranExpression turns field ids into the texts of their tree paths.
 */
package kd.mpscmm.mscommon.assigncfg.form.base;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.botp.FormulaEdit;
import kd.bos.designer.botp.FormulaEditHelper;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.formula.FormulaEngine;

/**
 * 条件编辑页面插件
 */
public class FilterConditionEditPlugin extends FormulaEdit implements TreeNodeClickListener {

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Without an entity number the grid keeps its designed columns and condition.
        String entityNumber = (String)this.getView().getFormShowParameter().getCustomParam("entitynumber");
        if(StringUtils.isNotBlank(entityNumber)) {
            FilterGrid filterGrid = this.getControl("filtergridap");
            FilterGrid.FilterGridState filterGridState = filterGrid.getFilterGridState();
            FilterCondition fc = filterGridState.getFilterCondition();
            // Existing rows are dropped so the grid starts empty against the column set built from
            // the new entity.
            fc.getFilterRow().clear();

            EntityTypeUtil entityTypeUtil = new EntityTypeUtil();
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
            List<Map<String,Object>> filterColumns = entityTypeUtil.getFilterColumns(entityType);
            filterGrid.setFilterColumns(filterColumns);
            filterGrid.setEntityNumber(entityNumber);
            // The emptied condition is written back and the control refreshed so the client shows
            // the new columns.
            filterGrid.SetValue(fc);
            this.getView().updateView("filtergridap");
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The formula parameter holds a serialized CRCondition, and only its filter part goes to
        // the grid; a blank parameter leaves the grid as afterCreateNewData set it up.
        String filterJson = (String)this.getView().getFormShowParameter().getCustomParam("formula");
        if(StringUtils.isNotBlank(filterJson)) {
            CRCondition crCondition = SerializationUtils.fromJsonString(filterJson,CRCondition.class);
           if(crCondition != null) {
               FilterCondition filterCondition = crCondition.getFilterCondition();
               FilterGrid filterGrid = getView().getControl("filtergridap");
               filterGrid.SetValue(filterCondition);
           }
        }
    }

    /**
     * 反序列化
     */
    protected CRFormula deserialize(String json){
        // A blank string yields an empty CRCondition rather than null, so the result can be cast
        // to CRCondition as getFormulaObj and tranFormula do.
        CRCondition conditionObj = null;
        if(StringUtils.isBlank(json)){
            conditionObj = new CRCondition();
        }else{
            conditionObj = SerializationUtils.fromJsonString(json, CRCondition.class);
        }
        return conditionObj;
    }


    @Override
    protected void getFormulaObj(CRFormula formulaObj) {
        // The base call fills the inherited formula fields first; the cast below relies on the
        // object having come from deserialize.
        super.getFormulaObj(formulaObj);
        CRCondition conditionObj = (CRCondition)formulaObj;
        FilterGrid filterGrid = getView().getControl("filtergridap");
        FilterGrid.FilterGridState filterGridState = filterGrid.getFilterGridState();
        // The grid state holds what the user edited, so it replaces whatever condition was
        // deserialized.
        conditionObj.setFilterCondition(filterGridState.getFilterCondition());
    }

    @Override
    protected String tranFormula(CRFormula formulaObj) {
        String tranExpr = super.tranFormula(formulaObj);

        String entityNumber = (String)this.getView().getFormShowParameter().getCustomParam("entitynumber");
        // Without an entity the filter cannot be built against metadata, so only the inherited
        // text is returned.
        if(StringUtils.isBlank(entityNumber)){
            return tranExpr;
        }
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(entityNumber); //即表单的实体，也可对应到单据
        FilterCondition filterCondition = ((CRCondition)formulaObj).getFilterCondition();
       // A null condition or one with no rows also returns the inherited text unchanged.
       if(filterCondition != null && filterCondition.getFilterRow().size() > 0){//有过滤条件
           FilterBuilder filterBuilder = new FilterBuilder(mainType,filterCondition);
           // Of the returned array, only index 1, the readable description, is used here.
           String []scripts = filterBuilder.buildFilterScript();

           // The filter description goes first and the inherited text second, and blank parts are
           // skipped; for example, the filter text "Qty > 1  and   Price < 5" with the formula
           // text "Amount > 0" becomes "Qty > 1且Price < 5 且 Amount > 0" under the default resource
           // text.
           List<String> descs = new ArrayList<>(10);
           if(StringUtils.isNotBlank(scripts[1])){
               String script = scripts[ 1 ];//1 为字段间逻辑关系描述，0为公式代码，要展示在前端则取1
               //将过滤条件描述中的写死的逻辑关系替换为中文国际化调整
               String scriptExpr =  script.replace("  and   ", ResManager.loadKDString("且", "FilterConditionEditPlugin_0", "mpscmm-mscommon-common",new Object[0]));
               descs.add(scriptExpr);
           }
           if(StringUtils.isNotBlank(tranExpr)){
               descs.add(tranExpr);
           }

           //拼接多个条件，默认为需要同时生效
           tranExpr = StringUtils.join(descs.toArray(
                   ),ResManager.loadKDString(" 且 ", "FilterConditionEditPlugin_0", "mpscmm-mscommon-common",new Object[0]));
       }
       return tranExpr;
    }


    @Override
    public void treeNodeClick(TreeNodeEvent e) {
        String entityNumber = (String)this.getView().getFormShowParameter().getCustomParam("entitynumber");

        String currNodeId = (String)e.getNodeId();
        // Mapping node 0 to empty lets the single emptiness test below exclude it as well.
        if("0".equals(currNodeId)){//点击为功能标题头
            currNodeId = "";
        }

        // The header node, the bill head, entry and sub-entry group nodes, and the node whose id
        // equals the entity number are skipped, so only field nodes insert their id into the
        // fexpression editor.
        if(!"".equals(currNodeId) &&
                !"billentrykey".equals(currNodeId) &&
                !"billsubentrykey".equals(currNodeId) &&
                !currNodeId.equals(entityNumber)&&
                !"billhead".equals(currNodeId)){
            FormulaEditHelper.insertExpression( getView(), "tv_fields", "fexpression", currNodeId );
        }
    }


    /**
     * Replaces each variable of the expression with the text of its path in the tree passed as
     * JSON in the treenodes parameter; blank input gives an empty string, and an expression
     * without variables is returned as is.
     */
    protected String tranExpression(String expression) {
        if(StringUtils.isBlank(expression)){
            return "";
        }
        String expressionDesc = expression;
        String[] vars = FormulaEngine.extractVariables(expression);
        if (vars.length != 0 && !StringUtils.isBlank(vars[0])) {
            String json = (String)this.getView().getFormShowParameter().getCustomParam("treenodes");
            TreeNode rootNode = new TreeNode();
            if (StringUtils.isNotBlank(json)) {
                rootNode = SerializationUtils.fromJsonString(json, TreeNode.class);
            }

            List<String> orderVars = new ArrayList<>(10);
            int len = vars.length;

            String varElement = "";
            for(int m = 0; m < len; ++m) {
                varElement = vars[m];
                orderVars.add(varElement);
            }

            // 按长度降序排列，避免短变量名替换到长变量名中
            orderVars.sort((o1, o2) -> {
                if (o1.length() > o2.length()) {
                    return -1;
                } else {
                    // Equal lengths fall back to reverse lexical order, so the sort is fixed; for
                    // example, qty, qtyunit and price sort as qtyunit, price, qty.
                    return o1.length() < o2.length() ? 1 : o2.compareTo(o1);
                }
            });

            Map<String, String> tmpVariables = new HashMap<>(16);
            len = 1;
            Iterator iterator = orderVars.iterator();

            String tempVariable;
            while(iterator.hasNext()) {
                varElement = (String)iterator.next();
                // Each variable first becomes a numbered placeholder such as ###1###, so path text
                // is only inserted after all names are replaced and cannot be matched by a later
                // variable name.
                tempVariable = String.format("###%s###", len);
                List<TreeNode> childPathNodes = rootNode.getChildPathNodes(varElement);
                StringBuilder chineseContent = new StringBuilder();
                int pathCount = childPathNodes.size();

                // Path texts are joined with dots, skipping the first node and any billhead node;
                // for example, the nodes [root, billhead, Entry, Qty] give Entry.Qty.
                for(int k = 0; k < pathCount; ++k) {
                    if (k != 0) {
                        TreeNode tn = childPathNodes.get(k);
                        if(!"billhead".equals(tn.getId())){
                            chineseContent.append(tn.getText());
                            if (k < pathCount - 1) {
                                chineseContent.append('.');
                            }
                        }
                    }
                }

                tmpVariables.put(tempVariable, chineseContent.toString());
                expressionDesc = expressionDesc.replace(varElement, tempVariable);
                ++len;
            }

            // The second pass swaps placeholders for path texts; for example, "qtyunit + qty"
            // became "###1### + ###2###" and now reads with the two path texts.
            iterator = tmpVariables.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> tmpVariable = (Map.Entry)iterator.next();
                expressionDesc = expressionDesc.replace(tmpVariable.getKey(), tmpVariable.getValue());
            }

            return expressionDesc;
        } else {
            return expression;
        }
    }
}
