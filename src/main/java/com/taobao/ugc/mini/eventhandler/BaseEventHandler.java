/*
 * Shared base for the event handlers: it holds a context, a page resolver and an attribute
 * resolver, reads JSON from their view models and rebinds the page. getViewModelJson returns the
 * whole page JSON, and getItemJson picks the sub-object named by the attribute resolver's vm
 * attribute. getAttrViewModelJson returns the attribute resolver's own data. Subclasses edit these
 * JSON objects in place and then call refresh or refreshView, so that bindData sees the edits.
 * Delayed binds go through a Handler and are cancelled in onDestroy.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;

public abstract class BaseEventHandler implements EventHandler2 {

    public static final long DELAY_TIME = 150L;
    private Context context;
    private ViewResolver viewResolver;
    private ViewResolver attrResolver;
    /**
     * Tied to the looper of the thread that builds the handler, so that thread must have a Looper;
     * delayed binds run on it.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private Object extra;

    public BaseEventHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        this.context = context;
        this.viewResolver = resolver;
        this.attrResolver = attrResolver;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Uses the Context returned for extra's string form when extra is set and that call gives
     * non-null; otherwise it falls back to the constructor's context.
     */
    public Context getTargetContext() {
        if (extra != null) {
            Context context = com.taobao.android.ugc.service.a_2.a(extra.toString());
            if (context != null) {
                return context;
            }
        }
        return getContext();
    }

    public ViewResolver getViewResolver() {
        return viewResolver;
    }

    public ViewResolver getAttrResolver() {
        return attrResolver;
    }

    public JSONObject getViewModelJson() {
        return viewResolver.getViewModel().a();
    }

    public JSONObject getItemJson() {
        // Precondition: the attribute map must hold vm, or toString on null throws; the result is
        // null when the page JSON has no object under that key.
        String key = getAttrResolver().getAttribute().get("vm").toString();
        return getViewModelJson().getJSONObject(key);
    }

    public JSONObject getAttrViewModelJson() {
        return attrResolver.getViewModel().a();
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed binds so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public void refresh() {
        refreshView(false);
    }

    /**
     * true posts bindView to run DELAY_TIME (150 ms) later on handler; false binds at once on the
     * calling thread.
     */
    public void refreshView(boolean delay) {
        if (delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindView();
                }
            }, DELAY_TIME);
        } else {
            bindView();
        }
    }

    private void bindView() {
        viewResolver.bindData(getViewModelJson());
    }

    @Override
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * No-op by default; the share handlers override it to consume their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
