/*
 * Weex auction frame driven by two inputs: video-engine messages and event-center events. A
 * message of type "activity" initializes Weex from its script URL, passed through getLiveActivity,
 * and shows the container at full width and 172dp tall. Any other message JSON is forwarded to the
 * Weex page as an event. Event-center events either start a new Weex frame from a URL or resize
 * the container from a "frame" string. These paths dereference mContainer, which onCreateView
 * inflates.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.publishitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.mess.LiveDetailMessinfoResponseData;
import com.taobao.gardelix.framework.utils.JsonUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.live.weex.WeexAucLiveFrameAnchor;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionLiveFrameAnchor extends WeexAucLiveFrameAnchor implements IEventObserver {

    public AuctionLiveFrameAnchor(Context context) {
        super(context);
        // The event-center observer is always registered, but the message listener is only
        // attached when the video engine instance exists.
        PelreRixEventCenter.getInstance().registerObserver(this);
        if(PelreRixVideoEngine.getInstance()!=null){
            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                @Override
                public boolean accept(int type) {
                    // The filter passes only media-platform info messages, and mMessageListener
                    // applies its own type check on top of it.
                    return type == MessageCenter.MSG_TYPE_BIZ_MEDIAPLATFORM_INFO;
                }
            });
        }
    }

    /**
     * Null or empty data is ignored, and malformed JSON is printed and dropped. The nested "data"
     * field is parsed with fastjson into an ActivityInfo.
     */
    private void setupActivity(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String type = json.optString("type");
                if ("activity".equals(type)) {
                    LiveDetailMessinfoResponseData.ActivityInfo info = JSON.parseObject(json.getString("data"),
                            LiveDetailMessinfoResponseData.ActivityInfo.class);
                    if (info != null) {
                        // getLiveActivity is the hook that lets a subclass replace the script URL.
                        init(getLiveActivity(info.scriptUrl), "weex");
                        int h = DisplayUtils.getScreenWidth() * 216 / 750;
                        // MATCH_PARENT is -1, which is nonzero, so it passes the zero check in
                        // updatePosition and the container becomes visible; the height is 172dp
                        // converted to pixels.
                        updatePosition(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(mContext, 172.0F));
                    }
                } else {
                    // The whole message is converted to a map and handed to the Weex page
                    // unchanged.
                    fireEvent("PelreRixWeex.Event.message", JsonUtils.jsonToMap(data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub mContainer is left unset.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_anchor_frame_weexlive);
            mContainer = viewStub.inflate();
            // The container stays hidden until an init event or a nonzero position reveals it.
            mContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A zero width or height hides the container instead of applying the size. Negative layout
     * constants such as MATCH_PARENT count as nonzero. Layout errors are swallowed.
     */
    private void updatePosition(int width, int height) {
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        if (lp != null) {
            try {
                lp.width = width;
                lp.height = height;
                if (lp.width != 0 && lp.height != 0) {
                    mContainer.setLayoutParams(lp);
                    mContainer.setVisibility(View.VISIBLE);
                } else {
                    mContainer.setVisibility(View.GONE);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The frame string is split on dashes, with width at index 2 and height at index 3.
     * Integer.decode also accepts hex written as 0x and octal with a leading 0. For example,
     * "a-b-300-200" gives 300 by 200, while a short or non-numeric string leaves a zero and hides
     * the container.
     */
    private void updatePosition(String frame) {
        String pos[] = frame.split("-");
        int width = 0;
        int height = 0;
        try {
            width = Integer.decode(pos[2]);
            height = Integer.decode(pos[3]);
        } catch (Exception ignore) {
        }
        updatePosition(width, height);
    }

    private void updatePosition(HashMap data) {
        // Only the "auction" bizcode resizes this frame; any other payload is ignored.
        if ("auction".equals(data.get("bizcode"))) {
            updatePosition((String)data.get("frame"));
        }
    }

    @Override
    public void onEvent(String event, Object object) {
        if ("com.taobao.taolive.room.new_weex_frame_created".equals(event)) {
            if (object != null && object instanceof String) {
                // The payload is the URL of the new frame; payloads that are not Strings are
                // ignored.
                init((String)object, "weex");
                mContainer.setVisibility(View.VISIBLE);
            }
        } else if ("com.taobao.taolive.room.update_position".equals(event)) {
            if (object != null && object instanceof HashMap) {
                updatePosition((HashMap)object);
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
        // The superclass cleanup runs first, then this object detaches from the event center and
        // the video engine.
        super.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    /**
     * The default returns the URL unchanged, and subclasses override it to substitute their own.
     */
    protected String getLiveActivity(String liveActivityUrl) {
        return liveActivityUrl;
    }

    /**
     * Receives only messages that passed the filter registered in the constructor.
     */
    private MessageCenter.MessageListener mMessageListener = (type, msgbody) -> {

        if (type == 2037 && msgbody instanceof String) {
            setupActivity((String)msgbody);
        }
    };
}
