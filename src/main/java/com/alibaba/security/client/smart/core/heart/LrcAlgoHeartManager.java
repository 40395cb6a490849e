/*
 * Collects algorithm codes reported by the SDK and uploads them in batches as a heartbeat over an
 * MTop HTTP request. init must run before addAlgoHeartData, because it creates the batch list; it
 * also stores the context and live id, starts the upload clock and creates the HTTP client. Each
 * addAlgoHeartData call adds a code under a lock. Once five minutes have passed since the last
 * upload, the same call sends the deduplicated list with app and device details and then empties
 * the list. Replies are only logged.
 */
package com.alibaba.security.client.smart.core.heart;

import android.content.Context;
import android.os.Build;

import com.alibaba.security.client.smart.core.VersionKey;
import com.alibaba.security.client.smart.core.sg.LrSecurityGuardManager;
import com.alibaba.security.common.http.MTopHttpManager;
import com.alibaba.security.common.http.interfaces.IHttpRequest;
import com.alibaba.security.common.http.interfaces.OnHttpCallBack;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.util.JsonUtils;
import com.alibaba.security.common.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LrcAlgoHeartManager implements OnHttpCallBack {

    private static final String TAG = "LrcAlgoHeartManager";

    /**
     * 300000 ms. Elapsed time is checked only when a code is added, so there is no timer and a
     * client that adds nothing sends nothing.
     */
    private static long TIME_UPLOAD_DIFF = 5 * 60 * 1000;

    public static LrcAlgoHeartManager getInstance() {
        return HOLDER.SINGLE;
    }

    private static final class HOLDER {
        private static final LrcAlgoHeartManager SINGLE = new LrcAlgoHeartManager();
    }

    private IHttpRequest mHttpRequest;


    private Context mContext;

    /**
     * Guards the list and the upload clock against concurrent addAlgoHeartData callers.
     */
    private Object lock = new Object();

    private List<String> mAlgoHeartData; //LR算法上报数据

    private long mLastUploadTime;

    private long mLiveNumberId; //liveNumId

    public void init(Context context,long liveNumId){
        mContext = context;
        mLiveNumberId = liveNumId;

        // Because the clock starts at init, the first heartbeat waits a full interval after init
        // instead of going out with the first code.
        mLastUploadTime = System.currentTimeMillis();

        if (mAlgoHeartData == null) {
            mAlgoHeartData = new ArrayList<>();
        } else {
            mAlgoHeartData.clear();
        }

        // The client is made once, so later init calls keep the one bound to the first context.
        if(mHttpRequest == null) {
            mHttpRequest = new MTopHttpManager(context);
        }
    }

    //添加 数据，符合条件上报
    public void addAlgoHeartData(String algoCode) {
        synchronized (lock){
            // Codes act as a set: a code already waiting is not added again, so each appears at
            // most once per batch.
            if (!mAlgoHeartData.contains(algoCode)) {
                mAlgoHeartData.add(algoCode);
            }

            Logging.d(TAG, "addAlgoHeartData: " + algoCode
                    + " time: " + (System.currentTimeMillis() - mLastUploadTime));

            // Example: after init at 0 s, codes "a" and "b" added at 100 s stay queued. Adding "a"
            // again at 301 s gives 301000 >= 300000, so ["a","b"] is sent and the list is emptied.
            if (System.currentTimeMillis() - mLastUploadTime >= TIME_UPLOAD_DIFF) {
                uploadHeart(JsonUtils.toJSONString(mAlgoHeartData));
                // The list is emptied once the request is handed off, whatever its outcome, since
                // onFail only logs.
                mAlgoHeartData.clear();
            }
        }

    }

    /**
     * Runs inside the lock held by addAlgoHeartData, so the clock reset below is seen by the next
     * caller.
     */
    private void uploadHeart(String algoCodeString) {
        //upload algoCodeString
        Map<String, Object> params = new HashMap<>();
        params.put("liveNumId", mLiveNumberId);

        String appName = SystemUtils.getApplicationName(mContext);
        params.put("appName", appName); //APP名称
        String version = SystemUtils.getAppVersion(mContext);
        params.put("appVersion", version); //APP版本号
        // Falls back to an empty string when SecurityGuard cannot supply a key.
        String appKey = LrSecurityGuardManager.getInstance().getAppKeyFromSecurityGuard(mContext);
        params.put("appKey", appKey); //SecurityGuard获取的appKey
        params.put("sdkVersion", VersionKey.sdkVersion); //SDK版本号
        params.put("osName", "Android"); //client系统
        params.put("osVersion", Build.VERSION.RELEASE); //client系统版本号
        params.put("ts", System.currentTimeMillis()); //时间戳，毫秒
        // Carries the JSON array string built by the caller, not a list object.
        params.put("algoCode", algoCodeString); //SDK算法列表
        AlgoHeartRequest request = new AlgoHeartRequest(params);

        mHttpRequest.request(request,this);
        // The clock restarts after the request is issued, whatever the reply, so the next batch
        // waits another full interval.
        mLastUploadTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(Object object) {
        Logging.d(TAG, "onSuccess: " + JsonUtils.toJSONString(object));
    }

    @Override
    public void onFail(int code, String msg) {
        Logging.e(TAG, "onFail: " + code + " errorMsg: " + msg);
    }

}
