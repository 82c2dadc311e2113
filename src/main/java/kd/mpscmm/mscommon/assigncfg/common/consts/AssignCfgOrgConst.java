/*
 * Names the organization assignment form "msmod_assigncfg_org" and its entity, toolbar buttons and
 * org entry fields. Each entry row holds an organization, a flag for including sub-organizations,
 * and the assignment configuration it applies to.
 */
package kd.mpscmm.mscommon.assigncfg.common.consts;

public class AssignCfgOrgConst {
    /**
     * Entity number, which differs from FORM_ID below; ORGID and ORG_F7 are likewise two different
     * keys even though both are described as the applicable organization.
     */
    public static final String ENTITY_NUMBER = "msmod_assigncfg_orgentity";

    /**
     * 界面标识
     */
    public static final String FORM_ID = "msmod_assigncfg_org";

    /**
     * 主键id
     */
    public static final String FID = "fid";

    /**
     * 保存
     */
    public static final String BTNSAVE = "btnsave";

    /**
     * 工具栏
     */
    public static final String TOOLBAR = "toolbar";

    /**
     * 新增行
     */
    public static final String BTNADDLINE = "btnaddline";

    /**
     * 删除行
     */
    public static final String BTNDELETELINE = "btndeleteline";

    /**
     * 适用组织
     */
    public static final String ORGENTRY = "orgentry";

    /**
     * 适用组织
     */
    public static final String ORGID = "orgid";

    /**
     * 是否含子组织
     */
    public static final String ISINCLUDESUBORG = "isincludesuborg";

    /**
     * 适用组织
     */
    public static final String ORG_F7 = "orgf7";

    /**
     * 适用的赋值配置
     */
    public static final String ASSIGNCFG = "assigncfg";


}
