/*
 * Edits a recycler's items through JSONArray commands, where element 0 carries the data and later
 * elements give positions; the JSONObject-based can* checks all return false here. Each of
 * insertItems, updateItems, appendItems and removeItems changes the raw item list first, then the
 * widget data store, and calls refreshAll to notify the whole list. The raw list is edited before
 * widgets are built because buildItemWidgets reads the data from it by position. The same position
 * is used to index both stores.
 */
package com.taobao.android.dinamicx.widget.recycler.manager.operator;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.analysis.v3.PipelineContext;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.DXRecyclerWidgetNode;
import com.taobao.android.dinamicx.widget.recycler.manager.datasource.ItemDataStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 以Jsonobject为数据结构处理的JSONArray类型的数据，以index为依据处理数据
 */
public class JsonArrayOperator extends BaseItemOperator {
    /**
     * Every JSONObject-based check returns false; edits go through the JSONArray methods below
     * instead.
     */
    @Override
    public boolean canInsert(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, @NonNull JSONObject params) {
        return false;
    }

    @Override
    public boolean canInsertWithHandler(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, @NonNull JSONObject params, PipelineContext pipelineContext) {
        return false;
    }

    @Override
    public boolean canInsertAt(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, JSONObject params, boolean isAnimated, PipelineContext pipelineContext) {
        return false;
    }

    @Override
    public boolean canUpdate(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, JSONObject params) {
        return false;
    }

    @Override
    public boolean canUpdateWithHandler(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, @NonNull JSONObject params, PipelineContext pipelineContext) {
        return false;
    }

    @Override
    public boolean canRemove(DXRecyclerWidgetNode dxRecyclerCellWidgetNode, @NonNull JSONObject params, PipelineContext pipelineContext) {
        return false;
    }

    /**
     * 在指定位置插入数据
     */
    public void insertItems(DXRecyclerWidgetNode recyclerWidgetNode, JSONArray params) {
        JSONArray array = params;
        // A null or empty command is ignored. Element 0 is the data: a JSONObject for one item or
        // a JSONArray for several.
        if (array == null || array.size() <= 0) {
            return;
        }

        Object json = array.get(0);
        ItemDataStore dataStore = getDataStore(recyclerWidgetNode);
        if (json == null || dataStore == null || dataStore.isDestroyed()) {

            return;
        }

        // With no valid index, the insert appends at the store's current count.
        int targetPos = dataStore.getCount();

        if (array.size() > 1) {
            try {
                Integer index = array.getInteger(1);
                if (index != null) {
                    // The index is clamped into 0..count: with 5 items, 9 becomes 5, -2 becomes 0
                    // and 3 stays 3. A value that getInteger cannot convert throws, is caught, and
                    // leaves the append position.
                    if (index > dataStore.getCount()) {
                        targetPos = dataStore.getCount();
                    } else if (index < 0) {
                        targetPos = 0;
                    } else {
                        targetPos = index;
                    }
                }
            } catch (Exception e) {
            }
        }

        if (array.size() > 2) {
            try {
                // 读取但不使用第三个参数
                array.getBooleanValue(2);
            } catch (Exception e) {
            }
        }

        if (json instanceof JSONObject) {
            // 获取到数据，在指定位置进行数据的插入
            JSONObject data = (JSONObject) json;

            if (targetPos < 0 || targetPos > dataStore.getCount()) {
                // 超出范围.
                return;
            }

            // The raw list gets the data only if it exists and targetPos fits its size, which can
            // differ from the store count; the widget insert below runs either way.
            if (getItems(recyclerWidgetNode) != null && targetPos >= 0 && targetPos <=
                          getItems(recyclerWidgetNode).size()) {
                getItems(recyclerWidgetNode).add(targetPos, data);
            }

            // No pipeline context is passed; the new widget is built for targetPos before
            // refreshAll notifies the whole list.
            dataStore.insertItem(targetPos, createItemWidget(recyclerWidgetNode, data, getItemWidgets(recyclerWidgetNode), targetPos, null));
            refreshAll(recyclerWidgetNode);
        } else if (json instanceof JSONArray) {
            // 获取到数据，在指定位置进行数据的插入

            if (targetPos < 0 || targetPos > dataStore.getCount()) {
                // 超出范围.
                return;
            }

            if (getItems(recyclerWidgetNode) != null && targetPos >= 0 && targetPos <=
                          getItems(recyclerWidgetNode).size()) {
                getItems(recyclerWidgetNode).addAll(targetPos, (JSONArray) json);
            }

            // Widgets are built from the raw list for the range from targetPos up to targetPos
            // plus the number of new items, so 3 items inserted at 2 build positions 2, 3 and 4;
            // the raw insert above must therefore come first.
            ArrayList<DXWidgetNode> newItemWidgets = buildItemWidgets(recyclerWidgetNode, getItems(recyclerWidgetNode),
                    getItemWidgets(recyclerWidgetNode), targetPos, targetPos + ((JSONArray)
                            json).size()
                    , null);
            // An empty build inserts nothing and skips the refresh.
            if (newItemWidgets != null && !newItemWidgets.isEmpty()) {
                dataStore.insertItems(targetPos, newItemWidgets);
                refreshAll(recyclerWidgetNode);
            }
        }
    }

