/*
 * Keys for the operation selection form: its entity number parameter, the entry of listed
 * operations with their key, name and type columns, and its buttons.
 */
package kd.mpscmm.mscommon.assigncfg.common.consts;

public class OperationSelectConst {

    public static final String FORM_ID = "assigncfg_operation";

    /**
     * 页面参数
     * 实体编码
     */
    public static final String ENTITY_NAME = "entitynumber";

    public static final String ENTRY_NAME = "entryentity";

    /**
     * Column keys of each row in entryentity.
     */
    public static final String OP_KEY = "key";

    public static final String OP_NAME = "name";

    public static final String OP_TYPE = "type";

    public static final String BTN_OK = "btnok";

    /**
     * The cancel button key here is "cancel", while the other forms use "btncancel".
     */
    public static final String BTN_CANCEL = "cancel";
}
