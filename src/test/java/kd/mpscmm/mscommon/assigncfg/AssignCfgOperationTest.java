/*
 * Runs the configuration bill's save, delete, enable and disable operations, and the template's
 * save, through forms and lists opened as a user opens them. It then checks the stored bills, the
 * returned messages and the operations registered for the target entity. bill builds an unsaved
 * configuration form with given match rows, while config, openList, loadConfig, registeredOps and
 * entityObject come from HostSupport. The tests pin the rules: trigger type "B" registers its
 * action key while "A" registers nothing, brackets must close in order, match rows are required
 * unless a template is referenced, and preset configurations resist deletion.
 */
package kd.mpscmm.mscommon.assigncfg;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.mscommon.assigncfg.common.helper.OpRegisterHelper;

/** Save, delete, enable, disable and template save, run from a bill form or the list as a user runs them. */
class AssignCfgOperationTest extends HostSupport {
    /**
     * Message expected when the brackets of the match rows do not pair up.
     */
    private static final String UNBALANCED = "左括号与右括号不匹配，请重新设置。";
    /**
     * Message expected once for each preset configuration a delete refuses.
     */
    private static final String PRESET = "系统预设数据不允许删除。";

    /** A new configuration bill form; each match row is {leftbracket, rightbracket, matchtype, matchgroup}. */
    private FormView bill(DynamicObject target, String triggerType, String actionKey, String[]... matchRows) {
        // Opens a blank configuration form with no parameters and no caller plugin.
        FormView view = openForm("msmod_assigncfg", new HashMap<>(), null);
        IDataModel model = view.getModel();
        model.setValue("tgtentity", target.get("id"));
        model.setValue("triggertype", triggerType);
        model.setValue("tgttriggeractionkey", actionKey);
        for (String[] row : matchRows) {
            // Each row is appended and filled at the index createNewEntryRow returns, so the rows
            // keep the order of the arguments.
            int index = model.createNewEntryRow("matchentry");
            model.setValue("leftbracket", row[0], index);
            model.setValue("rightbracket", row[1], index);
            model.setValue("matchtype", row[2], index);
            model.setValue("matchgroup", row[3], index);
        }
        return view;
    }

    private static String[] row(String left, String right, String matchType, String group) {
        return new String[] {left, right, matchType, group};
    }

    @Test
    void saveStoresTheConfigAndRegistersTheTriggerOperation() {
        DynamicObject target = entityObject();
        // One match row with match type "A" and no brackets or group is enough for a valid save.
        FormView view = bill(target, "B", "submit", row(null, null, "A", null));
        assertTrue(view.invokeOperation("save").isSuccess());
        assertNotNull(loadConfig(view.getModel().getDataEntity().get("id")));
        assertEquals(singletonList("submit"), registeredOps(target));

        // Saving again with trigger type "A" replaces the registration with none, so "submit" is
        // gone.
        view.getModel().setValue("triggertype", "A");
        view.invokeOperation("save");
        assertEquals(emptyList(), registeredOps(target));
    }

    @Test
    void saveChecksThatTheBracketsBalance() {
        // One closer and one opener balance by count, but the closer comes first, so the save is
        // refused.
        FormView closerFirst = bill(entityObject(), "A", null, row(null, ")", "A", null), row("(", null, "A", null));
        assertEquals(singletonList(UNBALANCED), closerFirst.invokeOperation("save").getMessages());
        // A refused save leaves the new bill with id 0.
        assertEquals(0L, closerFirst.getModel().getDataEntity().getLong("id"), "nothing is stored");

        // Brackets count per character: "((" in one row is closed by "))" in a later row.
        assertTrue(bill(entityObject(), "A", null, row("((", null, "A", null), row(null, "))", "A", null))
                .invokeOperation("save").isSuccess());
    }

    @Test
    void saveNeedsMatchRowsUnlessATemplateIsReferenced() {
        FormView view = bill(entityObject(), "A", null);
        assertEquals(singletonList("字段映射分录不能为空。"), view.invokeOperation("save").getMessages());

        // Any template id makes empty match rows acceptable.
        view.getModel().setValue("tplid", 7L);
        assertTrue(view.invokeOperation("save").isSuccess());
    }

    @Test
    void saveReportsEachGroupRowWithoutGroupAndAllErrorsOfTheBillTogether() {
        // Row 1 opens a bracket that never closes, and row 3 has match type "B" without a group,
        // so both errors arrive in one result with the bracket error first; row 1 is also type "B"
        // but carries group "1".
        FormView view = bill(entityObject(), "A", null,
                row("(", null, "B", "1"), row(null, null, "A", null), row(null, null, "B", null));
        assertEquals(asList(UNBALANCED, "第3行：“分组关系”为空。"), view.invokeOperation("save").getMessages());
    }

    @Test
    void deleteRefusesEachPresetConfigAndDeletesTheOthers() {
        DynamicObject target = entityObject();
        DynamicObject plain = config(target, "B", "submit");
        DynamicObject preset1 = config(entityObject(), "A", null, "ispreset", true);
        DynamicObject preset2 = config(entityObject(), "A", null, "ispreset", true);

        OperationResult result = openList(preset1.get("id"), plain.get("id"), preset2.get("id")).invokeOperation("delete");

        // Three bills are selected: the two presets each yield one message and stay, while the
        // plain one between them is still deleted.
        assertEquals(asList(PRESET, PRESET), result.getMessages());
        assertNull(loadConfig(plain.get("id")));
        assertNotNull(loadConfig(preset1.get("id")));
        assertNotNull(loadConfig(preset2.get("id")));
        // After the delete, no operation stays registered for the plain configuration's target.
        assertEquals(emptyList(), registeredOps(target));
    }

    @Test
    void enableSetsEnableAndRegistersOnlyOperationTriggers() {
        DynamicObject byOperation = entityObject();
        DynamicObject byField = entityObject();
        DynamicObject first = config(byOperation, "B", "audit", "enable", "0");
        DynamicObject second = config(byField, "A", "audit", "enable", "0");
        // byField starts with "save" registered so that the test can see enable clear it.
        OpRegisterHelper.updateOpBizRuleSet(byField.getString("number"), singletonList("save"));

        assertTrue(openList(first.get("id"), second.get("id")).invokeOperation("enable").isSuccess());

        assertEquals("1", loadConfig(first.get("id")).getString("enable"));
        assertEquals(singletonList("audit"), registeredOps(byOperation));
        // Trigger type "A" registers nothing even with an action key, and the earlier "save"
        // registration is removed.
        assertEquals(emptyList(), registeredOps(byField));
    }

    @Test
    void disableClearsEnableAndTheRegisteredOperations() {
        DynamicObject target = entityObject();
        DynamicObject config = config(target, "B", "submit", "enable", "1");

        openList(config.get("id")).invokeOperation("disable");

        // Disable writes "0" and removes the target's registered operations.
        assertEquals("0", loadConfig(config.get("id")).getString("enable"));
        assertEquals(emptyList(), registeredOps(target));
    }

    @Test
    void templateSaveStoresTheTemplate() {
        FormView view = openForm("msmod_assigncfgtpl", new HashMap<>(), null);
        view.getModel().setValue("name", "模板一");

        assertTrue(view.invokeOperation("save").isSuccess());

        Object id = view.getModel().getDataEntity().get("id");
        assertEquals("模板一", QueryServiceHelper.query("msmod_assigncfgtpl", "name", new QFilter("id", "=", id).toArray())
                .get(0).getString("name"));
    }
}
