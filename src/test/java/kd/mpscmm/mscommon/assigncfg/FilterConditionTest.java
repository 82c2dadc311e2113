/*
 * Drives the condition dialog assigncfg_filtercondition and checks its results. dialog opens the
 * dialog on demo_salorder with an optional saved condition JSON and the serialized field tree.
 * rows reads the filter grid's row list, and ok types an expression, clicks btnok and parses what
 * the shared CallerPlugin received. The tests cover what the dialog shows, how tree clicks feed
 * the expression, and the description the dialog returns. They also cover how FormShowHelper's
 * bill and entry calls write the description, JSON and formula back to the calling model.
 */
package kd.mpscmm.mscommon.assigncfg;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.designer.botp.BillTreeBuildParameter;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormView;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.TreeView;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.mscommon.assigncfg.common.helper.EntityParseHelper;
import kd.mpscmm.mscommon.assigncfg.common.helper.FormShowHelper;

/** The filter condition dialog, FormShowHelper's condition calls and EntityParseHelper's tree. */
class FilterConditionTest extends HostSupport {
    /**
     * Close callback target for every dialog opened through dialog(); ok and the round-trip test
     * read its returned field after btnok.
     */
    private final CallerPlugin caller = new CallerPlugin();

    /**
     * formula is a previously returned CRCondition JSON, or null for a fresh dialog. treenodes is
     * EntityParseHelper's tree as JSON, which FormulaEdit.afterBindData parses back into
     * tv_fields, so the tree test compares against that helper's own output.
     */
    private FormView dialog(String formula) {
        Map<String, Object> params = new HashMap<>();
        params.put("entitynumber", "demo_salorder");
        params.put("formula", formula);
        params.put("treenodes", SerializationUtils.toJsonString(EntityParseHelper.buildBillTreeNodes(
                new BillTreeBuildParameter(MetadataServiceHelper.getDataEntityType("demo_salorder")))));
        return openForm("assigncfg_filtercondition", params, caller);
    }

    /**
     * The tests add rows to this list and expect btnok to see them, so they rely on it being the
     * grid's working list.
     */
    private static List<SimpleFilterRow> rows(FormView dialog) {
        return dialog.<FilterGrid>getControl("filtergridap").getFilterGridState().getFilterCondition().getFilterRow();
    }

    /**
     * The expression must be set before the click, because btnok reads fexpression through
     * getFormulaObj when it builds the returned JSON.
     */
    private CRCondition ok(FormView dialog, String expression) {
        dialog.getModel().setValue("fexpression", expression);
        dialog.getControl("btnok").click();
        return SerializationUtils.fromJsonString(caller.returned, CRCondition.class);
    }

    @Test
    void theDialogShowsTheEntityColumnsTheSavedConditionAndTheFieldTree() {
        // With a null formula the grid has no rows. The tree ids come out in pre-order: the entity
        // root, billhead and its fields, then billentry and its fields with entry-prefixed ids.
        FormView fresh = dialog(null);
        FilterGrid grid = fresh.getControl("filtergridap");
        assertEquals("demo_salorder", grid.getEntityNumber());
        assertTrue(grid.getFilterColumns().stream().anyMatch(column -> "billentry.qty".equals(column.get("fieldName"))));
        assertTrue(rows(fresh).isEmpty());
        assertEquals(asList("demo_salorder", "billhead", "billno", "org", "biztime", "billstatus", "customer", "amount",
                "billentry", "billentry.material", "billentry.qty", "billentry.amount"), ids(root(fresh, "tv_fields")));

        // Round trip: the JSON returned by this dialog becomes the formula param of the next one,
        // which must restore both the grid row and the typed expression.
        rows(fresh).add(new SimpleFilterRow("billno", "=", "A"));
        ok(fresh, "amount > 1");
        FormView reopened = dialog(caller.returned);
        assertEquals("billno", rows(reopened).get(0).fieldName);
        assertEquals("amount > 1", reopened.getModel().getValue("fexpression"));
    }

    @Test
    void clickingAFieldNodeInsertsItsIdAndOtherNodesNothing() {
        FormView dialog = dialog(null);
        TreeView tree = dialog.getControl("tv_fields");
        // The numeric root, the entity, the header group and the entry key nodes must insert
        // nothing, so fexpression stays null rather than becoming an empty string.
        for (String id : asList("0", "demo_salorder", "billhead", "billentrykey", "billsubentrykey")) {
            tree.treeNodeClick("", id);
        }
        assertNull(dialog.getModel().getValue("fexpression"));
        // A field node appends its id to the empty expression, giving exactly that id.
        tree.treeNodeClick("billentry", "billentry.qty");
        assertEquals("billentry.qty", dialog.getModel().getValue("fexpression"));
    }

