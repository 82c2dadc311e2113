/*
 * Holds the string keys and fixed values for the assignment configuration entity
 * "msmod_assigncfg": its source and target entity fields, filter conditions, trigger settings,
 * match entries and assign entries. Most concepts have a plain field key, a "CB" key for its card
 * variant, and sometimes a separate "key" field. Code that reads or writes the entity refers to
 * these constants instead of literal names, so a rename here must match the entity's field names.
 */
package kd.mpscmm.mscommon.assigncfg.common.consts;

public class AssignCfgConst {
    /**
     * Entity number of the configuration itself; AssignCfgOrgConst points at it through its
     * ASSIGNCFG field.
     */
    public static final String ENTITY_NUMBER = "msmod_assigncfg";

    /**
     * 源单实体
     */
    public static final String SRC_ENTITY = "srcentity";
    /**
     * 源单实体（卡片）
     */
    public static final String SRC_ENTITY_CB = "srcentityCB";
    /**
     * 取数条件
     */
    public static final String SRC_FILTER_CONDITION = "srcfiltercondition";
    /**
     * 筛选条件json数据存储字段
     */
    public static final String SRC_FILTER_JSON = "srcfilterjson_tag";
    /**
     * 筛选条件公式存储字段
     */
    public static final String SRC_FILTER_FORMUAL = "srcfilterformula_tag";
    /**
     * 取数条件（卡片）
     */
    public static final String SRC_FILTER_CONDITION_CB = "srcfilterconditionCB";

    /**
     * 目标单实体
     */
    public static final String TGT_ENTITY = "tgtentity";
    /**
     * 目标单实体（卡片）
     */
    public static final String TGT_ENTITY_CB = "tgtentityCB";
    /**
     * 目标取数条件
     */
    public static final String TGT_FILTER_CONDITION = "tgtfiltercondition";
    /**
     * 筛选条件json数据存储字段
     */
    public static final String TGT_FILTER_JSON = "tgtfilterjson_tag";
    /**
     * 筛选条件公式存储字段
     */
    public static final String TGT_FILTER_FORMUAL = "tgtfilterformula_tag";
    /**
     * 目标取数条件（卡片）
     */
    public static final String TGT_FILTER_CONDITION_CB = "tgtfilterconditionCB";

    /**
     * 启用
     */
    public static final String ENABLE = "enable";

    /**
     * 触发类型
     */
    public static final String TRIGGER_TYPE = "triggertype";
    /**
     * 触发类型字段内容
     */
    public static final String TRIGGER_TYPE_PROPERTY_CHANGE = "A";
    /**
     * "A" and "B" are the stored values of the triggertype field. MATCH_TYPE_DIR and
     * MATCH_TYPE_GROUP reuse the same two letters for matchtype, so a value means something only
     * next to the field it was read from.
     */
    public static final String TRIGGER_TYPE_OPERATION = "B";

    /**
     * 目标单触发字段
     */
    public static final String TGT_TRIGGER_FIELD = "tgttriggerfield";
    /**
     * 目標触发字段key
     */
    public static final String TGT_TRIGGER_FIELD_KEY = "tgttriggerfieldkey";
    /**
     * 目标单触发字段（卡片）
     */
    public static final String TGT_TRIGGER_FIELD_CB = "tgttriggerfieldCB";

    /**
     * Target trigger operation field, with a card variant in the next constant, following the same
     * pattern as the trigger field above.
     */
    public static final String TGT_TRIGGER_OPERATION = "tgttriggerop";
    public static final String TGT_TRIGGER_OPERATION_CB = "tgttriggeropCB";
    /**
     * Trigger action field and its separate key field; the two names are distinct and must not be
     * swapped.
     */
    public static final String TGT_TRIGGER_ACTION = "tgttriggeraction";
    public static final String TGT_TRIGGER_ACTION_KEY = "tgttriggeractionkey";
    /**
     * 匹配条件
     */
    public static final String MATCH_ENTRY = "matchentry";
    /**
     * 目标匹配字段
     */
    public static final String TGT_MATCH_FIELD = "tgtmatchfield";
    /**
     * 目标匹配字段（卡片）
     */
    public static final String TGT_MATCH_FIELD_CB = "tgtmatchfieldCB";

    /**
     * Third name for the target match field, beside the plain and card keys above; all three
     * belong to the matchentry rows.
     */
    public static final String TGT_MATCH_FIELD_KEY = "tgtmatchfieldkey";
    /**
     * 来源匹配字段
     */
    public static final String SRC_MATCH_FIELD = "srcmatchfield";
    /**
     * 来源匹配字段（卡片）
     */
    public static final String SRC_MATCH_FIELD_CB = "srcmatchfieldCB";

    /**
     * Key field for the source match field, paired with TGT_MATCH_FIELD_KEY in the same match row.
     */
    public static final String SRC_MATCH_FIELD_KEY = "srcmatchfieldkey";

    /**
     * 赋值字段
     */
    public static final String ASSIGN_ENTRY = "assignentry";
    /**
     * 目标赋值字段
     */
    public static final String TGT_ASSIGN_FIELD = "tgtassignfield";
    /**
     * 目标赋值字段key
     */
    public static final String TGT_ASSIGN_FIELD_KEY = "tgtassignfieldkey";
    /**
     * 目标赋值字段（卡片）
     */
    public static final String TGT_ASSIGN_FIELD_CB = "tgtassignfieldCB";
    /**
     * 来源赋值字段
     */
    public static final String SRC_ASSIGN_FIELD = "srcassignfield";

    /**
     * Key field for the source assign field, paired with TGT_ASSIGN_FIELD_KEY in the same assign
     * row.
     */
    public static final String SRC_ASSIGN_FIELD_KEY = "srcassignfieldkey";
    /**
     * 来源赋值字段（卡片）
     */
    public static final String SRC_ASSIGN_FIELD_CB = "srcassignfieldCB";

    /**
     * 来源配置
     */
    public static final String FROM_TPL_ID = "tplid";
    /**
     * Template entry id, kept next to tplid to record which template and which of its entries a
     * configuration came from.
     */
    public static final String FROM_TPL_ENTRY_ID = "tplentryid";
    /**
     * Preset flag and applicable organization fields of the configuration.
     */
    public static final String IS_PRESET = "ispreset";
    public static final String APPLY_ORG = "applyorg";

    /**
     * 左括号
     */
    public static final String LEFT_BRACKET = "leftbracket";
    /**
     * 右括号
     */
    public static final String RIGHT_BRACKET = "rightbracket";
    /**
     * 逻辑与或
     */
    public static final String LOGIC = "logic";

    /**
     * Stored values of the logic field. They are lower case, so a comparison with String.equals
     * against "AND" fails.
     */
    public static final String LOGIC_AND = "and";
    public static final String LOGIC_OR = "or";

    /**
     * 匹配方式
     */
    public static final String MATCH_TYPE = "matchtype";
    /**
     * 匹配方式-直接匹配
     */
    public static final String MATCH_TYPE_DIR = "A";
    /**
     * 匹配方式-组合匹配
     */
    public static final String MATCH_TYPE_GROUP = "B";
    /**
     * 组合匹配条件
     */
    public static final String MATCH_GROUP = "matchgroup";

    /**
     * 左括号
     */
    public static final String LETTER_LEFT_BRACKET = "(";
    /**
     * 右括号
     */
    public static final String LETTER_RIGHT_BRACKET = ")";
}
