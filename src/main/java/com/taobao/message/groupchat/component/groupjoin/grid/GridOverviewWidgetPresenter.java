/*
 * Keeps the model of a grid overview. fullListItems holds every item, listItems holds the visible
 * prefix, and operationItems holds the operation buttons, whose icon content comes from the
 * subclass's getOperationContent. Grid capacity is spanCount * maxRowCount, and buttons take their
 * cells first, so each change to buttons or data ends by recomputing the visible prefix through
 * resetDataItems. Buttons are identified by type and content, so a subclass must return distinct
 * content for each event id. Every mutating method is synchronized on the presenter, and
 * listAdapter is only read in this class, never assigned.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import android.support.v7.widget.RecyclerView;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 宫格式Overview组件的基类 <br>
 */
public abstract class GridOverviewWidgetPresenter {

    protected RecyclerView.Adapter listAdapter;

    protected OverviewDataObject data;

    public GridOverviewWidgetPresenter() {
        data = new OverviewDataObject();
    }

    /**
     * 获取数据结构模型 <br>
     * {@link OverviewDataObject} {@link OverviewListItemDataObject} <br>
     *
     * @return OverviewDataObject数据
     */
    public OverviewDataObject getData() {
        return data;
    }

    /**
     * 获取List数据
     *
     * @return 返回列表List数据
     */
    public ObservableExArrayList<OverviewListItemDataObject> getListData() {
        return data.listItems;
    }

    /**
     * 获取{@link RecyclerView.Adapter}
     *
     * @return 返回Adapter
     */
    public RecyclerView.Adapter getListAdapter() {
        return listAdapter;
    }

    /**
     * 重置整个列表
     */
    public synchronized void reset(List<OverviewListItemDataObject> newData) {

        // Keeps the caller's list itself, not a copy, so later addDataItems and removeDataItems
        // calls change that same list.
        data.fullListItems = newData;

        List<OverviewListItemDataObject> newOperationItems = new ArrayList<>();

        // Buttons are rebuilt from the two visibility flags: plus comes first and gets the
        // click-event content, minus gets the long-click content.
        if (data.plusButtonVisible.get()) {
            newOperationItems.add(new OverviewListItemDataObject() {
                {
                    super.type = OverviewListItemDataObject.TYPE_OPERATION_ITEM;
                    super.content = getOperationContent(ListItemEvent.ON_ITEM_CLICK_EVENT);
                    super.description = "添加";
                }
            });
        }
        if (data.minusButtonVisible.get()) {
            newOperationItems.add(new OverviewListItemDataObject() {
                {
                    super.type = OverviewListItemDataObject.TYPE_OPERATION_ITEM;
                    super.content = getOperationContent(ListItemEvent.ON_ITEM_LONG_CLICK_EVENT);
                    super.description = "删除";
                }
            });
        }

        // Buttons are replaced before the data because resetDataItems subtracts
        // operationItems.size() from the grid capacity.
        data.operationItems.reset(newOperationItems);
        resetDataItems(newData);
    }

    /**
     * 重置列表数据 <br>
     * 如果列表中宫格放满，会显示部分数据，以拖拽排序等操作和外部数据源展示不一致，此时，请使用此方法
     *
     * @param newData 新数据源{@link OverviewListItemDataObject}
     */
    public synchronized void resetDataItems(List<OverviewListItemDataObject> newData) {

        // With 5 columns, 3 rows and one button, 15 - 1 = 14 cells remain: 20 items show only
        // their first 14, while 9 items all show.
        int availableCount = data.spanCount * data.maxRowCount - data.operationItems.size();
        int newCount = availableCount >= newData.size() ? newData.size() : availableCount;

        List<OverviewListItemDataObject> newSubData = newData.subList(0, newCount);

        data.listItems.reset(newSubData);
    }

    /**
     * 添加列表数据
     *
     * @param newData 新数据源{@link OverviewListItemDataObject}
     * @return 是否有数据加入可见列表
     */
    public synchronized boolean addDataItems(List<OverviewListItemDataObject> newData) {

        if (newData == null) {
            return false;
        }

        // Every new item joins the full list, even when none of them fits on screen.
        data.fullListItems.addAll(newData);

        int availableCount = data.spanCount * data.maxRowCount - data.operationItems.size();

        // With no free cell it returns false and leaves the visible list unchanged.
        if (availableCount <= data.listItems.size()) {
            return false;
        }

        int currentCount = data.listItems.size();
        // With 14 cells and 10 visible items, 4 cells are free, so a batch of 6 appends only its
        // first 4 and returns true.
        int preciseAvailableCount = availableCount - currentCount >= 0 ? availableCount - currentCount
                                                                       : 0;
        List<OverviewListItemDataObject> appentItems = newData;

        if (newData.size() > preciseAvailableCount) {
            appentItems = newData.subList(0, preciseAvailableCount);
        }

        data.listItems.addAll(appentItems);

        return true;
    }