    @Test
    void okReturnsTheConditionTheExpressionAndTheirDescription() {
        FormView dialog = dialog(null);
        rows(dialog).add(new SimpleFilterRow("billentry.qty", ">", "5"));
        rows(dialog).add(new SimpleFilterRow("billno", "=", "A"));

        // The expected description joins both row descriptions and the translated expression with
        // the conjunction caption, with the spacing exactly as asserted.
        CRCondition returned = ok(dialog, "amount > 100");

        assertEquals(2, returned.getFilterCondition().getFilterRow().size());
        assertEquals("amount > 100", returned.getExpression());
        assertEquals("数量 > 5且单据编号 = A 且 合计金额 > 100", returned.getExprTran());
    }

    @Test
    void tranExpressionReplacesLongerNamesFirstWithHeaderAndEntryPaths() {
        // amount must not be replaced inside billentry.amount. The whole entry path is shown as
        // entry caption, dot and field caption, and text without field names passes through
        // unchanged.
        assertEquals("合计金额 + 明细.金额 > 0", ok(dialog(null), "amount + billentry.amount > 0").getExprTran());
        assertEquals("1 + 2", ok(dialog(null), "1 + 2").getExprTran());
    }

    @Test
    void billConditionWritesDescriptionJsonAndFormulaAndKeepsTheTreePerEntity() {
        // showFilterForm opens the dialog as a child of the bill view and caches the field tree
        // JSON under fieldnodes. After btnok it writes the description to srcfiltercondition, the
        // returned JSON to the given json field, and a formula to srcfilterformula_tag.
        CallerPlugin bill = caller("msmod_assigncfg");
        IDataModel model = bill.getModel();
        FormShowHelper.showFilterForm(bill, model, "demo_salorder", "srcfilterjson_tag", "filter");
        String nodes = bill.getPageCache().get("fieldnodes");
        FormView dialog = lastChild(bill);
        rows(dialog).add(new SimpleFilterRow("billentry.qty", ">", "5"));
        ok(dialog, "amount > 100 or amount < 0");

        assertEquals("数量 > 5 且 合计金额 > 100 or 合计金额 < 0", model.getValue("srcfiltercondition"));
        assertEquals(bill.returned, model.getValue("srcfilterjson_tag"));
        // Rows and expression are joined with and, with the expression in parentheses so its or
        // cannot bind across the row condition.
        assertEquals("billentry.qty > 5 and (amount > 100 or amount < 0)", model.getValue("srcfilterformula_tag"));
        assertEquals("demo_salorder", SerializationUtils.fromJsonString(nodes, TreeNode.class).getId());

        // Reopening for the same entity passes the saved JSON as formula and reuses the cached
        // tree string. Opening for another entity replaces the cache with that entity's tree.
        FormShowHelper.showFilterForm(bill, model, "demo_salorder", "srcfilterjson_tag", "filter");
        assertEquals(bill.returned, lastChild(bill).getFormShowParameter().getCustomParam("formula"));
        assertEquals(nodes, lastChild(bill).getFormShowParameter().getCustomParam("treenodes"));
        FormShowHelper.showFilterForm(bill, model, "msmod_assigncfg", "tgtfilterjson_tag", "other");
        assertEquals("msmod_assigncfg", SerializationUtils.fromJsonString(bill.getPageCache().get("fieldnodes"), TreeNode.class).getId());
    }

    @Test
    void aDescriptionOver300CharactersIsCutTo297AndAnEllipsis() {
        CallerPlugin bill = caller("msmod_assigncfg");
        FormShowHelper.showFilterForm(bill, bill.getModel(), "demo_salorder", "srcfilterjson_tag", "filter");
        FormView dialog = lastChild(bill);
        // The row description is 7 characters plus 400 x's, 407 in all, which is over 300. The
        // helper therefore keeps the first 297 characters and adds three dots, 300 characters in
        // total.
        String longValue = new String(new char[400]).replace('\0', 'x');
        rows(dialog).add(new SimpleFilterRow("billno", "=", longValue));
        // A null expression appends nothing, so only the row text is cut.
        ok(dialog, null);

        String description = (String) bill.getModel().getValue("srcfiltercondition");
        assertEquals(("单据编号 = " + longValue).substring(0, 297) + "...", description);
    }

    @Test
    void entryConditionWritesRowRWithTheTypedExpressionInItsFormula() {
        // The entry variant targets row 1 of condentry, so filterdesc, filterjson and
        // filterformula are written on that row while row 0 stays null.
        CallerPlugin entryForm = caller("test_assigncfg_entry");
        IDataModel model = entryForm.getModel();
        model.batchCreateNewEntryRow("condentry", 2);
        FormShowHelper.showEntryFilterForm(entryForm, model, "demo_salorder", 1, "filterjson", "entryfilter");
        FormView dialog = lastChild(entryForm);
        rows(dialog).add(new SimpleFilterRow("billno", "=", "A"));
        ok(dialog, "billentry.qty > 1");

        assertEquals("单据编号 = A 且 明细.数量 > 1", model.getValue("filterdesc", 1));
        assertEquals(entryForm.returned, model.getValue("filterjson", 1));
        // The row value becomes a quoted literal, and the typed expression is parenthesized after
        // and.
        assertEquals("billno = 'A' and (billentry.qty > 1)", model.getValue("filterformula", 1));
        assertNull(model.getValue("filterformula", 0));
    }
}
