/*
 * Enumerates field data types by their string codes, which match the values in
 * PropertyDataTypeConst. Static helpers return fixed groups of text, number and base data types so
 * callers can test membership in a whole group. BOOLEAN, DATE and ENUM belong to none of these
 * groups.
 */
package kd.mpscmm.mscommon.assigncfg.common.consts;

/**
 * 主数据字段类型
 */
public enum PropertyDataType {

    /**
     * 是否
     */
    BOOLEAN("boolean"),

    /**
     * 长文本
     */
    LARGE_TEXT("largeText"),

    /**
     * 单行文本
     */
    SIMPLE_TEXT("simpleText"),

    /**
     * 金额
     */
    AMOUNT("amount"),

    /**
     * 长整型
     */
    LONG("long"),

    /**
     * 整型
     */
    INT("int"),

    /**
     * 数量
     */
    QTY("qty"),

    /**
     * 其他数字
     */
    OTHERNUMBER("othernumber"),

    /**
     * 日期
     */
    DATE("date"),

    /**
     * 枚举
     */
    ENUM("enum"),

    /**
     * 物料
     */
    MATERIAL("material"),

    /**
     * 组织
     */
    ORG("org"),

    /**
     * 用户
     */
    USER("user"),

    /**
     * 多品基础资料
     */
    MULTI_BASEDATA("multibasedata"),

    /**
     * 核算项
     */
    FLEX("flex"),

    /**
     * 资料
     */
    OTHER_BASEDATA("otherbasedata");

    /**
     * String code returned by getDataType, such as "largeText" for LARGE_TEXT.
     */
    private final String dataType;

    PropertyDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns the varargs array itself. Each call builds a fresh array, so a caller can change the
     * returned group without affecting later calls.
     */
    public static PropertyDataType[] getDataTypeGroup(PropertyDataType... dataTypes) {
        return dataTypes;
    }

    /**
     * 文本类型一组，用于后面整组类型判断使用
     *
     * @return 文本类型枚举组
     */
    public static PropertyDataType[] getTextType() {
        // Two entries: large and simple text.
        return getDataTypeGroup(LARGE_TEXT, SIMPLE_TEXT);
    }

    /**
     * 数字类型一组，用于后面数字数组类型判断使用
     *
     * @return 数字类型枚举组
     */
    public static PropertyDataType[] getNumberType() {
        // Five numeric types. A check against this group treats amount, qty and int alike.
        return getDataTypeGroup(AMOUNT, LONG, INT, QTY, OTHERNUMBER);
    }

    /**
     * 基础资料类型一组，用于后面基础资料类型判断使用
     *
     * @return 基础资料类型枚举组
     */
    public static PropertyDataType[] getBasedataType() {
        // Six base data types, including multi base data and flex.
        return getDataTypeGroup(MATERIAL, ORG, USER, MULTI_BASEDATA, FLEX, OTHER_BASEDATA);
    }

    public String getDataType() {
        return this.dataType;
    }

}
