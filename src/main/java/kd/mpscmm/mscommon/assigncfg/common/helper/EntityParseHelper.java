/*
 * Regroups the platform's field tree of a bill so that header fields sit under a synthetic
 * "billhead" node while entry nodes stay directly under the root, with billhead placed first.
 */
package kd.mpscmm.mscommon.assigncfg.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.designer.botp.BillTreeBuildParameter;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;
import kd.bos.metadata.treebuilder.EntityFieldTreeBuildOption;
import kd.bos.metadata.treebuilder.FormTreeBuilder;

/**
 * @Description 单据字段树解析辅助类
 */
public class EntityParseHelper {

	/**
	 * @description: 构建单据字段树：根节点为实体，“billhead”（单据头）下为单据头字段，
	 * 每个分录节点下为分录字段（id为“分录标识.字段标识”）。节点id即过滤公式与表达式中的变量名。
	 * @param parameter 构建参数
	 */
	public static TreeNode buildBillTreeNodes(BillTreeBuildParameter parameter) {
		MainEntityType entityType = parameter.getEntityType();
		EntityFieldTreeBuildOption option = new EntityFieldTreeBuildOption();
		// Entry fields get ids such as "billentry.qty", which keeps them apart from header fields
		// of the same name.
		option.setIncludeEntryEntityAsKeyPrefix(true);
		TreeNode root = FormTreeBuilder.buildDynamicPropertyTree(entityType, option);

		TreeNode billHead = new TreeNode(root.getId(), "billhead",
				ResManager.loadKDString("单据头", "EntityParseHelper_0", "mpscmm-mscommon-common"));
		List<TreeNode> children = new ArrayList<>();
		children.add(billHead);
		for (TreeNode node : root.getChildren()) {
			// A root child whose id names an entry stays at root level; any other child is a
			// header field and is moved under billhead.
			if (entityType.getEntries().containsKey(node.getId())) {
				children.add(node);
			} else {
				node.setParentid(billHead.getId());
				billHead.addChild(node);
			}
		}
		// Replacing the child list puts billhead ahead of every entry node.
		root.setChildren(children);
		return root;
	}
}
