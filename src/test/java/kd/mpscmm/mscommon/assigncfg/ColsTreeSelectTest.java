/*
 * Exercises the field-tree selector dialog and the helpers that open it and take its result. A
 * fixed JSON tree, built once in the static block, feeds the dialog through SelectParams. Each
 * test's CallerPlugin receives every close and, through FormShowHelper's callbacks, writes the
 * picks into a configuration bill. The tests cover single and multi picks, cancel, blank or broken
 * trees, stepping search, header and entry pickers, the reference picker's tree, and how
 * MetaHelper prunes fields.
 */
package kd.mpscmm.mscommon.assigncfg;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormView;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.mpscmm.mscommon.assigncfg.common.consts.PropertyDataType;
import kd.mpscmm.mscommon.assigncfg.common.helper.FormShowHelper;
import kd.mpscmm.mscommon.assigncfg.common.helper.MetaHelper;
import kd.mpscmm.mscommon.common.colsAssist.SelectParams;

/** The field tree selector dialog, and FormShowHelper's field pickers with MetaHelper's tree. */
class ColsTreeSelectTest extends HostSupport {
    /**
     * Root demo_salorder with two header fields and one entry whose field ids carry the
     * "billentry." prefix; "amount" occurs in both the header and the entry, which the search test
     * relies on.
     */
    private static final String TREE;

    static {
        TreeNode root = new TreeNode("", "demo_salorder", "销售订单");
        root.addChild(new TreeNode("demo_salorder", "billno", "单据编号"));
        root.addChild(new TreeNode("demo_salorder", "amount", "合计金额"));
        TreeNode entry = new TreeNode("demo_salorder", "billentry", "明细");
        entry.addChild(new TreeNode("billentry", "billentry.qty", "数量"));
        entry.addChild(new TreeNode("billentry", "billentry.amount", "金额"));
        root.addChild(entry);
        TREE = SerializationUtils.toJsonString(root);
    }

    /**
     * One caller per test instance, so returned holds the result of the latest dialog closed in
     * that test.
     */
    private final CallerPlugin caller = new CallerPlugin();

    private FormView selector(String jsonTree, boolean multi) {
        SelectParams params = new SelectParams();
        params.setJsonTree(jsonTree);
        params.setMulti(multi);
        // toMap yields strings, which are copied into an Object-valued map of form parameters;
        // isReturnFullName keeps its default of true.
        return openForm("assigncfg_colstree_select", new HashMap<>(params.toMap()), caller);
    }

    private static TreeView tree(FormView view) {
        return view.getControl("tree");
    }

    /** The returned picks as "id text". */
    private static List<String> picks(String returned) {
        // The return data is a JSON list of objects with id and text, and each becomes "id text",
        // for example "billno 单据编号".
        return SerializationUtils.fromJsonStringToList(returned, Map.class).stream()
                .map(pick -> pick.get("id") + " " + pick.get("text")).collect(Collectors.toList());
    }

    @Test
    void okReturnsTheClickedNodeOrTheCheckedOnesAndCancelNothing() {
        FormView single = selector(TREE, false);
        // In single mode, ok returns the clicked node, here a field under billentry.
        tree(single).treeNodeClick("billentry", "billentry.qty");
        single.getControl("btnok").click();
        assertEquals(asList("billentry.qty 数量"), picks(caller.returned));

        FormView multi = selector(TREE, true);
        for (String id : asList("billno", "0", "nosuchnode", "billentry.amount")) {
            // "0" and "nosuchnode" are not nodes of TREE, so only billno and billentry.amount
            // appear in the result.
            tree(multi).checkNode(id);
        }
        multi.getControl("btnok").click();
        assertEquals(asList("billno 单据编号", "billentry.amount 金额"), picks(caller.returned));

        FormView cancelled = selector(TREE, false);
        tree(cancelled).treeNodeClick("demo_salorder", "billno");
        cancelled.getControl("btncancel").click();
        // returned held the multi pick before this point, so null here means the cancel still
        // reached the callback, with null data.
        assertNull(caller.returned);
        // Every dialog opened in this test has closed again.
        assertTrue(desktop.getChildViews().isEmpty());
    }

    @Test
    void aBlankOrBrokenTreeShowsOneMessageNode() {
        // A blank tree and unparsable JSON each yield a root that holds only a message.
        assertEquals("没有指定实体对象。", root(selector("", false), "tree").getText());
        assertEquals("字段树解析失败。", root(selector("{broken", false), "tree").getText());
    }

    @Test
    void searchStepsThroughTheMatchesWrapsAroundAndReportsNoMatch() {
        FormView view = selector(TREE, false);
        Search search = view.getControl("search");
        List<String> focused = new ArrayList<>();
        // "金额" matches amount and billentry.amount. The first two searches step through them, the
        // third finds no further match, stays on billentry.amount and reports completion, the
        // fourth wraps to amount, and "数量" jumps to billentry.qty.
        for (String text : asList("金额", "金额", "金额", "金额", "数量")) {
            search.enter(text);
            focused.add(tree(view).getTreeState().getFocusNodeId());
        }
        assertEquals(asList("amount", "billentry.amount", "billentry.amount", "amount", "billentry.qty"), focused);
        // Only the third search produced a message.
        assertEquals(asList("已完成搜索。"), view.getMessages());

        search.enter("无此字段");
        // A text with no match adds a different message.
        assertEquals(asList("已完成搜索。", "已完成搜索,没有找到搜索项。"), view.getMessages());
    }

