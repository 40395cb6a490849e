/*
 * Holds the state a grid overview presenter reads and changes: a title, an observable summary, the
 * grid size, the plus and minus button flags, and the item lists.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import android.databinding.ObservableField;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;

import java.util.ArrayList;
import java.util.List;

/**
 * Overview组件数据类
 */
public class OverviewDataObject {

    // 标题
    public String                                 overviewTitle             = "群成员";
    // 统计内容
    public ObservableField<String>                overviewSummary           = new ObservableField<>("");

    /**
     * Columns times rows gives the cell count shared by buttons and visible items; the defaults
     * give 5 * 3 = 15.
     */
    public int                                    spanCount                 = 5;
    public int                                    maxRowCount               = 3;
    public int                                    itemSpaceInPixel          = -1;
    // +号显示
    public ObservableField<Boolean>               plusButtonVisible         = new ObservableField<>(
                                                                                true);
    // -号显示
    public ObservableField<Boolean>               minusButtonVisible        = new ObservableField<>(
                                                                                false);

    /**
     * fullListItems keeps every item, listItems only the prefix that fits, and operationItems the
     * buttons; the last two are observable lists.
     */
    public List<OverviewListItemDataObject>       fullListItems             = new ArrayList<>();
    public ObservableExArrayList<OverviewListItemDataObject> listItems         = new ObservableExArrayList<>();
    public ObservableExArrayList<OverviewListItemDataObject> operationItems    = new ObservableExArrayList<>();

    public boolean                                isItemRoundRect           = false;


}
