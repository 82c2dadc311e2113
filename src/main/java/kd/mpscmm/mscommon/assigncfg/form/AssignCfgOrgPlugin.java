/*
 * Edits the orgs assigned to one msmod_assigncfg record, which is identified by the "fid" custom
 * parameter. When the form is created, the stored org rows are queried into the "orgentry" entry
 * and mirrored into the multi-select field "orgf7". After that the two are kept in step: a new
 * orgf7 value rebuilds the entry, and deleting lines copies the entry back into orgf7. On btnsave,
 * all stored org rows for the record are deleted and the entry is written back as new
 * msmod_assigncfg_orgentity rows. The parent record is then re-saved through its save operation,
 * and the form closes.
 */
package kd.mpscmm.mscommon.assigncfg.form;

import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class AssignCfgOrgPlugin extends AbstractFormPlugin {
    @Override
    public void initialize() {
        // btnsave reaches click and the toolbar items reach itemClick only through these
        // registrations.
        addClickListeners("btnsave");
        addItemClickListeners(new String[] { "toolbar" });
    }

    public void itemClick(ItemClickEvent evt) {
        // Keys are lower-cased before matching, so the case of a toolbar item key does not matter.
        String itemKey = evt.getItemKey().toLowerCase();
        switch (itemKey){
            case "btnaddline":
                // Adding a line does not create a row here; it opens the orgf7 picker, and the new
                // orgf7 value is turned into rows by propertyChanged.
                openOrgF7();
                break;
            case "btndeleteline":
                refreshOrgf7();
                break;
            default:
                break;
        }
    }

    /**
     * Collects the org ids of the entry rows that hold an org and sets them as orgf7's value; rows
     * with no org are ignored.
     */
    private void refreshOrgf7(){
        DynamicObjectCollection curOrgList = getModel().getEntryEntity("orgentry");
        // A HashSet drops duplicates, so two rows for the same org give one id, and row order is
        // not kept.
        Set<Long> orgs = new HashSet<>();
        for(DynamicObject obj : curOrgList){
            if(obj.getDynamicObject("orgid")!=null){
                orgs.add(obj.getDynamicObject("orgid").getLong("id"));
            }
        }
        getModel().setValue("orgf7",orgs.toArray());
    }

    private void openOrgF7(){
        MulBasedataEdit base = getControl("orgf7");
        // Limits the picker to the org function of the selected business object's main org, with
        // the fallback chosen by getOrgFuncId.
        base.setOrgFuncId(getOrgFuncId(getModel().getValue("bizobjectid")));
        base.click();
    }

    /**
     * Walks from bizobjectid to the entity metadata, then to its main org property, then to that
     * property's org function. It returns "15" when any step is blank or missing, for example when
     * bizobjectid is empty or the entity declares no main org.
     */
    private String getOrgFuncId(Object bizObject) {
        if(StringUtils.isBlank(bizObject)){
            return "15";
        }
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(bizObject.toString());
        if (dataEntityType == null){
            return "15";
        }
        String mainOrg = dataEntityType.getMainOrg();
        if (StringUtils.isBlank(mainOrg)){
            return "15";
        }
        MainOrgProp org = (MainOrgProp) dataEntityType.getProperty(mainOrg);
        if (org == null){
            return "15";
        }
        String orgfuncid = org.getOrgFunc();
        if (!StringUtils.isBlank(orgfuncid)){
            return orgfuncid;
        }else {
            return "15";
        }

    }

    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String itemkey = control.getKey().toLowerCase();
        switch (itemkey){
            case "btnsave":
                Object billid = getView().getFormShowParameter().getCustomParam("fid");
                // Order matters: the stored org rows for the bill are deleted first, so the rows
                // inserted by saveData replace them rather than add to them.
                deleteEntry(billid);
                saveData();
                getView().close();

                break;
            default:
                break;
        }
    }

    /**
     * Fills the entry from stored rows, then mirrors the same orgs into orgf7.
     */
    public void afterCreateNewData(EventObject e){
        // Starts from an empty entry so the stored rows are not appended to existing ones.
        clearAllEntryRow();
        IDataModel model = this.getModel();
        Object billId  = this.getView().getFormShowParameter().getCustomParam("fid");
        QFilter qFilter = new QFilter("id","=",billId);
        // Each returned row carries one org entry's fields, aliased as orgid, isincludesuborg,
        // number and name.
        DynamicObjectCollection orgEntry = QueryServiceHelper.query("msmod_assigncfg","id," +
                "orgentry.orgid orgid," +
                "orgentry.isincludesuborg isincludesuborg," +
                "orgentry.orgid.number number," +
                "orgentry.orgid.name name",qFilter.toArray());
        // Ids are kept as strings here and converted to Long below; only rows that pass the
        // blank-number check are added.
        Set<String> orgSet = new HashSet<>();
        if(orgEntry!=null && orgEntry.size()>0){
            for(int rowIdx=0;rowIdx<orgEntry.size();++rowIdx){
                DynamicObject orgObj = orgEntry.get(rowIdx);

                String orgid = orgObj.getString("orgid");
                // A row with a blank org number is skipped and the later rows still load, each
                // into the entry row that createNewEntryRow returns.
                if(StringUtils.isBlank(orgObj.get("number"))){
                    continue;
                }//空number
                int entryRow = model.createNewEntryRow("orgentry");
                model.setValue("orgid",orgObj.get("orgid"),entryRow);
                model.setValue("isincludesuborg",orgObj.get("isincludesuborg"),entryRow);
                orgSet.add(orgid);
            }
        }
        // Converts to Long, the same id type refreshOrgf7 puts into orgf7, before mirroring the
        // loaded orgs.
        Set<Long> orgs = orgSet.stream().map(Long::valueOf).collect(Collectors.toSet());
        getModel().setValue("orgf7",orgs.toArray());

    }



    public void propertyChanged(PropertyChangedArgs e){
        String proName = e.getProperty().getName();
        // Only changes to orgf7 are handled; edits to entry fields do nothing here.
        if("orgf7".equals(proName)){
            refreshOrgEntity(e);
        }
    }

    /**
     * Rebuilds the entry from orgf7's new value and keeps each org's isincludesuborg flag. The old
     * flags are remembered by org id, the entry is cleared, one row is created per selected org,
     * and a remembered flag is restored when the same org is still selected. Example: the entry
     * holds org 100 with the flag set and the user adds org 200; the new entry has row 0 for 100
     * with its flag and row 1 for 200 with no flag set.
     */
    private void refreshOrgEntity(PropertyChangedArgs e){
        DynamicObjectCollection curOrgList = getModel().getEntryEntity("orgentry");
        Map<Long,Object> subOrgMap = new HashMap<>();
        for(DynamicObject curOrgObj : curOrgList){
            DynamicObject org = curOrgObj.getDynamicObject("orgid");
            if(org!=null){
                subOrgMap.put(org.getLong("id"),curOrgObj.get("isincludesuborg"));
            }
        }
        clearAllEntryRow();
        // Only the first change in the change set is read; its new value is the collection of
        // selected items, each holding its org under fbasedataId.
        DynamicObjectCollection orgCol = (DynamicObjectCollection) e.getChangeSet()[0].getNewValue();
        if(orgCol.size() == 0){
            // An empty selection leaves the entry cleared.
            return;
        }

        // The entry was just cleared, so the batch rows get indexes 0 to n-1, matching the indexes
        // in orgCol; an item with no org leaves its row blank.
        getModel().batchCreateNewEntryRow("orgentry",orgCol.size());
        int orgColSize=orgCol.size();
        for(int rowIdx=0;rowIdx<orgColSize;++rowIdx){
            DynamicObject orgObj = orgCol.get(rowIdx);
            DynamicObject org = orgObj.getDynamicObject("fbasedataId");
            if(org!=null){
                getModel().setValue("orgid",org,rowIdx);
                Object isIncludeSubOrg = subOrgMap.get(org.getLong("id"));
                if(isIncludeSubOrg!=null){
                    getModel().setValue("isincludesuborg",isIncludeSubOrg,rowIdx);
                }
            }
        }
    }

    /**
     * Each entry row becomes a standalone msmod_assigncfg_orgentity object. Each is linked to the
     * bill through a new msmod_assigncfg object that only has its id set, and seq is the row index
     * starting at 0.
     */
    private void saveData(){
        IDataModel model = this.getModel();
        Object assignCfgId  = this.getView().getFormShowParameter().getCustomParam("fid");
        DynamicObject assignCfgDym = BusinessDataServiceHelper.newDynamicObject("msmod_assigncfg");
        assignCfgDym.set("id",assignCfgId);

        DynamicObjectCollection orgCollection = model.getEntryEntity("orgentry");
        DynamicObject[] orgArr = new DynamicObject[orgCollection.size()];
        for(int rowIdx=0;rowIdx<orgCollection.size();rowIdx++){
            DynamicObject orgEntity = BusinessDataServiceHelper.newDynamicObject("msmod_assigncfg_orgentity");
            orgEntity.set("assigncfg",assignCfgDym);
            orgEntity.set("orgid",model.getValue("orgid",rowIdx));
            orgEntity.set("isincludesuborg",model.getValue("isincludesuborg",rowIdx));
            orgEntity.set("seq",rowIdx);
            orgArr[rowIdx] = orgEntity;
        }

        // The org rows are saved directly, not through an operation.
        SaveServiceHelper.save(orgArr);

        // The parent bill is then loaded by id and run through its save operation.
        DynamicObject[] assignCfgArray = BusinessDataServiceHelper.load(new Object[] { assignCfgId }, MetadataServiceHelper.getDataEntityType("msmod_assigncfg"));
        SaveServiceHelper.saveOperate("msmod_assigncfg", assignCfgArray, OperateOption.create());

        this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。","AssignCfgOrgPlugin_0",
                "mpscmm-mscommon-common", new Object[0]));

    }

    /**
     * Removes every stored org row whose assigncfg equals the given bill id.
     */
    private void deleteEntry(Object assignCfgId){
        QFilter qFilter = new QFilter("assigncfg","=",assignCfgId);
        DeleteServiceHelper.delete("msmod_assigncfg_orgentity", new QFilter[]{ qFilter });
    }

    private void clearAllEntryRow(){
        getModel().deleteEntryData("orgentry");
    }



}
