/*
 * Singleton event observer that waits for the message-info event, takes the auction group from the
 * response's bizInfo map, and re-posts each activity's script URL as a frame-created event. The
 * constructor registers the object with the event center. destroy unregisters it and clears the
 * static instance, so the next getInstance builds and registers a fresh one. The context passed in
 * is not stored.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import android.content.Context;

import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.mess.LiveDetailMessinfoResponseData;

import java.util.ArrayList;
import java.util.Map;

public class PelreRixDynamicLiveFrameManager implements IEventObserver {

    private static final String TAG = PelreRixDynamicLiveFrameManager.class.getSimpleName();

    private ArrayList<Object> mWeexLiveFrames;

    private static PelreRixDynamicLiveFrameManager mInstance = null;


    /**
     * Registration happens at construction, so each new instance adds one observer to the event
     * center.
     */
    private PelreRixDynamicLiveFrameManager(Context context) {
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    /**
     * A null context yields null even when an instance already exists; otherwise the instance is
     * created lazily on the first call.
     */
    public static PelreRixDynamicLiveFrameManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (mInstance == null) {
            synchronized (PelreRixDynamicLiveFrameManager.class) {
                mInstance = new PelreRixDynamicLiveFrameManager(context);
            }
        }
        return mInstance;
    }

    @Override
    public void onEvent(String event, Object o) {
        // Only this event is handled, and it matches the single name returned by observeEvents.
        if ("com.taobao.taolive.room.get_messinfo".equals(event)) {
            GardeLixAdapters.getLogAdapter().logi(TAG, "onEvent EVENT_GET_MESS_INFO------");
            if (o != null && o instanceof LiveDetailMessinfoResponseData) {
                LiveDetailMessinfoResponseData messData = (LiveDetailMessinfoResponseData) o;
                if (messData.bizInfo != null && messData.bizInfo.size() > 0) {
                    // Only the group keyed "auction" is processed and other keys are ignored. Each
                    // non-null activity posts one event, so three activities post three events; a
                    // null scriptUrl is posted as it is.
                    for (Map.Entry<String, ArrayList<LiveDetailMessinfoResponseData.ActivityInfo>> group : messData.bizInfo.entrySet()) {
                        if ("auction".equals(group.getKey())){
                            ArrayList<LiveDetailMessinfoResponseData.ActivityInfo> aucInfoArr = group.getValue();
                            if (aucInfoArr != null) {
                                for (int i = 0; i < aucInfoArr.size(); i++) {
                                    LiveDetailMessinfoResponseData.ActivityInfo activityInfo = aucInfoArr.get(i);
                                    if (activityInfo != null) {
                                        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.new_weex_frame_created", activityInfo.scriptUrl);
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
    public String[] observeEvents() {
        // The event center routes events by this list, so any event added here also needs a branch
        // in onEvent.
        return new String[]{"com.taobao.taolive.room.get_messinfo"};
    }

    /**
     * Does nothing when no instance exists. Otherwise it unregisters this observer and nulls the
     * static reference so a later getInstance starts over.
     */
    public void destroy() {
        if (mInstance != null) {
            if (mWeexLiveFrames != null) {
                mWeexLiveFrames.clear();
                mWeexLiveFrames = null;
            }
            PelreRixEventCenter.getInstance().unregisterObserver(this);
            mInstance = null;
        }
    }

}
