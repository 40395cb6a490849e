/*
 * Shared base for handlers: stores the Context, JSON data and ViewResolver passed to the
 * constructor that LogicFactory calls, and exposes the first two to subclasses.
 */
package com.taobao.ugc.mini.logic.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.logic.LogicHandler;

public abstract class BaseLogicHandler implements LogicHandler {
    public static final String TAG = "logic";

    private Context context;

    private JSONObject data;

    private ViewResolver resolver;

    public BaseLogicHandler(Context context, JSONObject data, ViewResolver resolver) {
        this.context = context;
        this.data = data;
        this.resolver = resolver;
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getData() {
        return data;
    }

   /**
    * Does nothing by default; handlers that start uploads override it and call super.
    */
   @Override
    public void cancel() {

   }
}
