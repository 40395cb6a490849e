/*
 * Hosts a Weex auction panel in the live room, driven by two inputs: media-platform messages from
 * the video engine and room events from the event center. A string message whose JSON type is
 * "activity" loads the Weex page from the activity's script URL and resizes the container. That
 * URL is passed through getLiveActivity so subclasses can replace it. Any other message is
 * forwarded to Weex as an event, and room events can also load a page directly or resize the panel
 * from a dash-separated frame string. onCreateView must run before any sizing, because every
 * update writes to the inflated container.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.publishitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.mess.LiveDetailMessinfoResponseData;
import com.taobao.gardelix.framework.utils.JsonUtils;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.weex.WeexAucLiveFrame;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间拍卖frame
 */

public class AuctionLiveFrame extends WeexAucLiveFrame implements IEventObserver {

    public AuctionLiveFrame(Context context) {
        super(context);
        // Both registrations happen in the constructor, so onDestroy must be called to undo them.
        PelreRixEventCenter.getInstance().registerObserver(this);
        if (PelreRixVideoEngine.getInstance() != null) {
            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                @Override
                public boolean accept(int i) {
                    // Only media-platform info messages reach mMessageListener, which also
                    // requires a String payload before parsing.
                    return i == MessageCenter.MSG_TYPE_BIZ_MEDIAPLATFORM_INFO;
                }
            });
        }
    }

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object msg) {
            if (type == MessageCenter.MSG_TYPE_BIZ_MEDIAPLATFORM_INFO && msg instanceof String) {
                setupActivity((String) msg);
            }
        }
    };

    /**
     * Hook for subclasses to swap the Weex page URL; the base returns the script URL unchanged.
     */
    protected String getLiveActivity(String scriptUrl) {
        return scriptUrl;
    }

    private void setupActivity(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject msgJson = new JSONObject(msg);
                String msgType = msgJson.optString("type");
                if ("activity".equals(msgType)) {
                    // getString throws JSONException when "data" is missing; the catch below then
                    // drops the message.
                    LiveDetailMessinfoResponseData.ActivityInfo activityInfo = JSON.parseObject(msgJson.getString("data"), LiveDetailMessinfoResponseData.ActivityInfo.class);
                    if (activityInfo != null) {
                        init(getLiveActivity(activityInfo.scriptUrl), "weex");
                        int h = DisplayUtils.getScreenWidth() * 216 / 750;
                        int w = ConvertUtils.dp2px(mContext,172);
                        // Width -1 is MATCH_PARENT and the height is 172 dp converted to pixels.
                        // Neither value is 0, so the container is resized and shown.
                        updatePosition(
                                -1,
                                w
                        );
                    }
                } else {
                    //发到weex中去解析
                    fireEvent("PelreRixWeex.Event.message", JsonUtils.jsonToMap(msg));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            final int layoutR = R.layout.taolive_frame_weexlive;
            viewStub.setLayoutResource(layoutR);
            // Later sizing and event handling read mContainer, so a non-null stub must be supplied
            // first.
            mContainer = viewStub.inflate();
            // Stays hidden until a page is loaded or a non-zero size is applied.
            mContainer.setVisibility(View.GONE);
        }
    }

    private void updatePosition(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        if (layoutParams != null) {
            try {
                layoutParams.width = width;
                layoutParams.height = height;
                // A zero width or height hides the container instead of applying the size. For
                // example, a frame string that fails to parse yields 0 x 0 and hides it.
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

    private void updatePosition(String position) {
        // Uses the third dash-separated part as width and the fourth as height, so "a-b-300-120"
        // gives 300 x 120. Integer.decode also accepts hex such as "0x12C". A missing or
        // unparsable part leaves that value at 0, which hides the panel.
        String frame[] = position.split("-");
        int x = 0;
        int y = 0;
        try {
            x = Integer.decode(frame[2]);
            y = Integer.decode(frame[3]);
        } catch (Exception e) {
        }
        updatePosition(x, y);
    }

    private void updatePosition(HashMap map) {
        // Only maps whose bizcode is "auction" are applied. A missing "frame" entry makes split
        // throw NullPointerException.
        if ("auction".equals(map.get("bizcode"))) {
            String position = (String) map.get("frame");
            updatePosition(position);
        }
    }

    @Override
    public void onEvent(String event, Object object) {
        if ("com.taobao.taolive.room.new_weex_frame_created".equals(event)) {
            if (object != null && object instanceof String) {
                // Here the event payload is the page URL itself, and it does not go through
                // getLiveActivity.
                init((String) object, "weex");
                mContainer.setVisibility(View.VISIBLE);
            }
        } else if ("com.taobao.taolive.room.update_position".equals(event)) {
            if (object != null && object instanceof HashMap) {
                updatePosition((HashMap) object);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.new_weex_frame_created", "com.taobao.taolive.room.update_position"};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }
}
