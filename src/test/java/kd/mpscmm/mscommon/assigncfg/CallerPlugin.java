/*
 * Stands in for a bill form during the tests. It records the action id and return data of each
 * closed dialog. For the five known action ids, it passes the returned JSON to the matching
 * FormShowHelper callback along with the configuration bill's field names; any other id, such as
 * "reference", is only recorded.
 */
package kd.mpscmm.mscommon.assigncfg;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.mpscmm.mscommon.assigncfg.common.helper.FormShowHelper;

/**
 * Plays the form that opens the selector dialogs through FormShowHelper and writes their data back when they close.
 */
public class CallerPlugin extends AbstractFormPlugin {
    /**
     * Public so the tests can read what the last closed dialog returned.
     */
    public String actionId;
    public String returned;

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        actionId = e.getActionId();
        // A cancelled dialog returns null, and the tests read that null here.
        returned = (String) e.getReturnData();
        switch (actionId) {
            case "field":
                FormShowHelper.closeCallSetField(getModel(), returned, "tgttriggerfield", "tgttriggerfieldkey");
                break;
            case "entryfield":
                // Unlike the header callbacks, the entry and filter callbacks also receive the
                // page cache.
                FormShowHelper.closeCallSetEntryField(getModel(), getPageCache(), returned, "srcassignfield", "srcassignfieldkey");
                break;
            case "operation":
                FormShowHelper.closeCallSetOperation(getModel(), returned, "tgttriggeraction", "tgttriggeractionkey");
                break;
            case "filter":
                FormShowHelper.closeCallSetFilter(getModel(), getPageCache(), returned, "srcfiltercondition", "srcfilterjson_tag", "srcfilterformula_tag");
                break;
            case "entryfilter":
                FormShowHelper.closeCallSetEntryCondition(getModel(), getPageCache(), returned, "filterdesc", "filterjson", "filterformula");
                break;
            default:
                break;
        }
    }
}