    /**
     * 更新指定位置的数据
     */
    public void updateItems(DXRecyclerWidgetNode recyclerWidgetNode, JSONArray params) {
        // At least two elements are required, even for the batch form; in the single form element
        // 0 is the data and element 1 the index.
        if (params != null && params.size() > 1) {
            Object param = params.get(0);
            if (param == null) {
                return;
            }
            if (param instanceof JSONObject) {
                JSONObject node = (JSONObject) param;

                // A missing or unconvertible index stays -1, which bindItem treats as out of range
                // when local update is enabled.
                int targetPos = -1;
                try {
                    Integer index = params.getInteger(1);
                    if (index != null) {
                        targetPos = index;
                    }
                } catch (Exception e) {
                }

                bindItem(recyclerWidgetNode, node, FastCutHeaderConfig.create(null), targetPos, null);
            } else if (param instanceof JSONArray) {

                JSONArray nodes = (JSONArray) param;

                // The batch form pairs nodes[i] with orders[i], so nodes [a, b] with orders [4, 1]
                // rebind a at 4 and b at 1; without an orders array at element 2, nothing is
                // rebound.
                Object orders = params.size() > 2 ? params.get(2) : null;
                // this is the targetPos order.
                if (orders instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) orders).size(); ++i) {
                        // A failing entry, such as a null order or orders longer than nodes, is
                        // skipped and the loop continues.
                        try {
                            int targetPos = ((JSONArray) orders).getInteger(i);
                            JSONObject item = nodes.getJSONObject(i);

                            bindItem(recyclerWidgetNode,
                                    item, FastCutHeaderConfig.create(null), targetPos, null);
                        } catch (Exception e) {
                            // ignore error
                        }
                    }
                }
            }

            // Refreshes the whole list for any non-null element 0, even when nothing was rebound.
            refreshAll(recyclerWidgetNode);

        }
    }

    /**
     * insert at the end ..
     */
    public void appendItems(DXRecyclerWidgetNode recyclerWidgetNode, JSONArray params) {
        if (params == null || params.size() <= 0) {
            return;
        }

        // Only a JSONArray in element 0 is handled; a single JSONObject is ignored here.
        Object json = params.get(0);
        ArrayList<DXWidgetNode> newItemWidgets = null;
        if (json instanceof JSONArray) {
            // 获取到数据，在末尾进行数据的插入
            JSONArray data = (JSONArray) json;
            int targetPos = 0;
            if (getItems(recyclerWidgetNode) != null) {

                // The old raw size becomes the start position, so 4 existing items plus 2 new give
                // targetPos 4 and widgets for positions 4 and 5.
                targetPos = getItems(recyclerWidgetNode).size();
                getItems(recyclerWidgetNode).addAll(data);
            }


            newItemWidgets = buildItemWidgets(recyclerWidgetNode, getItems(recyclerWidgetNode),
                    getItemWidgets(recyclerWidgetNode), targetPos, getItems(recyclerWidgetNode).size()
                    , null);
            ItemDataStore dataStore = getDataStore(recyclerWidgetNode);
            // Widgets are inserted and the list refreshed only if the build produced nodes and the
            // store exists and is not destroyed.
            if (newItemWidgets != null && !newItemWidgets.isEmpty() && dataStore != null && !dataStore.isDestroyed()) {
                dataStore.insertItems(targetPos, newItemWidgets);
                refreshAll(recyclerWidgetNode);
            }
        }
    }

    /**
     * 删除指定位置的数据
     */
    public void removeItems(DXRecyclerWidgetNode recyclerWidgetNode, JSONArray params) {

        if (params != null && params.size() > 0) {
            Object param = params.get(0);
            if (param == null) {
                return;
            }
            boolean modified = false;
            // Positions are removed one at a time in the given order, and each removal shifts
            // later items down, so [1, 2] on a, b, c, d removes b and then d. Elements that are
            // not Integer, such as Long values or strings, are skipped.
            if (param instanceof JSONArray) {
                Iterator iterator = ((JSONArray) param).iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (element == null || !(element instanceof Integer)) {
                        continue;
                    }
                    int targetPos = (Integer)element;

                    // The call comes before the ||, so it runs for every position even after
                    // modified becomes true.
                    modified = removeItemAt(recyclerWidgetNode, targetPos) || modified;
                }
            } else if (param instanceof Integer) {
                int targetPos = (Integer)param;

                modified = removeItemAt(recyclerWidgetNode, targetPos) || modified;
            }
            // The refresh happens only if at least one position was removed from the widget store.
            if (modified) {
                refreshAll(recyclerWidgetNode);
            }
        }
    }

    private boolean removeItemAt(DXRecyclerWidgetNode recyclerWidgetNode, int targetPos) {
        // The raw list is trimmed separately from the store, so an index valid for only one of
        // them changes only that one.
        if (getItems(recyclerWidgetNode) != null && targetPos >= 0 && targetPos < getItems
                (recyclerWidgetNode).size()) {
            getItems(recyclerWidgetNode).remove(targetPos);
        }

        boolean modified = false;
        ItemDataStore dataStore = getDataStore(recyclerWidgetNode);
        // Returns true only if the store exists, is not destroyed, and the position is within its
        // count; a removal from the raw list alone reports false.
        if (dataStore != null && !dataStore.isDestroyed()) {
            if (targetPos < 0 || targetPos >= dataStore.getCount()) {
                // do nothing.
                modified = false;
            } else {
                dataStore.removeItem(targetPos);
                modified = true;
            }
        }

        return modified;
    }

    @Override
     ArrayList<DXWidgetNode> buildItemWidgets(DXRecyclerWidgetNode itemWidgetNode, List<Object> dataArray, List<DXWidgetNode> itemWidgets, int startPos, int endPos, PipelineContext pipelineContext) {
        return super.buildItemWidgets(itemWidgetNode, dataArray, itemWidgets, startPos, endPos, pipelineContext);
    }
}
