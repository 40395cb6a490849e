/*
 * Builds a timed preview entry from a DataContext good, copying its start and end time and
 * counting its items, and orders entries by start time so a list of goods can be sorted along the
 * timeline.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model;

import android.support.annotation.NonNull;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;

import java.util.List;

public class GoodsInfo extends PreviewModel implements Comparable<GoodsInfo>{


    public int goodNum;
    public boolean isInDrag;

    public GoodsInfo(DataContext.Good good) {
        startTime = good.startTime;
        endTime = good.endTime;
        List<DataContext.BaseItemInfo> list = good.items;
        // A good whose item list is null still counts as one good.
        if (list != null) {
            goodNum = list.size();
        } else {
            goodNum = 1;
        }
    }

    @Override
    public int compareTo(@NonNull GoodsInfo o) {
        // Any entry with a later start time ranks after the other, so sorting puts goods in
        // ascending start order.
        return startTime > o.startTime ? 1 : -1;
    }
}
