/*
 * Weex container for the anchor frame, fed from two sources. Media-platform messages from the
 * video engine pass through onMessage and handleMessage. JSON whose type is not "activity" is
 * forwarded to the Weex page, while "activity" loads the data's scriptUrl through the overridable
 * resolveUrl and sizes the frame to full width by 172dp. Event-bus events either load a URL
 * directly or resize the frame from an auction position string. The view is inflated hidden and
 * shown once a size or URL arrives; onDestroy unregisters both listeners.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.valtebex.common.event.bus.EventCenter;
import com.valtebex.common.event.bus.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.MessageCenter.MessageListener;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.data.JsonUtils2;
import com.taobao.gardelix.framework.mess.LiveDetailMessinfoResponseData;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.weex.WeexContainerView;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.DensityUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeexFrameComponent extends WeexContainerView implements EventObserver {
    /**
     * Held in a field so the same listener instance can be unregistered in onDestroy.
     */
    private MessageListener messageListener = (type, message) -> onMessage(type, message);

    private void onMessage(int type, Object message) {
        // Drops anything but type 2037 messages with a String payload.
        if (type != 2037 || !(message instanceof String)) {
            return;
        }
        handleMessage((String)message);
    }

    private void handleMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
            String type = jsonObject.optString("type");
            // Any type other than "activity" is forwarded whole to the Weex page as a
            // "PelreRixWeex.Event.message" event.
            if (!"activity".equals(type)) {
                postMessage("PelreRixWeex.Event.message", JsonUtils2.parseJsonToMap(msg));
                return;
            }
            // Only the "data" field is mapped to ActivityInfo; a missing key throws JSONException,
            // which is printed.
            LiveDetailMessinfoResponseData.ActivityInfo activityInfo = JSON.parseObject(jsonObject.getString("data"), LiveDetailMessinfoResponseData.ActivityInfo.class);
            if (activityInfo != null) {
                loadUrl(resolveUrl(activityInfo.scriptUrl), "weex");
                DisplayUtils.getScreenWidth();
                int h = DensityUtils.dpToPx(mContext, 172.0f);
                // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the frame spans the width at
                // 172dp tall and becomes visible.
                setContainerSize(-1, h);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses to replace the activity script URL; the base returns it unchanged.
     */
    protected String resolveUrl(String url) {
        return url;
    }

    public WeexFrameComponent(Context context) {
        super(context);
        EventCenter.getInstance().register(this);

        // The message listener is attached only when the engine instance exists.
        if (PelreRixVideoEngine.getInstance() != null) {
            PelreRixVideoEngine.getInstance().registerMessageListener(messageListener, new MessageFilter2() {
                @Override
                public boolean accept(int type) {
                    // 只接收2037类型的消息
                    return type == MessageCenter.MSG_TYPE_BIZ_MEDIAPLATFORM_INFO;
                }
            });
        }
    }



    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_anchor_frame_weexlive);
            mContainer = stub.inflate();
            // 初始化的时候不显示
            mContainer.setVisibility(View.GONE);
        }
    }

    private void setContainerSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        if (layoutParams != null) {
            try {
                layoutParams.width = width;
                layoutParams.height = height;
                // A zero width or height hides the container without applying the new params.
                if (layoutParams.width == 0 || layoutParams.height == 0) {
                    mContainer.setVisibility(View.GONE);
                } else {
                    mContainer.setLayoutParams(layoutParams);
                    mContainer.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    private void parseFrameSize(String frame) {
        // The frame string is split on "-", and the third and fourth fields are the width and
        // height, read with Integer.decode so hex like "0x64" also works. For "a-b-300-200" the
        // size is 300×200 and the frame shows. For "a-b-300" the width is set before the missing
        // field throws, so the height stays 0 and the frame hides.
        String[] info = frame.split("-");
        int width = 0;
        int height = 0;
        try {
            width = Integer.decode(info[2]);
            height = Integer.decode(info[3]);
        } catch (Exception e) {
        }
        setContainerSize(width, height);
    }

    private void handlePositionUpdate(HashMap object) {
        Object bizCode = object.get("bizcode");
        // Only position updates tagged with bizcode "auction" resize the frame.
        if ("auction".equals(bizCode)) {
            parseFrameSize((String) object.get("frame"));
        }
    }

    @Override
    public void onEvent(String eventType, Object args) {
        if ("com.taobao.taolive.room.new_weex_frame_created".equals(eventType)) {
            if (args != null && args instanceof String) {
                // The String argument is the Weex URL; the container is shown immediately at its
                // current size.
                loadUrl((String) args, "weex");
                mContainer.setVisibility(View.VISIBLE);
            }
        } else if ("com.taobao.taolive.room.update_position".equals(eventType)) {
            if (args != null && args instanceof HashMap) {
                HashMap object = (HashMap)args;
                handlePositionUpdate(object);
            }
        }

    }

    @Override
    public String[] observeEvents() {
        return new String[] {
                "com.taobao.taolive.room.new_weex_frame_created",
                "com.taobao.taolive.room.update_position"
        };
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first, then the event-bus and video-engine listeners are both
        // removed.
        super.onDestroy();

        EventCenter.getInstance().unregister(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(messageListener);
    }
}
