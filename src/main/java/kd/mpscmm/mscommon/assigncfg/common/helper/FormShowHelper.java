/*
 * Opens modal picker forms for filter conditions, bill operations and field trees, and writes what
 * those forms return back into the data model when their close callbacks run. The show and
 * callback methods share state through the plugin's page cache: "entitynumbercachekey" and
 * "fieldnodes" hold the entity whose serialized field tree was last built, and "rowIndex" holds
 * the entry row being edited. Filter callbacks resolve the entity type from the cached entity
 * number, and entry callbacks parse the cached row index, so the matching show method must run
 * first. The operation-item methods fill an operation combo from an entity's metadata.
 */
package kd.mpscmm.mscommon.assigncfg.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.botp.BillTreeBuildParameter;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.treebuilder.EntityFieldTreeBuildOption;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.mscommon.assigncfg.common.consts.PropertyDataType;
import kd.mpscmm.mscommon.business.strategy.IColsSelectStrategy;
import kd.mpscmm.mscommon.common.colsAssist.SelectParams;

/**
 * @Description 表单弹出辅助类
 */
public class FormShowHelper {

	/**
	 * @description: 单据模型弹出条件过滤器窗口
	 * @param formPlugin 表单插件
	 * @param dataModel 数据模型
	 * @param entityNumber 单据编码
	 * @param filterJsonKey dataModel中字段
	 * @param closeCallBackActionId 回调回跳控件标识
	 */
	public static void showFilterForm(AbstractFormPlugin formPlugin, IDataModel dataModel, String entityNumber, String filterJsonKey, String closeCallBackActionId) {
		// The stored filter JSON is passed on as "formula" so the condition form opens showing the
		// filter already saved in this header field.
		String filterJson = dataModel.getDataEntity().getString(filterJsonKey);
		
		// 从缓存中加载字段树
		String fieldNodes = formPlugin.getPageCache().get("fieldnodes");
		
		// 若缓存中的单据编码与当前模型的单据编码不匹配
		String entityNumberCache = formPlugin.getPageCache().get("entitynumbercachekey");
		// If the cached entity number is empty or differs, the new number is recorded and
		// fieldNodes is blanked to force a rebuild. For example, with A cached and B requested, B
		// is stored and B's tree is built, so A's tree is not reused.
		if (StringUtils.isEmpty(entityNumberCache) || !entityNumberCache.equals(entityNumber)) {
			formPlugin.getPageCache().put("entitynumbercachekey", entityNumber);
			fieldNodes = "";
		}
		// isBlank also covers a tree that was never cached, where the cache returns nothing.
		if (StringUtils.isBlank(fieldNodes)) {
			MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityNumber);
			BillTreeBuildParameter parameter = new BillTreeBuildParameter(entityType);
			// Turning off the physical-only restriction lets the tree offer more than physically
			// stored fields.
			parameter.setOnlyPhysicsField(false);
			TreeNode treeNode = EntityParseHelper.buildBillTreeNodes(parameter);
			// The tree is cached as JSON under "fieldnodes", so later opens for the same entity
			// skip the metadata load and tree build.
			fieldNodes = SerializationUtils.toJsonString(treeNode);
			formPlugin.getPageCache().put("fieldnodes", fieldNodes);
		}
		
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("assigncfg_filtercondition");
		showParameter.getCustomParams().put("formula", filterJson);
		showParameter.getCustomParams().put("entitynumber", entityNumber);
		showParameter.getCustomParams().put("treenodes", fieldNodes);
		// The action id lets the plugin's close handler tell this form's result apart; that result
		// is the JSON that closeCallSetFilter parses.
		showParameter.setCloseCallBack(new CloseCallBack(formPlugin, closeCallBackActionId));
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		IFormView view = formPlugin.getView();
		view.showForm(showParameter);
	}
	
	/**
	 * @description: 分录模型弹出条件过滤器窗口
	 * @param formPlugin 表单插件
	 * @param dataModel 数据模型
	 * @param entityNumber 单据编码
	 * @param currentRowIndex 当前行号
	 * @param filterJsonKey dataModel中字段
	 * @param closeCallBackActionId 回调回跳控件标识
	 */
	public static void showEntryFilterForm(AbstractFormPlugin formPlugin, IDataModel dataModel, String entityNumber, int currentRowIndex, String filterJsonKey, String closeCallBackActionId) {
		// The existing filter JSON is read from the given entry row rather than from the header.
		String filterJson = (String)dataModel.getValue(filterJsonKey, currentRowIndex);
		
		// 从缓存中加载字段树
		String fieldNodes = formPlugin.getPageCache().get("fieldnodes");
		// 若缓存中的单据编码与当前模型的单据编码不匹配
		String entityNumberCache = formPlugin.getPageCache().get("entitynumbercachekey");
		// This uses the same entity-number check and tree cache as showFilterForm, so header and
		// entry filters share one cached tree per page.
		if (StringUtils.isEmpty(entityNumberCache) || !entityNumberCache.equals(entityNumber)) {
			formPlugin.getPageCache().put("entitynumbercachekey", entityNumber);
			fieldNodes = "";
		}
		if (StringUtils.isBlank(fieldNodes)) {
			MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityNumber);
			BillTreeBuildParameter parameter = new BillTreeBuildParameter(entityType);
			parameter.setOnlyPhysicsField(false);
			TreeNode treeNode = EntityParseHelper.buildBillTreeNodes(parameter);
			fieldNodes = SerializationUtils.toJsonString(treeNode);
			formPlugin.getPageCache().put("fieldnodes", fieldNodes);
		}
		// The row index is cached as text so closeCallSetEntryCondition writes to this same row.
		// Each entry show call overwrites it, so only one pending row is remembered at a time.
		formPlugin.getPageCache().put("rowIndex", String.valueOf(currentRowIndex));
		
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("assigncfg_filtercondition");
		showParameter.getCustomParams().put("formula", filterJson);
		showParameter.getCustomParams().put("entitynumber", entityNumber);
		showParameter.getCustomParams().put("treenodes", fieldNodes);
		showParameter.setCloseCallBack(new CloseCallBack(formPlugin, closeCallBackActionId));
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		IFormView view = formPlugin.getView();
		view.showForm(showParameter);
	}
	
	/**
	 * @description: 弹出单据操作窗口
	 * @param formPlugin 表单插件
	 * @param entityNumber 单据编码
	 * @param closeCallBackActionId 回调回跳控件标识
	 */
	public static void showOperationForm(AbstractFormPlugin formPlugin, String entityNumber, String closeCallBackActionId) {
		// The entity number is the only custom parameter the operation form receives.
		Map<String, Object> params = new HashMap<>();
		params.put("entitynumber", entityNumber);
		
		// 弹出表单
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("assigncfg_operation");
		showParameter.getCustomParams().putAll(params);
		showParameter.setCloseCallBack(new CloseCallBack(formPlugin, closeCallBackActionId));
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		IFormView view = formPlugin.getView();
		view.showForm(showParameter);
	}
	
	/**
	 * @description: 显示字段下拉框
	 * @param formPlugin
	 * @param entityNumber
	 * @param selectStrategy
	 * @param filterFields
	 * @param includePkField
	 * @param closeCallBackActionId
	 */
	public static void showColsTreeForm(AbstractFormPlugin formPlugin, String entityNumber, IColsSelectStrategy selectStrategy, List<String> filterFields, boolean includePkField, String closeCallBackActionId, PropertyDataType ...dataTypes) {
		// No row index is cached here, so this result pairs with the header callback
		// closeCallSetField.
		SelectParams params = new SelectParams();
		MetaHelper meta = new MetaHelper(selectStrategy, entityNumber);
		// The tree JSON comes from MetaHelper, built with the given strategy, field filter,
		// primary-key flag and data types.
		String jsonTree = meta.buildTree2JSON(filterFields, includePkField, dataTypes);
		params.setJsonTree(jsonTree);
		
		// 弹出表单
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("assigncfg_colstree_select");
		showParameter.getCustomParams().putAll(params.toMap());
		showParameter.setCloseCallBack(new CloseCallBack(formPlugin, closeCallBackActionId));
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		IFormView view = formPlugin.getView();
		view.showForm(showParameter);
	}
	
	/**
	 * @description: 显示字段下拉框
	 * @param formPlugin
	 * @param entityNumber
	 * @param currentRowIndex
	 * @param selectStrategy
	 * @param filterFields
	 * @param includePkField
	 * @param closeCallBackActionId
	 */
	public static void showEntryColsTreeForm(AbstractFormPlugin formPlugin, String entityNumber, int currentRowIndex, IColsSelectStrategy selectStrategy, List<String> filterFields, boolean includePkField, String closeCallBackActionId, PropertyDataType ...dataTypes) {
		SelectParams params = new SelectParams();
		MetaHelper meta = new MetaHelper(selectStrategy, entityNumber);
		String jsonTree = meta.buildTree2JSON(filterFields, includePkField, dataTypes);
		// This builds the same tree as showColsTreeForm, but also records the row so
		// closeCallSetEntryField can target it.
		params.setJsonTree(jsonTree);
		
		// 记录当前行号
		formPlugin.getPageCache().put("rowIndex", String.valueOf(currentRowIndex));
		
		// 弹出表单
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("assigncfg_colstree_select");
		showParameter.getCustomParams().putAll(params.toMap());
		showParameter.setCloseCallBack(new CloseCallBack(formPlugin, closeCallBackActionId));
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		IFormView view = formPlugin.getView();
		view.showForm(showParameter);
	}
	
	/**
	 * @description: 显示引用字段下拉框
	 * @param formPlugin
	 * @param entityNumber
	 * @param currentRowIndex
	 * @param includePkField
	 * @param closeCallBackActionId
	 * @param dataTypes
	 */
	public static void showEntryRefColsTreeForm(AbstractFormPlugin formPlugin, String entityNumber, int currentRowIndex, boolean includePkField, String closeCallBackActionId, PropertyDataType ...dataTypes) {
		SelectParams params = new SelectParams();
		// The tree is built directly from the entity metadata instead of through a select
		// strategy.
		MainEntityType type = MetadataServiceHelper.getDataEntityType(entityNumber);
		EntityFieldTreeBuildOption option = new EntityFieldTreeBuildOption();
		// Entry field keys are prefixed with their entry entity key, so same-named fields in
		// different entries stay distinct.
		option.setIncludeEntryEntityAsKeyPrefix(true);
		option.setIncludePKField(includePkField);
		TreeNode node = FormTreeBuilder.buildDynamicPropertyTree(type, option);
		params.setJsonTree(SerializationUtils.toJsonString(node));
		// 记录当前行号
		formPlugin.getPageCache().put("rowIndex", String.valueOf(currentRowIndex));
		
		// 弹出表单
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("assigncfg_colstree_select");
		showParameter.getCustomParams().putAll(params.toMap());
		showParameter.setCloseCallBack(new CloseCallBack(formPlugin, closeCallBackActionId));
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		IFormView view = formPlugin.getView();
		view.showForm(showParameter);
	}
	
	/**
	 * @description: （分单）关闭回调，设置条件
	 * @param dataModel 数据模型
	 * @param pageCache 页面缓存
	 * @param returnData 回调返回数据
	 * @param filterDesc dataModel中字段
	 * @param filterJson dataModel中字段
	 * @param filterFormula dataModel中字段
	 */
	public static void closeCallSetFilter(IDataModel dataModel, IPageCache pageCache, String returnData, String filterDesc, String filterJson, String filterFormula) {
		// The entity type comes from the number cached by the filter show methods, so one of them
		// must have run for this entity first.
		CRCondition crCondition = SerializationUtils.fromJsonString(returnData, CRCondition.class);
		String entityNumCache = pageCache.get("entitynumbercachekey");
		FilterBuilder filterBuilder = new FilterBuilder(EntityMetadataCache.getDataEntityType(entityNumCache), crCondition.getFilterCondition());
		
		// 生成filterConditionList
		filterBuilder.buildFilter(false);
		String[] scripts = filterBuilder.buildFilterScript();
		
		// Element 0 of the script array is the simple-filter script; it is merged with the
		// advanced expression.
		String expression = buildFormula(scripts[0], crCondition.getExpression());
		
   		// A missing translation is treated as empty text so the length check below cannot fail on
   		// null.
   		String exprTran = crCondition.getExprTran() == null ? "" : crCondition.getExprTran();
   		// Text over 300 characters is cut to 297 plus "...", so the shown value is at most 300
   		// characters. For example, a 350-character text becomes its first 297 characters plus
   		// "...".
   		String destValueShow = exprTran.length() > 300 ? exprTran.substring(0, 297) + "..." : exprTran;
   		dataModel.setValue(filterDesc, destValueShow);
   		// The raw returned JSON is kept so reopening the form can restore the condition; the
   		// formula holds the combined script.
   		dataModel.setValue(filterJson, returnData);
   		dataModel.setValue(filterFormula, expression);
	}
	
	/**
	 * @description: （分录）关闭回调，设置条件
	 * @param dataModel 数据模型
	 * @param pageCache 页面缓存
	 * @param returnData 回调返回数据
	 * @param filterDesc dataModel中字段
	 * @param filterJson dataModel中字段
	 * @param filterFormula dataModel中字段
	 */
	public static void closeCallSetEntryCondition(IDataModel dataModel, IPageCache pageCache, String returnData, String filterDesc, String filterJson, String filterFormula) {
		CRCondition crCondition = SerializationUtils.fromJsonString(returnData, CRCondition.class);
		String entityNumCache = pageCache.get("entitynumbercachekey");
		FilterBuilder filterBuilder = new FilterBuilder(EntityMetadataCache.getDataEntityType(entityNumCache), crCondition.getFilterCondition());
		
		// 生成filterConditionList
		filterBuilder.buildFilter(false);
		String[] scripts = filterBuilder.buildFilterScript();
		
   		String exprTran = crCondition.getExprTran() == null ? "" : crCondition.getExprTran();
   		String destValueShow = exprTran.length() > 300 ? exprTran.substring(0, 297) + "..." : exprTran;
   		// The row comes from showEntryFilterForm. If it was never cached, Integer.parseInt throws
   		// NumberFormatException.
   		String rowIndex = pageCache.get("rowIndex");
   		dataModel.setValue(filterDesc, destValueShow, Integer.parseInt(rowIndex));
   		dataModel.setValue(filterJson, returnData, Integer.parseInt(rowIndex));
   		// Description, raw JSON and formula all go to the same cached row.
   		dataModel.setValue(filterFormula, buildFormula(scripts[0], crCondition.getExpression()), Integer.parseInt(rowIndex));
	}
	
	/**
	 * @description: 由简单过滤条件与高级过滤条件生成公式
	 * @param expression 简单过滤条件
	 * @param advExpression 高级过滤条件
	 */
	private static String buildFormula(String expression, String advExpression) {
		// When both parts are non-blank they are joined, with the advanced part in parentheses.
		// For example, "a = 1" and "b > 2 or c < 3" give "a = 1 and (b > 2 or c < 3)". When only
		// the advanced part is set, it is used alone. Otherwise the simple script is returned
		// unchanged, even if blank.
		if (StringUtils.isNotBlank(expression) && StringUtils.isNotBlank(advExpression)) {
			expression = expression + " and (" + advExpression + ")";
		}else if (StringUtils.isBlank(expression) && StringUtils.isNotBlank(advExpression)) {
			expression = advExpression;
		}
		return expression;
	}
	
	/**
	 * @description: 关闭回调，设置字段（单头）
	 * @param dataModel 数据模型
	 * @param returnData 回调返回数据
	 * @param field dataModel中字段
	 * @param fieldKey dataModel中字段
	 */
	public static void closeCallSetField(IDataModel dataModel, String returnData, String field, String fieldKey) {
		// An empty or absent selection leaves the fields unchanged. Only the first selected
		// element is used.
		JSONArray jsonArr = SerializationUtils.fromJsonString(returnData, JSONArray.class);
		if (jsonArr == null || jsonArr.isEmpty()) {
			return;
		}
		JSONObject jsonObject = jsonArr.getJSONObject(0);
		if (jsonObject == null || jsonObject.isEmpty()) {
			return;
		}
		// The node's "text" goes to the display field and its "id" to the key field.
		dataModel.setValue(field, jsonObject.get("text"));
		dataModel.setValue(fieldKey, jsonObject.get("id"));
	}
	
	/**
	 * @description: 关闭回调，设置操作（单头）
	 * @param dataModel 数据模型
	 * @param returnData 回调返回数据
	 * @param field dataModel中字段
	 * @param fieldKey dataModel中字段
	 */
	public static void closeCallSetOperation(IDataModel dataModel, String returnData, String field, String fieldKey) {
		// The operation form returns a single map. Its "name" fills the display field and its
		// "key" fills the key field.
		Map<String, Object> param = SerializationUtils.fromJsonString(returnData, Map.class);
		if (param == null || param.isEmpty()) {
			return;
		}
		dataModel.setValue(field, param.get("name"));
		dataModel.setValue(fieldKey, param.get("key"));
	}
	
	/**
	 * @description: 关闭回调，设置字段（单体）
	 * @param dataModel 数据模型
	 * @param pageCache 页面缓存
	 * @param returnData 回调返回数据
	 * @param field dataModel中字段
	 * @param fieldKey dataModel中字段
	 */
	public static void closeCallSetEntryField(IDataModel dataModel, IPageCache pageCache, String returnData, String field, String fieldKey) {
		String currentRowIndex = pageCache.get("rowIndex");
		// The row index is parsed before the selection is checked, so a missing cached index fails
		// even when nothing was selected.
		int rowIndex = Integer.parseInt(currentRowIndex);
		JSONArray jsonArr = SerializationUtils.fromJsonString(returnData, JSONArray.class);
		if (jsonArr == null || jsonArr.isEmpty()) {
			return;
		}
		// 兼容分录目标字段
		if ("tgtassignfield".equals(fieldKey)) {
			if (jsonArr.size() != 1) {
				// Only size - 1 rows are appended, because the current row takes the first
				// selection.
				dataModel.appendEntryRow("assignentry", rowIndex, jsonArr.size() - 1);
			}
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				dataModel.setValue(field, jsonObject.get("text"), rowIndex);
				dataModel.setValue(fieldKey, jsonObject.get("id"), rowIndex);
				rowIndex++;
			}
		} else {
			// For any other key, only the first selected element is written, into the cached row.
			JSONObject jsonObject = jsonArr.getJSONObject(0);
			dataModel.setValue(field, jsonObject.get("text"), Integer.parseInt(currentRowIndex));
			dataModel.setValue(fieldKey, jsonObject.get("id"), Integer.parseInt(currentRowIndex));
		}
	}
	
	/**
	 * Fills the operation combo with the operations of the entity referenced by the header field
	 * entityKey. Each item shows the localized operation name and holds the operation key. If the
	 * control is absent, nothing happens; if no entity is selected, the items are cleared.
	 */
	public static void setOperationItems(IDataModel dataModel, IFormView view, String entityKey, String operationKey) {
		DynamicObject entity = dataModel.getDataEntity().getDynamicObject(entityKey);
		 ComboEdit opEdit = view.getControl(operationKey);
		 if (null == opEdit) {
			 return;
		 }
		 if (entity == null) {
			 opEdit.setComboItems(null);
			 return;
		 }
		 String entityNum = entity.getString("number");
		 // The operation list is looked up in the metadata cache by the referenced entity's
		 // "number".
		 List<Map<String, Object>> operations = EntityMetadataCache.getDataEntityOperate(entityNum);
		 List<ComboItem> comboItems = new ArrayList<ComboItem>(16);
		 for(Map<String, Object> operation : operations) {
			String opKey = (String)operation.get("key");
			// Each operation's "name" is a map of localized texts, which LocaleString.fromMap
			// turns into the item caption.
			Map<String, String> opName = (Map<String, String>)operation.get("name");
			comboItems.add(new ComboItem(LocaleString.fromMap(opName), opKey));
		 }
		 
		 // Setting the list replaces any items from an earlier entity.
		 opEdit.setComboItems(comboItems);
	}
	
	/**
	 * @description: 设置分录操作项
	 * @param dataModel 数据模型
	 * @param view 界面模型
	 * @param bizEntity 业务单据字段
	 * @param operationKey 操作字段
	 * @param entryNumber 分录字段
	 * @param rowIdx 行号
	 */
	public static void setEntryOperationItems(IDataModel dataModel, IFormView view, String bizEntity, String operationKey, String entryNumber, int rowIdx) {
		// This is the entry-row version of setOperationItems: the entity comes from row rowIdx of
		// entry entryNumber. That row is read before any null check, so the index must point to an
		// existing row.
		DynamicObject entity = dataModel.getEntryRowEntity(entryNumber, rowIdx).getDynamicObject(bizEntity);
		ComboEdit opEdit = view.getControl(operationKey);
		if (null == opEdit) {
			return;
		}
		// A cleared entity reference empties the combo, so no stale operations stay selectable.
		if (entity == null) {
			opEdit.setComboItems(null);
			return;
		}
		String entityNum = entity.getString("number");
		List<Map<String, Object>> operations = EntityMetadataCache.getDataEntityOperate(entityNum);
		List<ComboItem> comboItems = new ArrayList<ComboItem>(16);
		for (Map<String, Object> operation : operations) {
			String opKey = (String)operation.get("key");
			Map<String, String> opName = (Map<String, String>)operation.get("name");
			comboItems.add(new ComboItem(LocaleString.fromMap(opName), opKey));
		}
		// As in the header version, an entity with no operations yields an empty list rather than
		// null.
		opEdit.setComboItems(comboItems);
	}
}
