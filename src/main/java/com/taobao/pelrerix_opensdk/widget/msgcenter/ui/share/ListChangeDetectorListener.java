package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share;

import android.view.View;

import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.MsgCenterShareCheckDataObject;

import java.util.Map;

/**
 * Callbacks from the share goods lists back to their host: swipe, item click, the current
 * selection keyed by item id, and the select-all state of a tab.
 */
public interface ListChangeDetectorListener {
    //向左轻扫删除
    public void onSwipeDetected(int position);

    public Map<String, MsgCenterShareCheckDataObject> getSelectData();

    public void onListItemClicked(MsgCenterShareCheckDataObject paramBaseData, View v);

    public void onUpdateSelectAllIcon(int tabType, boolean isSelected);
}
