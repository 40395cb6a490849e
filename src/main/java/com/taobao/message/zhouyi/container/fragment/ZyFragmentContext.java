package com.taobao.message.zhouyi.container.fragment;

import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;

import java.util.Map;

/** What a ZyFragment shows: the placeholder type ("weex"), its data, whether it waits to be shown, and who hears of it. */
public class ZyFragmentContext {

    public String zyType;
    public Map<String, Object> zyData;
    public boolean zyDelayed;
    public ZyCallBack zyCallBack;

    /** Told of a zhouyi container's loads, errors, placeholder creation, visibility and lifecycle. */
    public interface ZyCallBack {
        void onLoadEvent(DataLoadEvent loadEvent, String apiResponseKey);

        void onError(String apiResponseKey, String errCode, String errDescription, Object data);

        void delayedCallBack(ZyDomainModel zyDomainModel, boolean isVisibleToUser);

        void createCallBack(ZyDomainModel zyDomainModel);

        void lifecycleCallBack(LifecycleEvent lifecycleEvent, ZyDomainModel zyDomainModel);
    }
}
