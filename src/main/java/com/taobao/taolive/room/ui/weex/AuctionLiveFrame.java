/*
 * Shows an auction overlay whose content and size come from three inputs: the mess-info network
 * response, message-center messages of type 2037, and "update_position" events from the event
 * center. The constructor registers this frame as an event observer and as a message listener.
 * Either onCreateView or initView then inflates a hidden container and starts the mess-info
 * request, with this frame as its network listener. destroy undoes both registrations and cancels
 * the request. mIsVisible records whether the overlay was last shown or hidden.
 */
package com.taobao.taolive.room.ui.weex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;
import com.taobao.alilive.framework.event.EventCenter;
import com.taobao.alilive.framework.event.IEventObserver;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponse;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponseData;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionLiveFrame extends WeexAucLiveFrame implements IEventObserver, INetworkListener {

    /**
     * Set true when a positive size is applied or when a mess-info activity has a four-part
     * position, and set false when an update gives a zero or negative size.
     */
    private boolean mIsVisible;

    /**
     * A "type" of "activity" makes fastjson parse the "data" string into an ActivityInfo, which is
     * initialised and shown at a fixed 370 by 114 dp. Any other type hands the raw string to
     * fireEvent. Malformed JSON, or a missing "data" key (getString throws), is caught and
     * printed, and a null parse result does nothing.
     */
    private void setupActivity(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if ("activity".equals(jsonObject.optString("type"))) {
                    LiveDetailMessinfoResponseData.ActivityInfo activityInfo = JSON.parseObject(jsonObject.getString("data"), LiveDetailMessinfoResponseData.ActivityInfo.class);
                    if (activityInfo != null) {
                        init(activityInfo);
                        updatePosition(AndroidUtils.dip2px(this.mContext, 370.0f), AndroidUtils.dip2px(this.mContext, 114.0f));
                        return;
                    }
                    return;
                }
                fireEvent(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isVisible() {
        return this.mIsVisible;
    }

    /**
     * Repeats the constructor's filter check on type 2037 and also requires a String payload
     * before it parses.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int i, Object obj) {
            if (i == 2037 && (obj instanceof String)) {
                AuctionLiveFrame.this.setupActivity((String) obj);
            }
        }
    };

    public AuctionLiveFrame(Context context) {
        super(context);
        EventCenter.getInstance().registerObserver((IEventObserver) this);
        // The message listener is registered only when the engine instance exists, but the event
        // observer is always registered.
        if (PelreRixVideoEngine.getInstance() != null) {
            PelreRixVideoEngine.getInstance().registerMessageListener(this.mMessageListener, new MessageFilter2() {
                @Override
                public boolean accept(int i) {
                    return i == 2037;
                }
            });
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_frame_weexlive);
            this.mContainer = viewStub.inflate();
            // The container starts GONE (8) and is shown only once content or a size arrives.
            this.mContainer.setVisibility(8);
        }
        // The mess-info request starts even when no stub was inflated. In that case onSuccess
        // leaves the missing container alone.
        LiveDetailMessInfo.getInstance().getMessInfo(this);
    }

    /**
     * Inflates with attachToRoot false, so the caller must add the returned view. A null parent
     * returns whatever mContainer already held, yet the request is still sent.
     */
    public View initView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            this.mContainer = LayoutInflater.from(this.mContext).inflate(R.layout.taolive_frame_weexlive, viewGroup, false);
            this.mContainer.setVisibility(8);
        }
        LiveDetailMessInfo.getInstance().getMessInfo(this);
        return this.mContainer;
    }

    /**
     * Edits the container's existing layout params in place and needs mContainer to be set,
     * because getLayoutParams runs outside the try. A zero or negative width or height is still
     * written into the params, but the container is hidden rather than re-laid out. Otherwise the
     * params are applied and the view becomes VISIBLE (0).
     */
    private void updatePosition(int width, int height) {
        ViewGroup.LayoutParams layoutParams = this.mContainer.getLayoutParams();
        if (layoutParams != null) {
            try {
                layoutParams.width = width;
                layoutParams.height = height;
                if (layoutParams.width <= 0 || layoutParams.height <= 0) {
                    this.mContainer.setVisibility(8);
                    this.mIsVisible = false;
                    return;
                }
                this.mContainer.setLayoutParams(layoutParams);
                this.mContainer.setVisibility(0);
                this.mIsVisible = true;
            } catch (Exception e) {
            }
        }
    }

    // The third and fourth "-"-separated parts of the frame string hold the size.
    private void updatePosition(String str) {
        // Integer.decode takes decimal or "0x" hex. For example, "a-b-300-120" gives 300 by 120.
        // "a-b-300-x" or "a-b" fails, height falls to 0 and the container is hidden.
        int height;
        String[] split = str.split("-");
        int width = 0;
        try {
            width = Integer.decode(split[2]).intValue();
            height = Integer.decode(split[3]).intValue();
        } catch (Exception e) {
            height = 0;
        }
        updatePosition(width, height);
    }

    private void updatePosition(HashMap hashMap) {
        // Only events whose bizcode is "auction" resize this frame, and the "frame" value must be
        // a String.
        if ("auction".equals(hashMap.get("bizcode"))) {
            updatePosition((String) hashMap.get("frame"));
        }
    }

    @Override
    public void onEvent(String str, Object obj) {
        // The event name must match the one listed in observeEvents, or no events are delivered.
        if ("com.taobao.taolive.room.update_position".equals(str) && (obj instanceof HashMap)) {
            updatePosition((HashMap) obj);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.update_position"};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    public void destroy() {
        // Must mirror the constructor's registrations so the singletons stop calling back into a
        // destroyed frame.
        EventCenter.getInstance().unregisterObserver((IEventObserver) this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this.mMessageListener);
        LiveDetailMessInfo.getInstance().cancel(this);
    }

    @Override
    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object obj) {
        if (netBaseOutDo instanceof LiveDetailMessinfoResponse) {
            LiveDetailMessinfoResponseData data = ((LiveDetailMessinfoResponse) netBaseOutDo).getData();
            if (data.bizInfo != null && data.bizInfo.size() > 0) {
                for (Map.Entry<String, ArrayList<LiveDetailMessinfoResponseData.ActivityInfo>> entry : data.bizInfo.entrySet()) {
                    if ("auction".equals(entry.getKey())) {
                        ArrayList<LiveDetailMessinfoResponseData.ActivityInfo> arrayList = entry.getValue();
                        if (arrayList != null) {
                            for (int index = 0; index < arrayList.size(); index++) {
                                LiveDetailMessinfoResponseData.ActivityInfo activityInfo = arrayList.get(index);
                                if (activityInfo != null) {
                                    if (!TextUtils.isEmpty(activityInfo.msgUuid)) {
                                        if (!PelreRixVideoEngine.getInstance().isContainMsgUUid(activityInfo.msgUuid)) {
                                            PelreRixVideoEngine.getInstance().addItemUUid(activityInfo.msgUuid);
                                        } else {
                                            return;
                                        }
                                    }
                                    String str = activityInfo.scriptUrl;
                                    // The "auctionUrlChange" config defaults to "true" and then
                                    // appends firstOpen=true. For example, "a.js?p=1" becomes
                                    // "a.js?p=1&firstOpen=true".
                                    if (StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "auctionUrlChange", "true"))) {
                                        init(Uri.parse(str).buildUpon().appendQueryParameter("firstOpen", "true").build().toString(), activityInfo.type);
                                    } else {
                                        init(str, activityInfo.type);
                                    }
                                    // The container is shown without calling updatePosition, so it
                                    // keeps its current layout size.
                                    if (this.mContainer != null) {
                                        this.mContainer.setVisibility(0);
                                    }
                                    // A four-part position is the same shape that
                                    // updatePosition(String) reads.
                                    if (activityInfo.activityPosition.split("-").length == 4) {
                                        this.mIsVisible = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(int i, NetResponse netResponse, Object obj) {
    }

    @Override
    public void onSystemError(int i, NetResponse netResponse, Object obj) {
    }
}