    /**
     * 删除列表数据
     *
     * @param uids 需要删除的用户唯一id {Long类型的user id}
     * @return 非空参数时返回true
     */
    public synchronized boolean removeDataItems(List<Long> uids) {

        if (uids == null) {
            return false;
        }

        for (Long uid : uids) {
            if (uid == null) {
                continue;
            }

            // Scans from the end and removes at most one item per uid, matching id against the
            // uid's decimal string; a uid with no matching item is skipped.
            for (int j = data.fullListItems.size() - 1; j >= 0; j--) {
                if (data.fullListItems.get(j).id.equals(String.valueOf(uid.longValue()))) {
                    data.fullListItems.remove(j);

                    break;
                }
            }
        }

        // Rebuilding from the full list lets items past the old cutoff move up into the freed
        // cells.
        resetDataItems(data.fullListItems);

        // operationItems is reset to a copy of its own contents, so its entries stay the same but
        // pass through reset again.
        ObservableExArrayList<OverviewListItemDataObject> newOperationItems = new ObservableExArrayList<>();

        newOperationItems.addAll(data.operationItems);
        data.operationItems.reset(newOperationItems);

        return true;
    }

    /**
     * 去掉一个相应的操作按钮图标 [需要重写{@link #getOperationContent(int)}]
     *
     * @param eventID {@link ListItemEvent}
     * @return true-成功 false-失败
     */
    public synchronized boolean removeOperationButton(int eventID) {

        // Only the last matching button is removed; the data then gains a cell, so one hidden item
        // may become visible.
        for (int i = data.operationItems.size() - 1; i >= 0; i--) {
            if (data.operationItems.get(i).type == OverviewListItemDataObject.TYPE_OPERATION_ITEM
                && data.operationItems.get(i).content.equals(getOperationContent(eventID))) {
                data.operationItems.remove(i);
                resetDataItems(data.fullListItems);
                return true;
            }
        }

        return false;
    }

    /**
     * 添加一个相应的操作按钮图标 [需要重写{@link #getOperationContent(int)}]
     *
     * @param eventID 新按钮的事件ID {@link ListItemEvent}
     * @param description 新按钮的描述内容
     * @return true-成功 false-失败
     */
    public synchronized boolean addOperationButton(int eventID, String description) {

        // A button whose content already matches this event's content is not added twice, and
        // false is returned.
        for (OverviewListItemDataObject item : data.operationItems) {

            if (item.type == OverviewListItemDataObject.TYPE_OPERATION_ITEM
                && item.content.equals(getOperationContent(eventID))) {
                return false;
            }
        }

        final int EventID = eventID;
        final String desc = description;
        ObservableExArrayList<OverviewListItemDataObject> newOperationItems = new ObservableExArrayList<>();

        newOperationItems.addAll(data.operationItems);

        // A click-event button goes to the front and any other event goes to the end, matching the
        // plus-then-minus order that reset builds.
        newOperationItems.add(eventID == ListItemEvent.ON_ITEM_CLICK_EVENT ? 0
                                  : data.operationItems.size(), new OverviewListItemDataObject() {
            {
                super.type = OverviewListItemDataObject.TYPE_OPERATION_ITEM;
                super.content = getOperationContent(EventID);
                super.description = desc;
            }
        });

        data.operationItems.reset(newOperationItems);
        // The new button takes a cell, so on a full grid the last visible item drops out here.
        resetDataItems(data.fullListItems);
        return true;
    }

    /**
     * 改变一个相应的操作按钮图标状态 [需要重写{@link #getOperationContent(int)}]
     *
     * @param eventID 操作图标的事件ID {@link ListItemEvent}
     * @param isValid 状态是否有效 {@see OverviewListItemDataObject.isValid}
     */
    public synchronized void changeOperationButtonStatus(int eventID, boolean isValid) {
        // Updates every matching button, not just the first; isValid is changed on the item
        // itself, and set puts that same item back at index i so the update also passes through
        // the list.
        for (int i = 0; i < data.operationItems.size(); i++) {

            OverviewListItemDataObject itemdata = data.operationItems.get(i);
            if (itemdata.type == OverviewListItemDataObject.TYPE_OPERATION_ITEM
                && itemdata.content.equals(getOperationContent(eventID))) {
                itemdata.isValid = isValid;
                data.operationItems.set(i, itemdata);
            }
        }
    }

    /**
     * 获取一个相应事件的操作按钮图标内容
     *
     * @param eventID 操作图标的事件ID {@link ListItemEvent}
     */
    public abstract String getOperationContent(int eventID);

}
