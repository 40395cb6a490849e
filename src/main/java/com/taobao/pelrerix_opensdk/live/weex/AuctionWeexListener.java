/*
 * Forwards auction script URLs from the room's "get_messinfo" event. A single shared instance
 * registers itself with EventCenter when it is built. On each matching event it walks the
 * response's bizInfo map and, for every non-null entry under the "auction" key, posts a
 * "new_weex_frame_created" event carrying that entry's scriptUrl. release unregisters the instance
 * and clears the shared reference, so a later getInstance builds and registers a fresh one.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import android.content.Context;

import com.valtebex.live.sdk.event.EventCenter;
import com.valtebex.live.sdk.event.EventObserver;
import com.taobao.gardelix.framework.mess.LiveDetailMessinfoResponseData;
import com.taobao.gardelix.framework.services.NetworkService;

import java.util.ArrayList;
import java.util.Map;

public class AuctionWeexListener implements EventObserver {

    private static final String TAG = "c";
    private ArrayList<Object> cachedEvents;
    private static AuctionWeexListener sInstance;

    /**
     * Returns null for a null context and otherwise the shared instance, building it on first use;
     * the context goes to the constructor but is not kept.
     */
    public static AuctionWeexListener getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            synchronized (AuctionWeexListener.class) {
                sInstance = new AuctionWeexListener(context);
            }
        }
        return sInstance;
    }

    private AuctionWeexListener(Context context) {
        // Registering here means an instance receives events as soon as it exists, and
        // observeEvents limits these to the single room event name.
        EventCenter.getInstance().registerObserver(this);
    }

    @Override
    public String[] observeEvents() {
        return new String[] {
                "com.taobao.taolive.room.get_messinfo"
        };
    }

    @Override
    public void onEvent(String event, Object data) {
        if ("com.taobao.taolive.room.get_messinfo".equals(event)) {
            NetworkService.getConfigProvider().logInfo(TAG,"onEvent " + "EVENT_GET_MESS_INFO------");
            // Any payload that is not a LiveDetailMessinfoResponseData with a non-empty bizInfo
            // map is logged and then ignored.
            if (data != null && data instanceof LiveDetailMessinfoResponseData
                    && ((LiveDetailMessinfoResponseData) data).bizInfo != null
                    && ((LiveDetailMessinfoResponseData) data).bizInfo.size() > 0) {
                for (Map.Entry<String, ArrayList<LiveDetailMessinfoResponseData.ActivityInfo>> entry : ((LiveDetailMessinfoResponseData) data).bizInfo.entrySet()) {
                    // Only the "auction" key is used. For example, a list [a, null, b] posts two
                    // events, a.scriptUrl then b.scriptUrl, in list order.
                    if ("auction".equals(entry.getKey())) {
                        ArrayList<LiveDetailMessinfoResponseData.ActivityInfo> values = entry.getValue();
                        if (values != null) {
                            for (int i = 0; i < values.size(); i++) {
                                LiveDetailMessinfoResponseData.ActivityInfo infoList = values.get(i);
                                if (infoList != null) {
                                    EventCenter.getInstance().postEventWithData("com.taobao.taolive.room.new_weex_frame_created", infoList.scriptUrl);
                                }

                            }
                        }
                    }

                }
            }
        }
    }

    public void release() {
        // Does nothing when no shared instance exists; otherwise it unregisters this object and
        // drops the shared reference.
        if (sInstance != null) {
            if (cachedEvents != null) {
                cachedEvents.clear();
                cachedEvents = null;
            }
            EventCenter.getInstance().unregisterObserver(this);
            sInstance = null;
        }
    }
}
