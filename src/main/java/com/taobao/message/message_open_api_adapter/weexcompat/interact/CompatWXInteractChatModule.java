/*
 * Bridge methods that turn script calls about the chat area's heights and states into NotifyEvent
 * objects. Each event is sent to the hosting container through WeexEventHelper with the instance's
 * context. Height values pass through getRealPx, which converts them with SizeUtil and gives -1
 * when a value is missing or cannot be read.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import android.os.Build;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.tool.util.SizeUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.message_open_api_adapter.weexcompat.MessageBaseWXModule;
import com.taobao.weex.a.b_2;

import java.util.List;
import java.util.Map;

public class CompatWXInteractChatModule extends MessageBaseWXModule {

    /**
     * 设置初始窗口高度
     *
     * @param params：{
     * shrink:Number, //收起光标态
     * expand:Number, //展开卡片态（有卡片）
     * full:Number, //全屏态
     * }
     */

    @b_2
    public void setInitSpaceHeight(Map<String, Object> params) {
        NotifyEvent event = new NotifyEvent("setInitSpaceHeight");
        // shrink and expand go to the int slots and full is boxed into object; each is -1 when
        // absent or unreadable.
        event.intArg0 = getRealPx(params.get("shrink"));
        event.intArg1 = getRealPx(params.get("expand"));
        event.object = getRealPx(params.get("full"));
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    /**
     * 设置固定态显示
     *
     * @param params：{
     * fixed:Boolean, //底部固定卡片态是否显示
     * }
     */

    @b_2
    public void setFixedStatus(Map<String, Object> params) {
        NotifyEvent event = new NotifyEvent("setFixedStatus");
        // The fixed flag is read from params through ValueUtil.getBoolean and sent as boolArg0.
        event.boolArg0 = ValueUtil.getBoolean(params, "fixed");
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    @b_2
    public void setInputText(String text, List<String> recipt) {
    }

    /**
     * 显示区域改变
     *
     * @param params：{type, bizExt, spaceHeight, listHeight}
     */
    @b_2
    public void setExtendStatus(Map<String, Object> params) {
        // Below API 21 the call is dropped and no event is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NotifyEvent event = new NotifyEvent("setExtendStatus");
            // A null type or bizExt becomes an empty string; any other value is sent as its
            // String.valueOf text.
            event.strArg0 = params.get("type") == null ? "" : String.valueOf(params.get("type"));
            event.strArg1 = params.get("bizExt") == null ? "" : String.valueOf(params.get("bizExt"));
            event.intArg0 = getRealPx(params.get("spaceHeight"));
            event.intArg1 = getRealPx(params.get("listHeight"));
            WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
        }
    }

    private int getRealPx(Object obj) {
        if (obj == null) {
            return -1;
        }
        // Strings are parsed as decimal ints and any other value must be an Integer: "375" and 375
        // both convert, while "12px" or a Double throws and yields -1. The converted float is then
        // rounded to the nearest int.
        int height = 0;
        try {
            int width750 = 0;
            if (obj instanceof String) {
                width750 = Integer.valueOf((String) obj);
            } else {
                width750 = (Integer) obj;
            }
            height = Math.round(SizeUtil.getRealPxByWidth(width750));
        } catch (Exception e) {
            return -1;
        }
        return height;
    }

    private boolean isMIX() {
        // Exact, case-sensitive match of Build.MODEL against three model names.
        if (Build.MODEL.equals("MIX 2S")
                || Build.MODEL.equals("MIX 2")
                || Build.MODEL.equals("MIX")
                ) {
            return true;
        }

        return false;
    }
}
