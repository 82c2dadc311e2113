/*
 * Drives a configuration's organisation form the way a user reaches it. The list's applyorg opens
 * the form with the configuration id in fid, and the form loads the stored org rows into an entry
 * and into a multi-select organisation field. Edits in either place keep the two in step until
 * save writes the rows back. Helpers build stored configurations with org rows, open the form
 * directly by fid, and read the entry as a map from organisation id to include-sub-org flag.
 */
package kd.mpscmm.mscommon.assigncfg;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ListShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.mscommon.assigncfg.common.helper.OpRegisterHelper;

/** The list's applyorg and the organisation form, run as a user runs them. */
class AssignCfgOrgFormTest extends HostSupport {
    /**
     * These are instance fields, so under JUnit's default per-method lifecycle three fresh
     * organisations are saved for every test.
     */
    private final DynamicObject orgA = save("bos_org", "number", "A", "name", "组织A");
    private final DynamicObject orgB = save("bos_org", "number", "B", "name", "组织B");
    private final DynamicObject orgC = save("bos_org", "number", "C", "name", "组织C");

    /** A stored configuration of the target, with pairs of organisation and include-sub-org flag as its org rows. */
    private static DynamicObject configWithOrgs(DynamicObject target, Object... orgFlagPairs) {
        DynamicObject config = config(target, "B", "submit");
        // Arguments come in pairs of organisation object and flag; an odd count runs past the
        // array end.
        for (int i = 0; i < orgFlagPairs.length; i += 2) {
            DynamicObject row = newRow(config, "orgentry");
            row.set("orgid", orgFlagPairs[i]);
            row.set("isincludesuborg", orgFlagPairs[i + 1]);
        }
        // The rows are added in memory first and stored with a single save.
        SaveServiceHelper.save(new DynamicObject[] {config});
        return config;
    }

    private FormView orgForm(DynamicObject config) {
        Map<String, Object> params = new HashMap<>();
        // fid is the only parameter the form is given to find its configuration.
        params.put("fid", config.get("id"));
        return openForm("msmod_assigncfg_org", params, null);
    }

    /** The org rows of the form: organisation id to include-sub-org flag. */
    private static Map<Object, Object> rows(FormView view) {
        Map<Object, Object> rows = new HashMap<>();
        // Keyed by organisation id, so the map ignores row order; a repeated organisation would
        // keep only its last flag.
        view.getModel().getEntryEntity("orgentry").forEach(row -> rows.put(row.getDynamicObject("orgid").get("id"), row.get("isincludesuborg")));
        return rows;
    }

    private static Set<Object> orgF7(FormView view) {
        // orgf7 holds a collection of link rows, each pointing to its organisation through
        // fbasedataId.
        return ((DynamicObjectCollection) view.getModel().getValue("orgf7")).stream()
                .map(row -> row.getDynamicObject("fbasedataId").get("id")).collect(Collectors.toSet());
    }

    private Map<Object, Object> flags(Object... orgFlagPairs) {
        Map<Object, Object> flags = new HashMap<>();
        for (int i = 0; i < orgFlagPairs.length; i += 2) {
            // Takes the same pairs as configWithOrgs and turns them into the id-to-flag map that
            // rows returns, for direct comparison.
            flags.put(((DynamicObject) orgFlagPairs[i]).get("id"), orgFlagPairs[i + 1]);
        }
        return flags;
    }

    @Test
    void applyOrgOpensTheOrgFormForExactlyOneSelectedConfig() {
        DynamicObject config = configWithOrgs(entityObject());
        FormView list = openList(config.get("id"));
        list.invokeOperation("applyorg");
        FormShowParameter opened = list.getChildViews().get(0).getFormShowParameter();
        assertEquals("msmod_assigncfg_org", opened.getFormId());
        // The configuration id reaches the form unchanged as fid.
        assertEquals(config.get("id"), opened.getCustomParam("fid"));

        // Two selected rows and no selected rows both give the same message and open nothing.
        FormView twoSelected = openList(config.get("id"), configWithOrgs(entityObject()).get("id"));
        twoSelected.invokeOperation("applyorg");
        assertEquals(singletonList("只能选择一行数据进行操作。"), twoSelected.getMessages());
        assertTrue(twoSelected.getChildViews().isEmpty());

        FormView noneSelected = openList();
        noneSelected.invokeOperation("applyorg");
        assertEquals(singletonList("只能选择一行数据进行操作。"), noneSelected.getMessages());
        assertTrue(noneSelected.getChildViews().isEmpty());
    }

