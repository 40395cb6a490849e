/*
 * Callback contract between the share lists and their host: swipe positions, the host's current
 * selection map, and item clicks with the clicked row view.
 */
package com.taobao.tao.msgcenter.ui.share;

import android.view.View;

import com.taobao.tao.msgcenter.ui.model.MsgCenterShareCheckDataObject;

import java.util.Map;

public interface ListChangeDetectorListener {
    //向左轻扫删除
    public void onSwipeDetected(int position);

    public Map<String, MsgCenterShareCheckDataObject> getSelectData();

    public void onListItemClicked(MsgCenterShareCheckDataObject paramBaseData,View v);

}
