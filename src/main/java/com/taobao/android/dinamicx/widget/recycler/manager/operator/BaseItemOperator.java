/*
 * Base for operators that change a recycler's items while keeping two stores in step: the raw data
 * list from getCellItems and the widget-node store from getDataSource. Most helpers forward
 * directly to DXRecyclerWidgetNode, and changes are announced through refreshAll, a full change
 * notification. bindItem replaces one item in both stores, or in the fast-cut modes only marks the
 * existing widget for reparse or relayout. Subclasses answer the abstract can* checks for insert,
 * update and remove requests given as a JSONObject; canMove answers false unless overridden.
 */
package com.taobao.android.dinamicx.widget.recycler.manager.operator;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.analysis.v3.PipelineContext;
import com.taobao.android.dinamicx.config.DXConfigCenter;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.DXNodeConfig;
import com.taobao.android.dinamicx.widget.DXRecyclerWidgetNode;
import com.taobao.android.dinamicx.widget.recycler.manager.ItemWidgetHelper;
import com.taobao.android.dinamicx.widget.recycler.manager.datasource.ItemDataList;
import com.taobao.android.dinamicx.widget.recycler.manager.datasource.ItemDataStore;
import com.taobao.android.dinamicx.widget.DXRecyclerItemWidgetNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要是处理Insert, remove.delete等逻辑
 */
public abstract class BaseItemOperator {
    /**
     * 获取list数据
     */
    public List<Object> getItems(DXRecyclerWidgetNode dxRecyclerCellWidgetNode) {
        return dxRecyclerCellWidgetNode.getCellItems();
    }

    /**
     * 获取DataStore
     */
    public ItemDataList getDataStore(DXRecyclerWidgetNode dxRecyclerWidgetNode) {
        // The returned ItemDataList is used as an ItemDataStore by callers here, holding one
        // widget node per position.
        return dxRecyclerWidgetNode.getDataSource();
    }

    /**
     * 转发创建
     */
    public DXWidgetNode createItemWidget(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, @NonNull Object data, List<DXWidgetNode> itemWidgets, int pos, PipelineContext pipelineContext) {
        return dxRecyclerCellWidgetNode.createItemWidget(data, itemWidgets, pos, pipelineContext);
    }

    /**
     * 提供Item下 Cell的外界调用
     */
    DXRecyclerItemWidgetNode findListItemWidget(DXWidgetNode dxWidgetNode) {
        return ItemWidgetHelper.findListItemWidget(dxWidgetNode);
    }

    /**
     * 通知外界进行刷新
     */
    void notifyRefresh(DXRecyclerWidgetNode recyclerWidgetNode, String type, int start, int end, String posStr, boolean posChanged) {
        // Always passes false as the first flag; type, start, end, posStr and posChanged go
        // through unchanged.
        recyclerWidgetNode.notifyItemsChanged(false, type, start, end, posStr, posChanged);
    }

    void refreshAll(DXRecyclerWidgetNode recyclerWidgetNode) {
        // Full refresh: type "all", start -1, end 0, no position string and posChanged true.
        notifyRefresh(recyclerWidgetNode,
                "all", -1, 0, null, true);
    }


    public ArrayList<DXWidgetNode> getItemWidgets(DXRecyclerWidgetNode recyclerWidgetNode) {
        return recyclerWidgetNode.getCellItemWidgets();


    }

    public void updateAttribute(DXRecyclerWidgetNode recyclerWidgetNode, int itemPos, String attrData) {
        recyclerWidgetNode.updateItemAttribute(itemPos, attrData);
    }

