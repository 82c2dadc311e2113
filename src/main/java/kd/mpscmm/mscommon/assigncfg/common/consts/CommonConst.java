/*
 * Shared field keys, operation names and rule type strings used across the assignment
 * configuration code.
 */
package kd.mpscmm.mscommon.assigncfg.common.consts;

/**
 * 常量类
 */
public class CommonConst {

    /**
     * Generic id and seq property names, used as-is for entity fields.
     */
    public static final String ID = "id";

    public static final String  SEQ = "seq";

    /**
     * 编号
     */
    public static final String NUMBER = "number";

    /**
     * 名称
     */
    public static final String NAME = "name";

    /**
     * 行号
     **/
    public static final String ROW_INDEX = "rowIndex";

    /**
     * Operation key for save.
     */
    public static final String SAVE   = "save";

    /**
     * 配置类型
     */
    public static final String SYSTEM_TYPE = "mpscmm-mscommon-common";

    /**
     * Bill header field names; ENABLE holds the same string as AssignCfgConst.ENABLE.
     */
    public static final String BILLNO = "billno";
    public static final String ENABLE = "enable";
    public static final String BILLSTATUS = "billstatus";

    /**
     * Declared as Object rather than String, so they can serve as keys in Object-keyed maps but
     * need a cast wherever a String is required.
     */
    public static final Object OLD_VALUE = "oldValue";
    public static final Object NEW_VALUE = "newValue";

    /**
     * 单据编号规则类型
     */
    public static final String RULE_TYPE = "AssignCfgService";
}
