package kd.mpscmm.mscommon.business.strategy;

import kd.bos.entity.property.FieldProp;

/**
 * 字段选择策略：由调用方传入，决定字段树提供哪些字段
 */
public interface IColsSelectStrategy {

    /**
     * @param property 实体字段
     * @return 是否在字段树中提供该字段
     */
    boolean isSelectable(FieldProp property);
}