    @Test
    void headerPickWritesTheTextAndIdOfTheFirstPick() {
        CallerPlugin bill = caller("msmod_assigncfg");
        // Opens the header field picker with a strategy that accepts every field, no exclusions
        // and single selection, under action id "field".
        FormShowHelper.showColsTreeForm(bill, "demo_salorder", field -> true, emptyList(), false, "field");
        FormView dialog = lastChild(bill);
        tree(dialog).treeNodeClick("demo_salorder", "billno");
        dialog.getControl("btnok").click();
        IDataModel model = bill.getModel();
        assertEquals(asList("单据编号", "billno"), asList(model.getValue("tgttriggerfield"), model.getValue("tgttriggerfieldkey")));

        FormShowHelper.showColsTreeForm(bill, "demo_salorder", field -> true, emptyList(), false, "field");
        // Ok without clicking a node returns an empty list, and the two fields keep their earlier
        // values.
        lastChild(bill).getControl("btnok").click();
        assertEquals("[]", bill.returned);
        assertEquals(asList("单据编号", "billno"), asList(model.getValue("tgttriggerfield"), model.getValue("tgttriggerfieldkey")));
    }

    @Test
    void entryPickWritesRowRAndSeveralTargetPicksFillRowsFromR() {
        CallerPlugin bill = caller("msmod_assigncfg");
        IDataModel model = bill.getModel();
        // The assertion at the end of this test sees four rows in all.
        model.batchCreateNewEntryRow("assignentry", 3);
        // Opens the field picker for row 1 of assignentry with a null exclusion list.
        FormShowHelper.showEntryColsTreeForm(bill, "demo_salorder", 1, field -> true, null, false, "entryfield");
        FormView dialog = lastChild(bill);
        tree(dialog).treeNodeClick("billentry", "billentry.qty");
        dialog.getControl("btnok").click();
        // The pick lands in row 1 only, with the text in the first named column and the id in the
        // second.
        assertEquals(asList("数量", "billentry.qty"), asList(model.getValue("srcassignfield", 1), model.getValue("srcassignfieldkey", 1)));

        // Two picks fill rows 1 and 2 while the other rows stay empty; the second column argument,
        // here tgtassignfield, receives the ids.
        FormShowHelper.closeCallSetEntryField(model, bill.getPageCache(),
                "[{\"id\":\"billno\",\"text\":\"单据编号\"},{\"id\":\"amount\",\"text\":\"合计金额\"}]", "tgtassignfieldkey", "tgtassignfield");
        assertEquals(asList(null, "billno", "amount", null), model.getEntryEntity("assignentry").stream()
                .map(row -> row.get("tgtassignfield")).collect(Collectors.toList()));
    }

    @Test
    void referencePickOffersTheHostPropertyTreeWithPkAndEntryPrefixes() {
        CallerPlugin bill = caller("msmod_assigncfg");
        // Opens the reference picker for row 0 with true as its fourth argument. The expected ids
        // include the primary key "id", header fields directly under the root and entry fields
        // with the "billentry." prefix.
        FormShowHelper.showEntryRefColsTreeForm(bill, "demo_salorder", 0, true, "reference");
        assertEquals(asList("demo_salorder", "id", "billno", "org", "biztime", "billstatus", "customer", "amount",
                "billentry", "billentry.material", "billentry.qty", "billentry.amount"), ids(root(lastChild(bill), "tree")));
    }

    @Test
    void metaHelperLeavesOutWhatTheStrategyTheFilterListOrTheDataTypesExclude() {
        // Rejecting BasedataProp drops org, customer and billentry.material.
        assertEquals(asList("demo_salorder", "billno", "biztime", "billstatus", "amount", "billentry", "billentry.qty", "billentry.amount"),
                treeIds(new MetaHelper(field -> !(field instanceof BasedataProp), "demo_salorder").buildTree2JSON(null, false)));
        // With the primary key included, excluding "billno" and "amount" by name also drops
        // billentry.amount, because names are compared without the entry prefix.
        assertEquals(asList("demo_salorder", "id", "org", "biztime", "billstatus", "customer", "billentry", "billentry.material", "billentry.qty"),
                treeIds(new MetaHelper(field -> true, "demo_salorder").buildTree2JSON(asList("billno", "amount"), true)));
        // Limiting the tree to number types keeps amount, billentry.qty and billentry.amount, and
        // the billentry node stays because it is not a field.
        assertEquals(asList("demo_salorder", "amount", "billentry", "billentry.qty", "billentry.amount"),
                treeIds(new MetaHelper(field -> true, "demo_salorder").buildTree2JSON(null, false, PropertyDataType.getNumberType())));
    }

    /**
     * Parses the JSON back into a TreeNode and lists its ids with HostSupport's ids.
     */
    private static List<String> treeIds(String json) {
        return ids(SerializationUtils.fromJsonString(json, TreeNode.class));
    }
}
