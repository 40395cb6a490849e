/*
 * Mutable holder for the state of one bind. It keeps the host object and Context given at
 * construction, plus the view model, sync manager, current path, row position and parent view,
 * which are fields that may be assigned after construction.
 */
package com.taobao.message.zhouyi.databinding.support;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.SyncManager;

public class BindContext {
    public Object viewHost;
    public Context context;
    public IViewModel iViewModel;
    public ViewGroup parentView;
    public SyncManager syncManager;
    public String currentXpath;
    public PositionHolder position;

    /**
     * The activity serves as both the host and the Context, and parentView stays null.
     */
    public BindContext(Activity activity) {
        this.viewHost = activity;
        this.context = activity;
    }

    public BindContext(Object viewHost, Context context) {
        this(viewHost,context,null);
    }

    public BindContext(Object viewHost, Context context, ViewGroup parentView) {
        this.viewHost = viewHost;
        this.context = context;
        this.parentView = parentView;
    }
}
