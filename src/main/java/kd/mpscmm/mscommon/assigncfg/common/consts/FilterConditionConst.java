/*
 * Keys for the filter condition form "assigncfg_filtercondition". A caller passes the entity
 * number as a page parameter, the form keeps it in the page cache, and the result is a formula.
 * The form also defines keys for its field tree and for the head, entry and sub-entry levels of
 * the bill.
 */
package kd.mpscmm.mscommon.assigncfg.common.consts;

/**
 * ENTITY_NUMBER here is the same string as OperationSelectConst.ENTITY_NAME, so both forms accept
 * an entity number under one parameter key.
 */
public class FilterConditionConst {
    /**
     * 取数过滤条件界面
     *
     */
    public static final String FILTER_ENTITY_NUMBER = "assigncfg_filtercondition";
    /**
     * 实体编码存储key
     */
    public static final String ENTITY_NUMBER_CACHE_KEY = "entitynumbercachekey";
    /**
     * 筛选条件公式存储字段
     */
    public static final String FORMULA = "formula";
    /**
     * 页面参数实体编码
     */
    public static final String ENTITY_NUMBER = "entitynumber";
    /**
     * 取消
     */
    public static final String BTN_CANCEL = "btncancel";
    /**
     * 确认
     */
    public static final String BTN_OK = "btnok";

    /**
     * 面板
     */
    public static final String FILTER_GRID_AP = "filtergridap";


    /**
     * 字段树控件
     */
    public static final String TV_FIELDS = "tv_fields";
    /**
     * 字段树
     */
    public static final String TREE_NODES = "treenodes";
    /**
     * 字段
     */
    public static final String FIELD_NODES = "fieldnodes";
    /**
     * 条件表达式
     */
    public static final String F_EXPRESSION = "fexpression";
    /**
     * 单据头实体
     */
    public static final String BILL_HEAD = "billhead";
    /**
     * 单据分录实体
     */
    public static final String BILL_ENTRY_KEY = "billentrykey";
    /**
     * 子单据分录实体
     */
    public static final String BILL_SUB_ENTRY_KEY = "billsubentrykey";
}
