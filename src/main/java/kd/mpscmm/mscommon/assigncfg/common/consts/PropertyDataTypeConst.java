package kd.mpscmm.mscommon.assigncfg.common.consts;

/**
 * 页面属性字段类型
 *
 */
public class PropertyDataTypeConst {

    /**
     * 是否
     */
    public static final String BOOLEAN = "boolean";

    /**
     * 长文本
     */
    public static final String LARGE_TEXT = "largeText";

    /**
     * 单行文本
     */
    public static final String SIMPLE_TEXT = "simpleText";

    /**
     * 文本
     */
    public static final String TEXT = "text";

    /**
     * 金额
     */
    public static final String AMOUNT = "amount";

    /**
     * 单价
     */
    public static final String PRICE = "price";

    /**
     * 长整型
     */
    public static final String LONG = "long";

    /**
     * 整型
     */
    public static final String INT = "int";

    /**
     * 数量
     */
    public static final String QTY = "qty";

    /**
     * 其他数字
     */
    public static final String OTHER_NUMBER = "othernumber";

    /**
     * 数字
     */
    public static final String NUMBER = "number";

    /**
     * 日期
     */
    public static final String DATE = "date";

    /**
     * 枚举
     */
    public static final String ENUM = "enum";

    /**
     * 物料
     */
    public static final String MATERIAL = "material";

    /**
     * 组织
     */
    public static final String ORG = "org";

    /**
     * 用户
     */
    public static final String USER = "user";

    /**
     * 多品物料
     */
    public static final String MULTI_BASEDATA = "multibasedata";

    /**
     * 核算项
     */
    public static final String FLEX = "flex";

    /**
     * 其他基础资料
     */
    public static final String OTHER_BASEDATA = "otherbasedata";

    /**
     * 资料
     */
    public static final String BASEDATA = "basedata";

    /**
     * 未知类型
     */
    public static final String UNKNOWN = "unknown";
}
