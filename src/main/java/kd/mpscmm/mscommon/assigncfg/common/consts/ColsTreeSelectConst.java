/*
 * Keys for the column tree selection form: its tree, search box, panel, OK and cancel buttons, and
 * two page cache keys that hold the tree fields and the selected node ids.
 */
package kd.mpscmm.mscommon.assigncfg.common.consts;

public class ColsTreeSelectConst {

    /**
     * Form number of the tree selector; the cache keys below are only meaningful inside that
     * form's page cache.
     */
    public static final String COLSTREE_SELECT_ENTITY_NUMBER = "assigncfg_colstree_select";

    /**
     * 缓存字段
     */
    public static final String COLS_TREE_FIELDS = "colsTreeFields";

    /**
     * 缓存选中节点
     */
    public static final String CACHE_SELECTED_NODE_IDS = "selectedNodeIds";

    /**
     * 取消按钮
     */
    public static final String BTN_CANCEL = "btncancel";

    /**
     * 确认按钮
     */
    public static final String BTN_OK = "btnok";

    /**
     * 值选择控件
     */
    public static final String TREE = "tree";

    /**
     * 搜索框
     */
    public static final String SEARCH = "search";

    /**
     * 面板
     */
    public static final String FILTER_AP = "filterap";

}