    /**
     * 绑定指定位置的数据
     */
    void bindItem(DXRecyclerWidgetNode recyclerWidgetNode, Object data, FastCutHeaderConfig headerConfig, int itemPos, PipelineContext pipelineContext) {
        // With local item update disabled, the recycler node's updateItemData does the whole job,
        // and neither store is touched here.
        if (!DXConfigCenter.isLocalItemUpdateEnabled()) {
            recyclerWidgetNode.updateItemData(data,
                    itemPos, pipelineContext);
            return;
        }

        if (recyclerWidgetNode.getCellItems() != null) {
            // The raw list is replaced only at an in-range position; an out-of-range pos, such as
            // 5 on a 5-item list, is skipped silently.
            if (itemPos >= 0 && itemPos < recyclerWidgetNode.getCellItems().size()) {

                recyclerWidgetNode.getCellItems().set(itemPos, data);
            }
        }

        ItemDataStore dataStore = getDataStore(recyclerWidgetNode);
        if (dataStore == null) {
            return;
        }

        // This check comes after the raw list change, so a destroyed store or an out-of-range pos
        // still leaves the raw list updated wherever the position was valid for it.
        if (dataStore.isDestroyed() || itemPos < 0 || itemPos >= dataStore.getCount()) {
            // do nothing.
            return;
        }

        // Cut type 0 or a null config rebuilds the widget from the new data; a null result from
        // createItemWidget keeps the old widget in place.
        if (headerConfig == null || headerConfig.getCutType() == 0) {
            DXWidgetNode newItemWidget =
                    createItemWidget(recyclerWidgetNode, data, recyclerWidgetNode.getCellItemWidgets(), itemPos,
                    pipelineContext);
            if (newItemWidget != null) {
                dataStore.setItem(itemPos, newItemWidget);
            }
        } else {
            // FastCut
            if (headerConfig.getCutType() == 1 ||
                        headerConfig.getCutType() == 2) {
                DXWidgetNode itemWidgetNode = dataStore.getItem(itemPos);
                if (itemWidgetNode == null) {
                    return;
                }

                DXNodeConfig.DXNodeConfigBuilder configBuilder = new DXNodeConfig.DXNodeConfigBuilder()
                        .withParse(true).withLayout(true);
                DXNodeConfig nodeConfig = configBuilder.withState
                        (headerConfig.getCutType() == 1 ?
                                1 : 2).build();
                // Header type 0 requests a reparse and type 1 a relayout with that config; other
                // header types set neither.
                if (headerConfig.getHeaderType() == 0) {
                    itemWidgetNode.setNeedParse(nodeConfig);

                } else if (headerConfig.getHeaderType() == 1) {
                    itemWidgetNode.setNeedLayout(nodeConfig);
                }
            }

        }
    }

    /**
     * 生成ItemWidget
     */
    ArrayList<DXWidgetNode> buildItemWidgets(DXRecyclerWidgetNode recyclerWidgetNode, List<Object> dataArray, List<DXWidgetNode> itemWidgets, int startPos, int endPos, PipelineContext pipelineContext) {
        return recyclerWidgetNode.buildItemWidgets(dataArray, itemWidgets, startPos, endPos, pipelineContext);
    }

    /**
     * Abstract checks for insert, update and remove requests; JsonArrayOperator answers false to
     * each.
     */
    public abstract boolean canInsert(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, @NonNull JSONObject params);

    /**
     * the same as canInsert but with pipelineContext support.
     */
    public abstract boolean canInsertWithHandler(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, @NonNull JSONObject params, PipelineContext pipelineContext);

    public abstract boolean canInsertAt(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, JSONObject params, boolean isAnimated, PipelineContext pipelineContext);

    public abstract boolean canUpdate(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, JSONObject params);

    /**
     * the same as canUpdate but with pipelineContext support.
     */
    public abstract boolean canUpdateWithHandler(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, @NonNull JSONObject params, PipelineContext pipelineContext);

    public abstract boolean canRemove(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, @NonNull JSONObject params, PipelineContext pipelineContext);

    /**
     * move item 的处理
     */
    public boolean canMove(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, JSONObject params, PipelineContext pipelineContext) {
        // 默认move是不被支持的
        return false;
    }
}
