/*
 * Validates assignment-rule records on save by examining each entity's "matchentry" rows. For each
 * entity the bracket balance across all rows is checked first, then the row rules: an empty entry
 * collection is an error only when no template is referenced (tplid 0), and each row of match type
 * "B" must have a group value. Errors are added per entity without stopping, so one entity can
 * collect several messages.
 */
package kd.mpscmm.mscommon.assigncfg.op.validator;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class AssignCfgSaveValidator extends AbstractValidator {

    @Override
    public void validate() {

        for (ExtendedDataEntity dataEntity : this.dataEntities){
            checkMatchEntry(dataEntity);
        }
    }

    private void checkMatchEntry(ExtendedDataEntity dataEntity) {
        DynamicObject bill = dataEntity.getDataEntity();
        DynamicObjectCollection dynamicObjectCollection  = bill.getDynamicObjectCollection("matchentry");
        // 校验括号是否匹配
        if (!checkBracketMatch(dynamicObjectCollection )){
            this.addErrorMessage(dataEntity, ResManager.loadKDString("左括号与右括号不匹配，请重新设置。", "AssignCfgSaveValidator_1", "mpscmm-mscommon-common"));
        }
        // Runs even after a bracket error, so a bill can report both problems at once.
        checkMatchGroup(dataEntity, dynamicObjectCollection);
    }

    /**
     *
     * 1、未引用模板（tplid为0）时，字段分录不允许没有数据；
     * 2、匹配类型为B的分录，“分组关系”不允许存在空值。
     * @param dataEntity
     * @return void
     */
    private void checkMatchGroup(ExtendedDataEntity dataEntity, DynamicObjectCollection entries) {
        DynamicObject bill = dataEntity.getDataEntity();
        if (ObjectUtils.isEmpty(entries)){
            Long tplid = bill.getLong("tplid");
            // With a nonzero tplid an empty entry collection is accepted, and the return skips the
            // row loop because there are no rows to check.
            if (0L == tplid){
                this.addErrorMessage(dataEntity, ResManager.loadKDString("字段映射分录不能为空。", "AssignCfgSaveValidator_2", "mpscmm-mscommon-common"));
            }
            return;
        }

        for(int rowIdx = 0; rowIdx < entries.size(); rowIdx++){
            DynamicObject entry = entries.get(rowIdx);
            String matchtype = entry.getString("matchtype");
            if("B".equals(matchtype)){
                Object matchgroup = entry.get("matchgroup");
                if (null == matchgroup){
                    // rowIdx is zero-based, so the third row is reported as row 3.
                    this.addErrorMessage(dataEntity, String.format(
                            ResManager.loadKDString("第%1$d行：“分组关系”为空。", "AssignCfgSaveValidator_0", "mpscmm-mscommon-common"), rowIdx + 1));
                }
            }
        }
    }

    /**
     * 括号匹配算法
     * 遍历分录，将左括号逐个加入栈尾；
     * 每个右括号消去栈尾的左圆括号，无法消去时放入栈中
     * 若最后栈为空，则匹配成功
     * @param dynamicObjectCollection
     * @return boolean
     */
    private boolean checkBracketMatch(DynamicObjectCollection dynamicObjectCollection) {

        // No rows means no brackets, so an empty collection counts as balanced.
        if (ObjectUtils.isEmpty(dynamicObjectCollection)){
            return true;
        }
        Deque<String> stack = new ArrayDeque<>(dynamicObjectCollection.size());
        for (DynamicObject dynamicObject : dynamicObjectCollection){
                String leftBracket = dynamicObject.getString("leftbracket");
                if (StringUtils.isNotBlank(leftBracket)){
                    // split("") yields one string per character, so "((" adds two "(" entries at
                    // the tail in order.
                    stack.addAll(Arrays.asList(leftBracket.split("")));
                }

                String rightBracketStr = dynamicObject.getString("rightbracket");
                if (StringUtils.isNotBlank(rightBracketStr)){
                    String[] rightBrackets =  rightBracketStr.split("");
                    for (String rightBracket : rightBrackets){
                        // Each right-bracket character cancels one "(" at the tail; otherwise it
                        // is kept in the deque. For example, row 1 left "(" and row 2 right "))":
                        // the first ")" removes "(", the second finds nothing to cancel and stays,
                        // giving false.
                        if ("(".equals(stack.peekLast())){
                            stack.pollLast();
                        }else {
                            stack.push(rightBracket);
                        }
                    }
                }
        }
        // Empty only when every left bracket was cancelled and no right bracket was left
        // unmatched.
        return stack.isEmpty();
    }
}
