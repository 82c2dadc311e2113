/*
 * Carries the page parameters of the tree selector: a JSON tree, a multi-select flag, a full-name
 * return flag and the preselected node ids. The caller fills an instance and passes toMap() to the
 * form. The form rebuilds the instance from its parameters with fillByFormShowParameter, so both
 * sides must use the same four keys below.
 */
package kd.mpscmm.mscommon.common.colsAssist;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用树形选择器页面参数设置类
 *
 */
public class SelectParams {
    // <editor-fold defaultstate="collapsed" desc="参数key定义，绑定实体属性（pojo)">
    private static final String P_JSON_TREE = "p_jsontree";
    /**
     * Private parameter keys, so they cannot be read from outside; the two methods below are the
     * only way to convert.
     */
    private static final String P_IS_MULTI = "p_ismulti";
    private static final String P_IS_RETURN_FULL_NAME = "p_isreturnfullname";
    private static final String P_SELECTED_NODE_IDS = "p_selectednodeids";
    // </editor-fold>

    /**
     * 树形数据（支持多层级树形结构）
     */
    private String jsonTree;

    /**
     * 是否多选
     */
    private boolean isMulti;

    /**
     * 返回值内容是否为全名称
     */
    private boolean isReturnFullName = true;

    /**
     * 选中的节点
     */
    private String selectedNodeIds;

    /**
     * 将参数对象转为Map
     *
     * @return 参数对象的Map
     */
    public Map<String, String> toMap() {
        // The booleans are written as "true" or "false". A null jsonTree or selectedNodeIds is
        // stored as a null value, and the map still holds all four keys.
        Map<String, String> param = new HashMap<>(4);
        param.put(P_JSON_TREE, this.jsonTree);
        param.put(P_IS_MULTI, String.valueOf(this.isMulti));
        param.put(P_IS_RETURN_FULL_NAME, String.valueOf(this.isReturnFullName));
        param.put(P_SELECTED_NODE_IDS, this.selectedNodeIds);
        return param;
    }

    /**
     * 将页面参数Map转为参数对象
     *
     * @param params 页面参数Map对象
     */
    public void fillByFormShowParameter(Map<String, Object> params) {
        // Absent or null parameters leave a field as it was, so isReturnFullName stays true unless
        // the parameter is present.
        Object value = params.get(P_JSON_TREE);
        if (null != value) {
            this.jsonTree = value.toString();
        }

        value = params.get(P_SELECTED_NODE_IDS);
        if (null != value) {
            this.selectedNodeIds = value.toString();
        }

        value = params.get(P_IS_MULTI);
        if (null != value) {
            // Only the exact lower-case string "true" sets true; "TRUE" or "1" both give false,
            // which matches what toMap writes.
            this.isMulti = "true".equals(value.toString());
        }

        value = params.get(P_IS_RETURN_FULL_NAME);
        if (null != value) {
            this.isReturnFullName = "true".equals(value.toString());
        }
    }

    // <editor-fold defaultstate="collapsed" desc="property getter、setter">

    public String getJsonTree() {
        return jsonTree;
    }

    public void setJsonTree(String jsonTree) {
        this.jsonTree = jsonTree;
    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean isMulti) {
        this.isMulti = isMulti;
    }

    public boolean isReturnFullName() {
        return isReturnFullName;
    }

    public void setReturnFullName(boolean isReturnFullName) {
        this.isReturnFullName = isReturnFullName;
    }

    public String getSelectedNodeIds() {
        return selectedNodeIds;
    }

    public void setSelectedNodeIds(String selectedNodeIds) {
        this.selectedNodeIds = selectedNodeIds;
    }
    // </editor-fold>
}
