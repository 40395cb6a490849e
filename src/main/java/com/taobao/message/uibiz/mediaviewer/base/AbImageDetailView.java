/*
 * Abstract view contract for the image detail screen. Callers can reach the hosting Activity, set
 * the current index, the total count and the image list, and ask for a refresh, while back presses
 * and single taps are routed into it.
 */
package com.taobao.message.uibiz.mediaviewer.base;

import android.app.Activity;

import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.List;

public abstract class AbImageDetailView extends BaseReactView<BaseState> {

    public abstract Activity getActivity();

    public abstract void setIndex(int index);

    public abstract void setCount(int count);

    public abstract void setData(List<ImageItem> data);

    public abstract void notifyDataSetChanged();

    public abstract void onBackPressed();

    public abstract void onSingleTouch();
}
