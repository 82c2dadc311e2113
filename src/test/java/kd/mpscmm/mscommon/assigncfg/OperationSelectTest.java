/*
 * Tests the operation picker assigncfg_operation opened on demo_salorder with a shared
 * CallerPlugin. The selector lists entry rows of key, name and type. btnok returns the selected
 * row as a JSON map and closes, while cancel closes with action id none and returns nothing.
 * Further tests check FormShowHelper's round trip that writes the picked operation into a bill,
 * and its calls that fill operation combos from an entity. items flattens combo items to
 * value-and-caption strings for comparison.
 */
package kd.mpscmm.mscommon.assigncfg;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.ComboEdit;
import kd.mpscmm.mscommon.assigncfg.common.helper.FormShowHelper;

/** The operation selector dialog and FormShowHelper's operation calls. */
class OperationSelectTest extends HostSupport {
    private final CallerPlugin caller = new CallerPlugin();

    private FormView selector() {
        Map<String, Object> params = new HashMap<>();
        params.put("entitynumber", "demo_salorder");
        return openForm("assigncfg_operation", params, caller);
    }

    /**
     * Each item becomes its value, a space and its locale caption, so the first item of the full
     * list starts with save.
     */
    private static List<String> items(IFormView view, String comboKey) {
        return view.<ComboEdit>getControl(comboKey).getComboItems().stream()
                .map(item -> item.getValue() + " " + item.getCaption().getLocaleValue()).collect(Collectors.toList());
    }

    @Test
    void listsSaveSubmitAndDoNothingOperationsAndReturnsTheClickedOne() {
        FormView view = selector();
        // Rows must appear in this order: save, submit, then refresh, whose type is donothing.
        assertEquals(asList("save 保存 save", "submit 提交 submit", "refresh 刷新 donothing"), view.getModel().getEntryEntity("entryentity")
                .stream().map(row -> row.get("key") + " " + row.get("name") + " " + row.get("type")).collect(Collectors.toList()));

        // selectRows takes a zero-based index, so 1 picks submit, the second row.
        view.<EntryGrid>getControl("entryentity").selectRows(1);
        view.getControl("btnok").click();

        Map<String, Object> expected = new HashMap<>();
        expected.put("key", "submit");
        expected.put("name", "提交");
        expected.put("type", "submit");
        assertEquals(expected, SerializationUtils.fromJsonString(caller.returned, Map.class));
        // btnok also closes the dialog, which leaves the desktop without children.
        assertTrue(desktop.getChildViews().isEmpty());
    }

    @Test
    void cancelClosesAndReturnsNothing() {
        selector().getControl("cancel").click();
        // The callback still fires with the none action id from openForm, but no data comes back.
        assertEquals("none", caller.actionId);
        assertNull(caller.returned);
        assertTrue(desktop.getChildViews().isEmpty());
    }

    @Test
    void roundTripWritesTheNameAndKeyOfThePickedOperation() {
        CallerPlugin bill = caller("msmod_assigncfg");
        FormShowHelper.showOperationForm(bill, "demo_salorder", "operation");
        FormView dialog = lastChild(bill);
        // Index 2 is refresh: its name goes to tgttriggeraction and its key to
        // tgttriggeractionkey.
        dialog.<EntryGrid>getControl("entryentity").selectRows(2);
        dialog.getControl("btnok").click();
        IDataModel model = bill.getModel();
        assertEquals(asList("刷新", "refresh"), asList(model.getValue("tgttriggeraction"), model.getValue("tgttriggeractionkey")));

        // Cancelling a second dialog must leave both fields as the first pick wrote them.
        FormShowHelper.showOperationForm(bill, "demo_salorder", "operation");
        lastChild(bill).getControl("cancel").click();
        assertEquals(asList("刷新", "refresh"), asList(model.getValue("tgttriggeraction"), model.getValue("tgttriggeractionkey")));
    }

    @Test
    void operationCombosOfferTheOperationsOfTheChosenEntity() {
        CallerPlugin bill = caller("msmod_assigncfg");
        IDataModel model = bill.getModel();
        // The combo lists every operation the entity has, including audit, which the selector list
        // above does not show.
        List<String> all = asList("save 保存", "submit 提交", "audit 审核", "refresh 刷新");
        model.setValue("tgtentity", salOrderObject());
        FormShowHelper.setOperationItems(model, bill.getView(), "tgtentity", "tgttriggerop");
        assertEquals(all, items(bill.getView(), "tgttriggerop"));

        // A null entity leaves the combo items null. A combo key the view lacks is only called, so
        // the test just requires that no exception escapes.
        model.setValue("tgtentity", null);
        FormShowHelper.setOperationItems(model, bill.getView(), "tgtentity", "tgttriggerop");
        assertNull(bill.getView().<ComboEdit>getControl("tgttriggerop").getComboItems());
        FormShowHelper.setOperationItems(model, bill.getView(), "tgtentity", "nosuchcombo");

        // The entry variant reads bizentity from condentry row 1 and must produce the same items
        // in the operation combo.
        CallerPlugin entryForm = caller("test_assigncfg_entry");
        entryForm.getModel().batchCreateNewEntryRow("condentry", 2);
        entryForm.getModel().setValue("bizentity", salOrderObject(), 1);
        FormShowHelper.setEntryOperationItems(entryForm.getModel(), entryForm.getView(), "bizentity", "operation", "condentry", 1);
        assertEquals(all, items(entryForm.getView(), "operation"));
    }
}
