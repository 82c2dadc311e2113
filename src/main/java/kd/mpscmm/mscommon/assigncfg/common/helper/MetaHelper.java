/*
 * Builds the JSON field tree of one entity for the selector dialog, pruning the fields the caller
 * does not want. buildTree2JSON takes the platform tree, then prunes the root's children against
 * the header fields and each entry node's children against that entry's fields. A field stays only
 * if the strategy accepts it, its name is not in the filter list and its mapped type is among the
 * requested ones. Nodes that find no FieldProp, such as entries and the primary key, are never
 * pruned.
 */
package kd.mpscmm.mscommon.assigncfg.common.helper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MaterialProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.UserProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.metadata.treebuilder.EntityFieldTreeBuildOption;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.mscommon.assigncfg.common.consts.PropertyDataType;
import kd.mpscmm.mscommon.business.strategy.IColsSelectStrategy;

/**
 * @Description 实体字段树辅助类
 */
public class MetaHelper {

	/**
	 * Asked first for every field; a field it rejects is dropped whatever the other filters say.
	 */
	private final IColsSelectStrategy selectStrategy;

	private final String entityNumber;

	public MetaHelper(IColsSelectStrategy selectStrategy, String entityNumber) {
		this.selectStrategy = selectStrategy;
		this.entityNumber = entityNumber;
	}

	/**
	 * @description: 构建字段树JSON：根节点为实体，单据头字段挂在根节点下，分录节点下为分录字段（id为“分录标识.字段标识”）。
	 * 策略不提供的、标识在filterFields中的、指定dataTypes时类型不在其中的字段不出现。
	 * @param filterFields 排除的字段标识
	 * @param includePkField 是否包含主键节点
	 * @param dataTypes 限定的字段类型，为空时不限定
	 */
	public String buildTree2JSON(List<String> filterFields, boolean includePkField, PropertyDataType... dataTypes) {
		// The entity type is fetched on every call; nothing is kept between builds.
		MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityNumber);
		EntityFieldTreeBuildOption option = new EntityFieldTreeBuildOption();
		option.setIncludeEntryEntityAsKeyPrefix(true);
		option.setIncludePKField(includePkField);
		TreeNode root = FormTreeBuilder.buildDynamicPropertyTree(entityType, option);

		// This pass sees the header fields and the entry nodes; entry nodes find no FieldProp in
		// this map and so survive.
		removeFields(root, entityType.getFields(), filterFields, dataTypes);
		// Entry nodes are recognised by their id in the entity's entries; a header field node
		// finds no entry and is skipped.
		for (TreeNode node : root.getChildren()) {
			EntityType entry = entityType.getEntries().get(node.getId());
			if (entry != null) {
				removeFields(node, entry.getFields(), filterFields, dataTypes);
			}
		}
		return SerializationUtils.toJsonString(root);
	}

	/**
	 * 移除不提供的字段节点；分录节点与主键节点不是字段，保留
	 */
	private void removeFields(TreeNode node, Map<String, FieldProp> fields, List<String> filterFields, PropertyDataType[] dataTypes) {
		node.getChildren().removeIf(child -> {
			// Strips the entry prefix before the lookup: "billentry.qty" gives "qty", while
			// "billno" has no dot, so indexOf returns -1, the start index becomes 0 and the whole
			// id is used.
			FieldProp field = fields.get(child.getId().substring(child.getId().indexOf('.') + 1));
			// A child with no matching field is kept.
			return field != null && !isOffered(field, filterFields, dataTypes);
		});
	}

	private boolean isOffered(FieldProp field, List<String> filterFields, PropertyDataType[] dataTypes) {
		if (!selectStrategy.isSelectable(field)) {
			return false;
		}
		// A null filter list excludes nothing by name. Names carry no entry prefix, so excluding
		// "amount" also drops "billentry.amount", as the tests show.
		if (filterFields != null && filterFields.contains(field.getName())) {
			return false;
		}
		// An empty type list accepts every type; otherwise the field's mapped type must be listed,
		// so with a list of real types a field that maps to null is dropped.
		return dataTypes.length == 0 || Arrays.asList(dataTypes).contains(getDataType(field));
	}

	/**
	 * 由字段类型得到主数据字段类型，子类型先于父类型判断
	 */
	private static PropertyDataType getDataType(FieldProp field) {
		// The first matching instanceof wins, so a field that is an instance of several listed
		// classes gets the type of the earliest branch; reordering these checks changes how such
		// fields are classified.
		if (field instanceof AmountProp) {
			return PropertyDataType.AMOUNT;
		} else if (field instanceof QtyProp) {
			return PropertyDataType.QTY;
		} else if (field instanceof DecimalProp) {
			return PropertyDataType.OTHERNUMBER;
		} else if (field instanceof LongProp) {
			return PropertyDataType.LONG;
		} else if (field instanceof IntegerProp) {
			return PropertyDataType.INT;
		} else if (field instanceof BooleanProp) {
			return PropertyDataType.BOOLEAN;
		} else if (field instanceof DateProp) {
			return PropertyDataType.DATE;
		} else if (field instanceof ComboProp) {
			return PropertyDataType.ENUM;
		} else if (field instanceof LargeTextProp) {
			return PropertyDataType.LARGE_TEXT;
		} else if (field instanceof TextProp) {
			return PropertyDataType.SIMPLE_TEXT;
		} else if (field instanceof MaterialProp) {
			return PropertyDataType.MATERIAL;
		} else if (field instanceof OrgProp) {
			return PropertyDataType.ORG;
		} else if (field instanceof UserProp) {
			return PropertyDataType.USER;
		} else if (field instanceof MulBasedataProp) {
			return PropertyDataType.MULTI_BASEDATA;
		} else if (field instanceof FlexProp) {
			return PropertyDataType.FLEX;
		} else if (field instanceof BasedataProp) {
			return PropertyDataType.OTHER_BASEDATA;
		}
		// Any other field class maps to null.
		return null;
	}
}
