/*
 * Turns Weex chat-panel calls into NotifyEvents for the container. Extend status, initial space
 * heights and fixed status go out as named events carrying string, int and boolean args. Heights
 * from JS are scaled to device pixels by getRealPx, where -1 means absent or unreadable.
 * setInputStickyWidget creates a second Weex instance and posts its created view as an
 * input-header add event. closeInputStickyWidget sends a remove event for that stored view, so it
 * acts only after such a view exists.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import android.view.View;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.tool.util.SizeUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.message_open_api_adapter.weexcompat.MessageBaseWXModule;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

import java.util.List;
import java.util.Map;

/**
 * weex interact chat
 */
public class WXInteractChatModule extends MessageBaseWXModule {


    /**
     * set extend space status
     */
    @JSMethod
    public void setExtendStatus(Map<String,Object> extendStatus){
        NotifyEvent notifyEvent = new NotifyEvent("setExtendStatus");
        // type and bizExt default to "" when absent, so receivers never see null strings.
        notifyEvent.strArg0 = extendStatus.get("type") == null ? "" : String.valueOf(extendStatus.get("type"));
        notifyEvent.strArg1 = extendStatus.get("bizExt") != null ? String.valueOf(extendStatus.get("bizExt")) : "";
        // spaceHeight goes into intArg0 and listHeight into intArg1, each -1 when missing or
        // unparseable.
        notifyEvent.intArg0 = getRealPx(extendStatus.get("spaceHeight"));
        notifyEvent.intArg1 = getRealPx(extendStatus.get("listHeight"));
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * set initial shrink and expand space height
     */
    @JSMethod
    public void setInitSpaceHeight(Map<String,Object> spaceHeight){
        NotifyEvent notifyEvent = new NotifyEvent("setInitSpaceHeight");
        // shrink goes into intArg0 and expand into intArg1, with the same -1 rule.
        notifyEvent.intArg0 = getRealPx(spaceHeight.get("shrink"));
        notifyEvent.intArg1 = getRealPx(spaceHeight.get("expand"));
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }

    /**
     * set fixed status
     */
    @JSMethod
    public void setFixedStatus(Map<String,Object> fixedStatus){
        NotifyEvent notifyEvent = new NotifyEvent("setFixedStatus");
        notifyEvent.boolArg0 = ValueUtil.getBoolean(fixedStatus, "fixed");
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), notifyEvent);
    }



    @JSMethod
    public void setInputText(String text, List<String> image){
    }

    /**
     * reply message
     */
    @JSMethod
    public void setReplyMessage(Map<String,Object> message){
    }

    /**
     * set chat tool bar header widget
     */
    @JSMethod
    public void setInputStickyWidget(Map<String,Object> options){
        // Each call replaces mWeexInstance. The header view arrives only later, through
        // onViewCreated.
        mWeexInstance = new WXSDKInstance(mWXSDKInstance.getContext());
        mWeexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {

            }

            @Override
            public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                // The view is kept so closeInputStickyWidget can remove exactly this view.
                mWeexView = view;
                NotifyEvent event = new NotifyEvent("event.input.header.add");
                event.object = view;
                // The event goes through the calling module's context, not the new instance's
                // context, so it reaches the chat container.
                WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

            }

            @Override
            public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {

            }
        });
    }

    @JSMethod
    public void closeInputStickyWidget(Map<String,Object> options){
        // Does nothing until onViewCreated has stored a view.
        if(null != mWeexView){
            NotifyEvent event = new NotifyEvent("event.input.header.remove");
            event.object = mWeexView;
            WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
        }
    }

    /**
     * Holds the view from the sticky-widget instance; it is null until onViewCreated runs.
     */
    private View mWeexView;
    private WXSDKInstance mWeexInstance;

    /**
     * A String is parsed as an integer, and an Integer is used directly. Both are scaled by
     * SizeUtil.getRealPxByWidth and rounded. Null, other types such as Double, and parse failures
     * all give -1. For example, "abc" gives -1.
     */
    private int getRealPx(Object value) {
        if (value == null) {
            return -1;
        }
        int result = -1;
        try {
            if (value instanceof String) {
                result = Math.round(SizeUtil.getRealPxByWidth(Integer.valueOf((String)value)));
            } else if (value instanceof Integer) {
                result = Math.round(SizeUtil.getRealPxByWidth((Integer) value));
            }
        } catch (Exception e) {

        }
        return result;
    }
}
