/*
 * Keeps the operation business-rule records of one target entity in step with a list of operation
 * keys. It deletes all of the entity's records, then saves one new record per non-blank key.
 */
package kd.mpscmm.mscommon.assigncfg.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * @Description 操作业务规则注册辅助类：目标单执行这些操作后触发赋值
 */
public class OpRegisterHelper {

	/**
	 * @description: 将实体的注册操作替换为ops（空白的操作标识不注册，空列表即清空）
	 * @param entityNumber 目标单实体编码
	 * @param ops 操作标识
	 */
	public static void updateOpBizRuleSet(String entityNumber, List<String> ops) {
		// Deleting first makes the call a replacement: operations registered earlier but absent
		// from ops disappear.
		DeleteServiceHelper.delete("bos_opbizruleset", new QFilter("entitynumber", "=", entityNumber).toArray());
		List<DynamicObject> ruleSets = new ArrayList<>();
		for (String op : ops) {
			// Duplicate keys are not merged; each occurrence becomes its own record.
			if (StringUtils.isNotBlank(op)) {
				DynamicObject ruleSet = BusinessDataServiceHelper.newDynamicObject("bos_opbizruleset");
				ruleSet.set("entitynumber", entityNumber);
				ruleSet.set("operationkey", op);
				ruleSets.add(ruleSet);
			}
		}
		// With no non-blank keys the array is empty, which leaves the entity with no registered
		// operations.
		SaveServiceHelper.save(ruleSets.toArray(new DynamicObject[0]));
	}
}
