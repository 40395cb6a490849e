package com.taobao.message.zhouyi.container.view;

import android.content.Context;

import com.taobao.message.zhouyi.container.fragment.ZyFragmentContext;

/** What ZyWeexViewManager builds a weex view container from: size (0: match width, wrap height), bundle, data, listener. */
public class ZyWeexParams {

    public Context context;
    public int width;
    public int height;
    public String wxURL;
    public String wxData;
    public ZyFragmentContext.ZyCallBack zyCallBack;
}
