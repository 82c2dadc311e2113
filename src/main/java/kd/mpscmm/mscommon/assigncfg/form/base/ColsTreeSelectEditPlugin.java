/*
 * Shows a tree built from a JSON string in the form's custom parameters and returns the user's
 * choice to the parent form. After data binding, the tree is parsed and bound in single- or
 * multi-select mode, as the parameters say. On btnok, the checked node ids (multi) or the focused
 * node id (single) are collected. Each id is looked up in a freshly parsed copy of the tree, and a
 * JSON array of id/text pairs goes back to the parent. Search steps through the matching nodes one
 * per Enter and keeps the matches, the position and the last text in the page cache between
 * requests.
 */
package kd.mpscmm.mscommon.assigncfg.form.base;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mpscmm.mscommon.common.colsAssist.SelectParams;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Title:字段多选树界面插件
 * </p>
 * Description<br/>
 * <ul>
 * <li>在其他插件提供TreeJson以选择</li>
 * <li>选择确定可返回给父页面</li>
 * </ul>
 */
public class ColsTreeSelectEditPlugin extends AbstractFormPlugin implements TreeNodeClickListener,
        TreeNodeCheckListener, SearchEnterListener {

    /**
     * 表单显示参数
     */
    private SelectParams params;

    /**
     * Localized messages used as placeholder root texts and as search tips.
     */
    private static String getMsgColsTreeSelectNotObj() {
        return ResManager.loadKDString("没有指定实体对象。",
                "ColsTreeSelectEditPlugin_0", "mpscmm-mscommon-common", new Object[0]);
    }

    private static String getMsgColsTreeSelectFieldFail() {
        return ResManager.loadKDString("字段树解析失败。", "ColsTreeSelectEditPlugin_1",
                "mpscmm-mscommon-common", new Object[0]);
    }

    private static String getMsgColsTreeSelectCompleteNoSel() {
        return ResManager.loadKDString("已完成搜索,没有找到搜索项。",
                "ColsTreeSelectEditPlugin_2", "mpscmm-mscommon-common", new Object[0]);
    }

    private static String getMsgColsTreeSelectComplete() {
        return ResManager.loadKDString("已完成搜索。", "ColsTreeSelectEditPlugin_3",
                "mpscmm-mscommon-common", new Object[0]);
    }

    /**
     * 获取表单显示参数
     *
     * @return SelectParams
     */
    private SelectParams getParams() {
        // Built from the custom params on first use and reused by later calls on the same plugin
        // instance.
        if (params == null) {
            params = new SelectParams();
            params.fillByFormShowParameter(this.getView().getFormShowParameter().getCustomParams());
        }
        return params;
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        bindTree();
    }

    /**
     * Adds the parsed root, or a placeholder root with id "0" when the JSON is blank or cannot be
     * read.
     */
    private void bindTree() {
        TreeNode rootNode = parseTree();
        TreeView tree = this.getView().getControl("tree");
        tree.addNode(rootNode);
        boolean isMulti = getParams().isMulti();
        tree.setMulti(isMulti);
    }

    private TreeNode parseTree() {
        String treeStr = getParams().getJsonTree();

        // With no JSON the tree holds only a placeholder node "0"; getReturnInfo skips that id, so
        // choosing it returns nothing.
        if (StringUtils.isBlank(treeStr)) {
            return new TreeNode("", "0", ColsTreeSelectEditPlugin.getMsgColsTreeSelectNotObj());
        }
        TreeNode rootNode = null;
        try {
            rootNode = SerializationUtils.fromJsonString(treeStr, TreeNode.class);
        } catch (Exception e) {
            rootNode = new TreeNode("", "0", ColsTreeSelectEditPlugin.getMsgColsTreeSelectFieldFail());
            Log log = LogFactory.getLog(ColsTreeSelectEditPlugin.class);
            log.error(String.format("字段树解析失败:jsonTree[%s]", treeStr), e);
        }

        return rootNode;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        switch (key) {
            case "btnok":
                // The parent receives a JSON string of objects with "id" and "text", not a Java
                // list.
                List<String> ids = getSelectedNodeId();
                JSONArray returnInfo = getReturnInfo(ids);
                this.getView().returnDataToParent(SerializationUtils.toJsonString(returnInfo));
                this.getView().close();

                break;
            case "btncancel":
                // Cancel closes the form without returning data.
                this.getView().close();
                break;
            default:
                break;
        }
    }

    /**
     * In single-select mode, stores the clicked node id under "selectedNodeIds" in the page cache,
     * with a blank id stored as an empty string; multi-select mode ignores clicks.
     * getSelectedNodeId reads the focused node from the tree state instead.
     */
    @Override
    public void treeNodeClick(TreeNodeEvent e) {
        if (getParams().isMulti()) {
            return;
        }
        String currNodeId = (String) e.getNodeId();
        if (StringUtils.isBlank(currNodeId)) {
            currNodeId = "";
        }
        this.getPageCache().put("selectedNodeIds", currNodeId);
    }

    /**
     * 获取选择的树节点ID，多选时取勾选节点，单选时取焦点节点
     *
     * @return List<String>
     */
    private List<String> getSelectedNodeId() {
        TreeView tree = this.getControl("tree");
        TreeView.TreeState treeState = tree.getTreeState();
        if (getParams().isMulti()) {
            // In multi-select mode the result is the checked ids exactly as the tree state reports
            // them.
            return treeState.getCheckedNodeIds();
        }
        List<String> ids = new ArrayList<String>();
        // Single-select mode always returns a one-element list holding whatever the focus id is.
        String nodeId = treeState.getFocusNodeId();
        ids.add(nodeId);
        return ids;
    }

    /**
     * Re-parses the tree from the parameters instead of reading the control, then looks up each
     * id. The placeholder id "0" and any ids not found are dropped, so the array can be shorter
     * than ids; a null list gives an empty array.
     */
    private JSONArray getReturnInfo(List<String> ids) {
        JSONArray jsonArr = new JSONArray(16);
        if (ids == null) {
            return jsonArr;
        }
        TreeNode tree = parseTree();
        // 从树中查出每个id文本
        TreeNode node = null;
        for (String id : ids) {
            if ("0".equals(id)) {
                continue;
            }
            node = tree.getTreeNode(id, 6);
            if (node != null) {
                JSONObject jsonObject = new JSONObject(2);
                jsonObject.put("id", node.getId());
                jsonObject.put("text", node.getText());
                jsonArr.add(jsonObject);
            }
        }
        return jsonArr;
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("btncancel", "btnok");
        Search search = this.getControl("search");
        search.addEnterListener(this);
        TreeView tree = this.getControl("tree");
        tree.addTreeNodeClickListener(this);
        tree.addTreeNodeCheckListener(this);
    }

    @Override
    public void search(SearchEnterEvent e) {
        String searchText = e.getText();
        TreeNode rootNode = this.parseTree();
        List<TreeNode> treeNodes = null;
        // 获取页面缓存和页面ID
        IPageCache pageCache = this.getPageCache();
        String pageId = this.getView().getPageId();
        // 页面缓存当前搜索的节点
        String searchNodesCacheKey = pageId + "_searchNodes";
        // 页面缓存所有匹配的树节点
        String matchNodesCacheKey = pageId + "_matchNodes";
        // 页面缓存上次搜索的内容
        String oldSearchTextCacheKey = pageId + "_oldSearchText";
        // 页面缓存每次已搜索的节点索引
        String searchIndexCacheKey = pageId + "_searchIndex";
        // 搜索框旧值
        String oldSearchText = pageCache.get(oldSearchTextCacheKey);
        // The new text is stored right away, so the next Enter compares against this one.
        pageCache.put(oldSearchTextCacheKey, searchText);

        String matchNodesCache = pageCache.get(matchNodesCacheKey);
        // 搜索文本为新值或缓存的搜索节点为空时，重新搜索
        if ((oldSearchText != null && !oldSearchText.equals(searchText))
                || StringUtils.isBlank(matchNodesCache)) {
            // A new search also resets the index to "0" so the walk begins at the first match.
            treeNodes = rootNode.getTreeNodeListByText(new LinkedList<TreeNode>(), searchText, 16);
            pageCache.put(matchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
            pageCache.put(searchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
            pageCache.put(searchIndexCacheKey, String.valueOf(0));
        } else {
            // Same text as last time: the cached list is reused, so the position is kept.
            String searchNodesCache = pageCache.get(searchNodesCacheKey);

            // 定位缓存的节点不存在时，使用所有匹配的节点
            if (StringUtils.isBlank(searchNodesCache)) {
                treeNodes = SerializationUtils.fromJsonStringToList(matchNodesCache, TreeNode.class);
            } else {
                treeNodes = SerializationUtils.fromJsonStringToList(searchNodesCache, TreeNode.class);
            }
        }
        // 查找到节点为空时提示并重置缓存
        // 提示已完成查找时清空索引并提示
        // 其余情况，点击并聚焦下一个已查找到的节点
        if (treeNodes.isEmpty()) {
            // With no match, the current text is searched again, that result and index 0 are
            // stored, and the not-found tip is shown.
            treeNodes = rootNode.getTreeNodeListByText(new LinkedList<TreeNode>(), searchText, 16);
            pageCache.put(matchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
            pageCache.put(searchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
            pageCache.put(searchIndexCacheKey, String.valueOf(0));
            this.getView().showTipNotification(ColsTreeSelectEditPlugin.getMsgColsTreeSelectCompleteNoSel());
        } else {
            // 获取树控件
            TreeView treeView = this.getView().getControl("tree");
            // 不为空表示已经查找过一次了
            if (StringUtils.isNotEmpty(pageCache.get(searchIndexCacheKey))) {
                int indexCache = Integer.parseInt(pageCache.get(searchIndexCacheKey));
                // 索引位置小于集合大小，即缓存中还存在下一个节点
                if (indexCache < treeNodes.size()) {
                    // Selecting the node, showing its parent and focusing it lets a single-select
                    // user confirm the match with btnok, since getSelectedNodeId reads the focus.
                    treeView.treeNodeClick(treeNodes.get(indexCache).getParentid(), treeNodes.get(indexCache).getId());
                    treeView.showNode(treeNodes.get(indexCache).getParentid());
                    treeView.focusNode(treeNodes.get(indexCache));
                    // 索引自增
                    indexCache++;
                    pageCache.put(searchIndexCacheKey, String.valueOf(indexCache));
                } else {
                    // 已查找完所有节点
                    this.getView().showTipNotification(ColsTreeSelectEditPlugin.getMsgColsTreeSelectComplete());
                    // 查完后重置索引
                    pageCache.put(searchIndexCacheKey, String.valueOf(0));
                }
            } else {
                treeView.treeNodeClick(treeNodes.get(0).getParentid(), treeNodes.get(0).getId());
                treeView.showNode(treeNodes.get(0).getParentid());
                treeView.focusNode(treeNodes.get(0));
                pageCache.put(searchIndexCacheKey, String.valueOf(0));
            }
            // The list is written back so the next Enter reuses it.
            pageCache.put(searchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
        }
    }

    @Override
    public void treeNodeCheck(TreeNodeCheckEvent e) {

    }
}
