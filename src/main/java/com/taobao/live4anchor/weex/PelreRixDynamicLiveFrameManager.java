/*
 * Turns each message-info event into requests for new weex frames. When first built, the manager
 * registers itself with PelreRixEventCenter. For each event carrying a
 * LiveDetailMessinfoResponseData, it reposts the scriptUrl of every non-null activity listed under
 * the "auction" key of bizInfo as a frame-created event. One shared instance lives in the static
 * field; destroy unregisters it and clears that field, so the next getInstance call builds and
 * registers a fresh one.
 */
package com.taobao.live4anchor.weex;

import android.content.Context;

import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.alilive.aliliveframework.event.IEventObserver;
import com.taobao.alilive.aliliveframework.event.PelreRixEventCenter;
import com.taobao.alilive.aliliveframework.mess.LiveDetailMessinfoResponseData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class PelreRixDynamicLiveFrameManager implements IEventObserver {
private static final String TAG = PelreRixDynamicLiveFrameManager.class.getSimpleName();
    /**
     * Shared instance: null until getInstance receives a non-null context, and null again after
     * destroy.
     */
    private static PelreRixDynamicLiveFrameManager mInstance;
    private ArrayList<Object> mWeexLiveFrames;
    private ArrayList<Object> mH5LiveFrames;

    /**
     * The context is not kept; construction only subscribes this instance to the event center.
     */
    private PelreRixDynamicLiveFrameManager(Context context){
        PelreRixEventCenter.getInstance().registerObserver(this);
    };

    /**
     * Returns null for a null context and creates nothing.
     */
    public static PelreRixDynamicLiveFrameManager getInstance(Context context){
        if(null == context){
            return null;
        }
        if(mInstance == null){
            synchronized (PelreRixDynamicLiveFrameManager.class) {
                mInstance = new PelreRixDynamicLiveFrameManager(context);
            }
        }
        return mInstance;
    }

    @Override
    public void onEvent(String event, Object object) {
        if("com.taobao.taolive.room.get_messinfo".equals(event)){
            GardeLixAdapters.getLogAdapter().logi(TAG, "onEvent EVENT_GET_MESS_INFO------");

            // Any other payload type, and a null payload, is ignored.
            if(object instanceof LiveDetailMessinfoResponseData){
                LiveDetailMessinfoResponseData responseData = (LiveDetailMessinfoResponseData) object;
                if(null != responseData.bizInfo && responseData.bizInfo.size() > 0){
                    Iterator<Map.Entry<String, ArrayList<LiveDetailMessinfoResponseData.ActivityInfo>>> iterator = responseData.bizInfo
                        .entrySet().iterator();
                    while(iterator.hasNext()){
                        Map.Entry<String, ArrayList<LiveDetailMessinfoResponseData.ActivityInfo>> entry = iterator.next();
                        // Only the "auction" entry is read; other bizInfo keys are skipped.
                        if("auction".equals(entry.getKey())){
                            ArrayList<LiveDetailMessinfoResponseData.ActivityInfo> activityInfos = entry.getValue();
                            if(null != activityInfos){
                                for(int i=0;i<activityInfos.size();i++){
                                    LiveDetailMessinfoResponseData.ActivityInfo  activityInfo = activityInfos.get(i);
                                    if(null != activityInfo){
                                        // Posts one event per non-null activity, in list order,
                                        // even when its scriptUrl is null or repeated.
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

    /**
     * This is the only event name the observer declares, and onEvent checks for the same string.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{
            "com.taobao.taolive.room.get_messinfo"
        };
    }

    /**
     * Does nothing once mInstance is null, so calling it again does not unregister a second time.
     */
    public void destroy(){
        if(null != mInstance){
            if(null != mWeexLiveFrames){
                mWeexLiveFrames.clear();
                mWeexLiveFrames = null;
            }

            if(null != mH5LiveFrames){
                mH5LiveFrames.clear();
                mH5LiveFrames = null;
            }

            PelreRixEventCenter.getInstance().unregisterObserver(this);
            mInstance = null;
        }
    }
}
