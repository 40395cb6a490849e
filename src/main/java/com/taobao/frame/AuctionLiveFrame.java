/*
 * Hosts the auction Weex view and feeds it from two sources: live messages and the event center.
 * The constructor registers for event-center events and, when the video engine exists, for engine
 * messages filtered to type 2037. A 2037 message whose JSON type is "activity" loads its script
 * URL through getLiveActivity and sizes the container; any other payload is forwarded to the Weex
 * page via fireEvent. Event-center events either load a new frame URL or resize the container from
 * a frame string, and onDestroy unregisters both listeners after the parent tears down the Weex
 * container.
 */
package com.taobao.frame;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.taobao.alilive.aliliveframework.event.IEventObserver;
import com.taobao.alilive.aliliveframework.event.PelreRixEventCenter;
import com.taobao.alilive.aliliveframework.mess.LiveDetailMessinfoResponseData;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.utils.AndroidUtils;
import com.taobao.live4anchor.utils.ConvertUtils;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖相关组件
 */
public class AuctionLiveFrame extends WeexAucLiveFrame implements IEventObserver {

    public AuctionLiveFrame(Context context) {
        super(context);
        PelreRixEventCenter.getInstance().registerObserver(this);
        if (PelreRixVideoEngine.getInstance() != null) {
            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                @Override
                public boolean accept(int msgType) {
                    return msgType == 2037;
                }
            });
        }
    }

    /**
     * Maps the script URL from an activity message to the URL that is loaded; the default returns
     * it unchanged.
     */
    protected String getLiveActivity(String activity) {
        return activity;
    }

    /**
     * Filter and listener both check type 2037; the listener also requires a String payload and
     * ignores any other object.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int i, Object o) {
            if (i == 2037
                && o instanceof String) {
                setupActivity((String)o);
            }
        }
    };

    /**
     * Empty data is ignored and malformed JSON is only printed. With type "activity" the nested
     * data string is parsed with fastjson into ActivityInfo; otherwise the whole raw string, not
     * just its data field, goes to fireEvent.
     */
    private void setupActivity(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = jsonObject.optString("type");
                if ("activity".equals(type)) {
                    LiveDetailMessinfoResponseData.ActivityInfo bizInfo = JSON.parseObject(jsonObject.getString("data"), LiveDetailMessinfoResponseData.ActivityInfo.class);
                    if (bizInfo != null) {

                        init(getLiveActivity(bizInfo.scriptUrl));

                        int width = AndroidUtils.getScreenWidth() * 216 / 750;
                        int height = ConvertUtils.dp2px(mContext, 114.0F);

                        // Height is 114 dp in pixels; width -1 is the value of
                        // ViewGroup.LayoutParams.MATCH_PARENT, which passes the zero check below,
                        // so the container is shown.
                        updatePosition(-1, height);
                    }
                } else {
                    fireEvent(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the Weex layout into the stub and keeps it hidden until an activity message or
     * frame-created event shows it; with a null stub mContainer stays unset and init inflates its
     * own layout instead.
     */
    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_frame_weexlive);
            mContainer = stub.inflate();
            mContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A zero width or height hides the container instead of applying the size; missing layout
     * params leave the view untouched, and any exception from the update is swallowed.
     */
    private void updatePosition(int width, int height) {
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        try {
            if (params != null) {
                params.width = width;
                params.height = height;
                if (params.width == 0 || params.height == 0) {
                    mContainer.setVisibility(View.GONE);
                } else {
                    mContainer.setLayoutParams(params);
                    mContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Width and height come from the third and fourth dash-separated parts via Integer.decode. For
     * "a-b-300-120" the size is 300 by 120; for "a-b-300" width becomes 300 but height stays 0, so
     * the container is hidden.
     */
    private void updatePosition(String frame) {
        String[] whInfo = frame.split("-");
        int width = 0;
        int height = 0;
        try {
            width = Integer.decode(whInfo[2]);
            height = Integer.decode(whInfo[3]);
        } catch (Exception e) {

        }
        updatePosition(width, height);
    }

    /**
     * Only maps whose bizcode is "auction" resize this frame; the frame value must be a String.
     */
    private void updatePosition(HashMap obj) {
        Object code = obj.get("bizcode");
        if ("auction".equals(code)) {
            String frame = (String) obj.get("frame");
            updatePosition(frame);
        }
    }

    @Override
    public void onEvent(String s, Object o) {
        // A String payload is used as the URL to load, and the container is made visible after
        // init whatever init did.
        if ("com.taobao.taolive.room.new_weex_frame_created".equals(s)) {
            if (o != null && o instanceof String) {
                init((String) o);
                mContainer.setVisibility(View.VISIBLE);
            }
        } else if ("com.taobao.taolive.room.update_position".equals(s) && o != null && o instanceof HashMap) {
            updatePosition((HashMap) o);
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
        // The parent destroy runs first, releasing the Weex container before both listeners are
        // removed.
        super.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }
}
