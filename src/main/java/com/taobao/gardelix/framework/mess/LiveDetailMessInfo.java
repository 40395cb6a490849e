/*
 * Fetches extra detail info for a live room and spreads the result. The constructor starts the
 * request at once through LiveDetailMessInfoBusiness, with this object as the network listener. On
 * success it records the call in monitoring, logs the raw response body, stores the activity
 * bizData in PelreRixGlobals (clearing it when absent) and posts the data on the event center. On
 * any error it records the failure and, when CommonUtils.isUserValidate accepts the return code,
 * posts an event that disables the small window. onDestroy releases the business object.
 */
package com.taobao.gardelix.framework.mess;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.utils.CommonUtils;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

public class LiveDetailMessInfo implements INetworkListener {
    private LiveDetailMessInfoBusiness mMessInfoBusiness;

    /**
     * With an empty creatorId no request is made and no callback ever arrives.
     */
    public LiveDetailMessInfo(String creatorId, String liveId, boolean needUpDownVideo) {
        if (!TextUtils.isEmpty(creatorId)) {
            if (mMessInfoBusiness == null) {
                mMessInfoBusiness = new LiveDetailMessInfoBusiness(this);
            }
            mMessInfoBusiness.getMessInfo(creatorId, liveId, needUpDownVideo);
        }
    }

    public void onDestroy() {
        if (mMessInfoBusiness != null) {
            // Nulling the field after destroy makes a second onDestroy call do nothing.
            mMessInfoBusiness.destroy();
            mMessInfoBusiness = null;
        }
    }

    @Override
    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
        AppMonitor.Alarm.commitSuccess("taolive", netResponse.getApi());
        GardeLixAdapters.getLogAdapter().logi("PelreRix", new String(netResponse.getBytedata()));
        // netBaseOutDo is cast to the response type only when the callback's tag object is the
        // business instance.
        if (o instanceof LiveDetailMessInfoBusiness) {
            LiveDetailMessinfoResponse response = (LiveDetailMessinfoResponse)netBaseOutDo;
            if (response != null) {
                LiveDetailMessinfoResponseData data = response.getData();
                if (data != null) {
                    if(data.activity != null){
                        // The global is updated before the event is posted.
                        PelreRixGlobals.setActivityBizData(data.activity.bizData);
                    }else {
                        PelreRixGlobals.setActivityBizData(null);
                    }
                    PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.get_messinfo", data);
                }
            }

        }

    }

    @Override
    public void onError(int i, NetResponse netResponse, Object o) {
        if (CommonUtils.isUserValidate(netResponse.getRetCode())) {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_disable_smallwindow");
        }
        AppMonitor.Alarm.commitFail("taolive", netResponse.getApi(), netResponse.getRetCode(),
            netResponse.getRetMsg());
    }

    @Override
    public void onSystemError(int i, NetResponse netResponse, Object o) {
        // System errors take the same path as business errors.
        onError(i, netResponse, o);
    }
}
