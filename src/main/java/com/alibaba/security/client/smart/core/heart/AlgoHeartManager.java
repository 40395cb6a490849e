/*
 * Collects distinct algorithm codes and uploads them as a heartbeat request, sending no sooner
 * than five minutes after the previous upload or init. init must run first: it stores the context
 * and business id, resets the code list and the upload clock, and creates the HTTP client once.
 * addAlgoHeartData adds a code under a lock. Once the window has passed, it serializes the list to
 * JSON, sends it through uploadHeart and clears it. Responses are only logged through the
 * OnHttpCallBack methods.
 */
package com.alibaba.security.client.smart.core.heart;

import android.content.Context;
import android.os.Build;

import com.alibaba.security.client.smart.core.Config;
import com.alibaba.security.client.smart.core.sg.SecurityGuardManager;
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

/**
 * 算法心跳
 */
public class AlgoHeartManager implements OnHttpCallBack {
    private static final String TAG = "LrcAlgoHeartManager";
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long TIME_UPLOAD_DIFF = 5 * 60 * 1000;
    private List<String> mAlgoHeartData;
    private IHttpRequest mHttpRequest;
    private long mBizId;
    private long mLastUploadTime;
    private Object lock = new Object();
    private Context mContext;

    private static final class HOLDER {
        private static final AlgoHeartManager SINGLE = new AlgoHeartManager();
    }

    public static AlgoHeartManager getInstance() {
        return HOLDER.SINGLE;
    }

    /**
     * Calling init again reuses the existing list and HTTP client, only clearing the list and
     * restarting the five-minute window.
     */
    public void init(Context context, long bizId) {
        mContext = context;
        mBizId = bizId;
        mLastUploadTime = System.currentTimeMillis();
        if (mAlgoHeartData == null) {
            mAlgoHeartData = new ArrayList<>();
        } else {
            mAlgoHeartData.clear();
        }
        if (mHttpRequest == null) {
            mHttpRequest = new MTopHttpManager(context);
        }
    }

    public void addAlgoHeartData(String algoCode) {
        synchronized (lock) {
            // Codes are kept unique, so repeated adds within one window report each algorithm only
            // once.
            if (!mAlgoHeartData.contains(algoCode)) {
                mAlgoHeartData.add(algoCode);
            }
            Logging.d(TAG, "addAlgoHeartData: " + algoCode + " time: " + (System.currentTimeMillis() - mLastUploadTime));
            // Example: with init at t=0, an add at t=299999 ms only stores the code, while an add
            // at t=300000 ms triggers an upload that includes that code.
            if (System.currentTimeMillis() - mLastUploadTime >= TIME_UPLOAD_DIFF) {
                uploadHeart(JsonUtils.toJSONString(mAlgoHeartData));
                mAlgoHeartData.clear();
            }
        }
    }

    private void uploadHeart(String algoList) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("liveNumId", mBizId); // 雨林sdk bizID
        dataMap.put("appName", SystemUtils.getApplicationName(mContext)); // 包名
        dataMap.put("appVersion", SystemUtils.getAppVersion(mContext)); // 版本名称
        dataMap.put("appKey", SecurityGuardManager.getInstance().getAppKeyFromSecurityGuard(mContext)); // 宿主appkey
        dataMap.put("sdkVersion", Config.sdkVersion); // 雨林sdk version
        dataMap.put("osName", "Android");
        dataMap.put("osVersion", Build.VERSION.RELEASE);
        dataMap.put("ts", System.currentTimeMillis()); // 当前时间戳
        dataMap.put("algoCode", algoList); // 每次检测后的算法Code列表

        AlgoHeartRequest mAlgoHeartRequest = new AlgoHeartRequest(dataMap);
        mHttpRequest.request(mAlgoHeartRequest, this);
        // The window restarts when the request is sent, not when it completes; onSuccess and
        // onFail never touch it.
        mLastUploadTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(Object data) {
        Logging.d(TAG, "onSuccess: " + JsonUtils.toJSONString(data));
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        Logging.e(TAG, "onFail: " + errorCode + " errorMsg: " + errorMsg);
    }
}
