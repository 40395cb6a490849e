package com.taobao.message.zhouyi.container.view;

import com.taobao.message.zhouyi.container.fragment.ZyFragmentContext;

import java.util.Map;

/** What a ZyWeexView shows: the placeholder type ("weex"), its data, whether it waits, and who hears of it. */
public class ZyWeexViewContext {

    public String zyType;
    public Map<String, Object> zyData;
    public boolean zyDelayed;
    public ZyFragmentContext.ZyCallBack zyCallBack;
}