    @Test
    void theFormShowsTheStoredOrgRowsInTheEntryAndTheF7() {
        FormView view = orgForm(configWithOrgs(entityObject(), orgA, true, orgB, false));
        assertEquals(flags(orgA, true, orgB, false), rows(view));
        assertEquals(new HashSet<>(asList(orgA.get("id"), orgB.get("id"))), orgF7(view));

        // A configuration with no org rows opens with an empty entry.
        assertTrue(rows(orgForm(configWithOrgs(entityObject()))).isEmpty());

        DynamicObject noNumber = save("bos_org", "number", "", "name", "无编码组织");
        // The organisation with an empty number is left out of the loaded rows, while the other
        // two load as stored.
        assertEquals(flags(orgA, true, orgB, false), rows(orgForm(configWithOrgs(entityObject(), noNumber, true, orgA, true, orgB, false))));
    }

    @Test
    void pickingOrgsRebuildsTheRowsKeepingTheFlagsOfThoseKept() {
        FormView view = orgForm(configWithOrgs(entityObject(), orgA, true, orgB, false));
        // Picking A and C keeps A's stored true flag, adds C with false, and removes the row of B,
        // which is no longer picked.
        view.getModel().setValue("orgf7", new Object[] {orgA.get("id"), orgC.get("id")});
        assertEquals(flags(orgA, true, orgC, false), rows(view));

        // An empty pick removes every row.
        view.getModel().setValue("orgf7", new Object[0]);
        assertTrue(rows(view).isEmpty());
    }

    @Test
    void addLineOpensTheOrgF7WithTheOrgFunctionOfTheBizObject() {
        FormView view = orgForm(configWithOrgs(entityObject()));
        // The business object is set before each add-line click, so each click opens one F7 child.
        // Only "demo_salorder" yields org function "02"; the blank id, the unknown id and the
        // configuration entity all yield "15".
        for (String bizObject : asList("demo_salorder", "", "nosuchentity", "msmod_assigncfg")) {
            view.getModel().setValue("bizobjectid", bizObject);
            view.getControl("toolbar").itemClick("btnaddline");
        }
        List<Object> orgFunctions = view.getChildViews().stream()
                .map(f7 -> f7.getFormShowParameter().getCustomParam("orgFuncId")).collect(Collectors.toList());
        assertEquals(asList("02", "15", "15", "15"), orgFunctions);
        // The opened F7 is a list of bos_org.
        assertEquals("bos_org", ((ListShowParameter) view.getChildViews().get(0).getFormShowParameter()).getBillFormId());
    }

    @Test
    void deleteLineRemovesTheSelectedRowsAndTheirOrgsFromTheF7() {
        FormView view = orgForm(configWithOrgs(entityObject(), orgA, true, orgB, false, orgC, true));
        DynamicObjectCollection entry = view.getModel().getEntryEntity("orgentry");
        // The row of B is looked up by organisation id rather than assumed to sit at index 1.
        int rowOfB = entry.indexOf(entry.stream().filter(row -> row.getDynamicObject("orgid").get("id").equals(orgB.get("id"))).findFirst().get());

        view.<EntryGrid>getControl("orgentry").selectRows(rowOfB);
        view.getControl("toolbar").itemClick("btndeleteline");

        // Deleting B's row also drops B from orgf7, so the entry and the field stay in step.
        assertEquals(flags(orgA, true, orgC, true), rows(view));
        assertEquals(new HashSet<>(asList(orgA.get("id"), orgC.get("id"))), orgF7(view));
    }

    @Test
    void saveReplacesTheStoredRowsRunsTheConfigSaveAndCloses() {
        DynamicObject target = entityObject();
        DynamicObject config = configWithOrgs(target, orgA, true, orgB, true);
        // "audit" is registered beforehand so the test can see the form's save replace it.
        OpRegisterHelper.updateOpBizRuleSet(target.getString("number"), singletonList("audit"));
        FormView list = openList(config.get("id"));
        list.invokeOperation("applyorg");
        FormView view = list.getChildViews().get(0);

        view.getModel().setValue("orgf7", new Object[] {orgB.get("id"), orgC.get("id")});
        view.getControl("btnsave").click();

        // Save reports success and closes the form, leaving the list with no child view.
        assertEquals(singletonList("保存成功。"), view.getMessages());
        assertTrue(list.getChildViews().isEmpty());
        // Exactly two stored rows remain, so the old rows were replaced rather than added to.
        assertEquals(2, QueryServiceHelper.query("msmod_assigncfg_orgentity", "orgid",
                new QFilter("assigncfg", "=", config.get("id")).toArray()).size());
        // Reopening shows B with its stored true flag kept and C added with false.
        assertEquals(flags(orgB, true, orgC, false), rows(orgForm(config)));
        // The save also ran the configuration save, which registered the configuration's own
        // "submit" in place of "audit".
        assertEquals(singletonList("submit"), registeredOps(target));
    }
}
