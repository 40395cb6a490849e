/*
 * Base class for handlers bound to two ViewResolvers. The root resolver owns the whole view-model
 * JSON, and the own resolver's "vm" attribute names the key of this handler's slice within it.
 * Subclasses edit JSONObjects from getRootViewModel or getConfiguredViewModel in place, then call
 * updateHierarchy to rebind the root resolver with the root model. A Handler on the constructing
 * thread's looper carries delayed rebinds, and onDestory clears them.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugc.service.ContextHolder;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;

public abstract class AbstractEventHandler implements EventHandler {
    public static final long DELAY_TIME = 150l;
    private Context mContext;
    private ViewResolver mRootViewResolver;
    private ViewResolver mViewResolver;
    private Handler mHandler;
    private Object mTag;

    public AbstractEventHandler(Context context, ViewResolver rootViewResolver, ViewResolver viewResolver) {
        this.mContext = context;
        this.mRootViewResolver = rootViewResolver;
        this.mViewResolver = viewResolver;
        // Looper.myLooper() is the constructing thread's looper, so the handler must be built on a
        // thread that has one.
        this.mHandler = new Handler(Looper.myLooper());
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Prefers the Context that ContextHolder has registered under the tag's string form, where the
     * tag is set by setTag. It falls back to the constructor Context. Subclasses use the result as
     * the source of forResult navigation.
     */
    public Context getActivity() {
        if (mTag != null) {
            Context ctx = ContextHolder.getContext(mTag.toString());
            if (ctx != null) {
                return ctx;
            }
        }
        return getContext();
    }

    public ViewResolver getRootResolver() {
        return mRootViewResolver;
    }

    public ViewResolver getViewResolver() {
        return mViewResolver;
    }

    public JSONObject getRootViewModel() {
        return mRootViewResolver.getViewModel().getAll();
    }

    public JSONObject getConfiguredViewModel() {
        // Returns null when the root model has no object under the configured key; callers treat
        // that as nothing to do.
        String configedVm = getViewResolver().getAttribute().get("vm").toString();
        return getRootViewModel().getJSONObject(configedVm);
    }

    public JSONObject getViewModel() {
        return mViewResolver.getViewModel().getAll();
    }

    @Override
    public void onDestory() {
        // A null token removes every pending callback and message, including delayed rebinds that
        // have not run yet.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void updateHierarchy() {
        updateHierarchy(false);
    }

    public void updateHierarchy(boolean delay) {
        if (delay) {
            // The rebind runs DELAY_TIME (150 ms) later on the constructing thread's looper.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateHierarchyInternal();
                }
            }, DELAY_TIME);
        } else {
            updateHierarchyInternal();
        }
    }

    private void updateHierarchyInternal() {
        // Rebinds the whole tree from the root model, which makes in-place edits to any slice
        // visible.
        mRootViewResolver.bindData(getRootViewModel());
    }

    public void setTag(Object object) {
        this.mTag = object;
    }
}
