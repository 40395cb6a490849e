/*
 * Feeds face-detection results from an external algorithm into the risk pipeline of its base
 * class. Initialization hands a Bundle holding the live id and SDK version to an FVmClient, whose
 * algo code also names this component. Input arrives through a(String, String). It must carry the
 * liveFm code, contain a face_detection object and hold a non-empty face_count_res list. Each
 * entry is wrapped as a ClientAlgoResult, and handleResult turns it into a map passed to a(Map).
 */
package com.alibaba.security.lrc.manager.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;
import com.alibaba.security.client.smart.core.constants.RecognizeMode;
import com.alibaba.security.client.smart.core.heart.AlgoHeartManager;
import com.alibaba.security.client.smart.core.interfaces.ISmartAlgoClient;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.util.JsonUtils;
import com.alibaba.security.lrc.service.LrcContentService;
import com.alibaba.security.lrc.service.build.i;
import com.alibaba.security.lrc.service.build.k;
import com.alibaba.security.lrc.service.build.t;
import com.alibaba.security.lrc.service.build.v;
import com.alibaba.security.lrc.vm.FVmClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 前端风控实现类
 *
 */
public class FRiskControlImpl extends i implements
        v.b {

    public static final String TAG = "FRiskControlImpl";

    /**
     * Created at construction with a reference to this instance.
     */
    public ISmartAlgoClient.OnAlgoResultListener mAlgoResultListener =
            new k(this);

    public FVmClient mVmClient;


    public FRiskControlImpl(Context context, t lrcFrc) {
        super(context, lrcFrc);
        // Each instance owns its own FVmClient, which both init and release act on.
        mVmClient = FVmClient.create();
    }

    /**
     * 供结果监听器回调使用
     */
    public static void a(FRiskControlImpl impl, ClientAlgoResult algoResult) {
        // Static entry that lets code outside the class reach the private handleResult.
        impl.handleResult(algoResult);
    }

    @Override
    public void a(Object result) {
    }

    @Override
    public boolean release() {
        return mVmClient.release();
    }

    @Override
    public String a(byte[] bytes, int width, long timestamp) {
        return null;
    }

    @Override
    public String a(byte[] bytes, int width, int height, int rotate,
            long timestamp) {
        return null;
    }

    @Override
    public void a(String s, Map<String, Object> stringObjectMap) {

    }

    @Override
    public Map c() {
        Map<String, String> map = new HashMap<String, String>();
        // The name comes from b(), which is the FVmClient's algo code.
        map.put("name", b());
        map.put("modelVersionSeries", "1.0");//目前前端风控接入点固定为1.0
        return map;
    }

    @Override
    public String d() {
        return "live_fm_event";
    }

    @Override
    public boolean a(LrcContentService.Config config) {

        // Succeeds only when FVmClient.init returns 0, and any other code counts as failure. c is
        // inherited from the base class.
        return mVmClient.init(c, createBundle(config)) == 0;
    }

    @Override
    public String b() {
        return mVmClient.algoCode();
    }

    @Override
    public void b(String s, String s1) {

    }

    /**
     * 创建bundle对象
     *
     * @param config 配置项
     * @return bundle对象
     */
    private Bundle createBundle(LrcContentService.Config config) {
        Bundle bundle = new Bundle();
        bundle.putLong("key_current_live_id", config.getLiveId());
        // The SDK version is a fixed literal.
        bundle.putString("KEY_SDK_VERSION", "2.10.3");
        return bundle;
    }

    @Override
    public void a(String algoCode, String data) {
        // Both values must be non-empty. A null or empty value is logged and dropped.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(algoCode)) {
            Logging.w(TAG, "inputAlgoCodeData warn, code: " + algoCode
                    + " value: " + data);
            return;
        }

        // Only liveFm is accepted. algoCode is known non-null here.
        if (!algoCode.equals("liveFm")) {
            Logging.w(TAG, "inputAlgoCodeData warn, not face code");
            return;
        }

        // Parsed as a generic Map, and a null result from the parser ends processing.
        Map faceData = JsonUtils.parseObject(data, Map.class);
        if (faceData == null) {
            Logging.w(TAG, "inputAlgoCodeData warn, faceData == null");
            return;
        }

        if (!faceData.containsKey("face_detection")) {
            Logging.w(TAG, "inputAlgoCodeData warn, faceData not containsKet "
                    + "face_detection");
            return;
        }

        // The face_detection value is serialized back to JSON so it can be parsed again into the
        // typed FResultParent.
        String fResultParentStr =
                JsonUtils.toJSONString(faceData.get("face_detection"));
        if (TextUtils.isEmpty(fResultParentStr)) {
            Logging.w(TAG, "inputAlgoCodeData warn, fResultParentStr is empty");
            return;
        }

        FResultParent fResultParent =
                JsonUtils.parseObject(fResultParentStr, FResultParent.class);
        if (fResultParent == null) {
            Logging.w(TAG, "inputAlgoCodeData warn, fResultParent == null");
            return;
        }

        // For example, {"face_detection":{"face_count_res":["r1","r2"]}} gives two entries, which
        // are handled in order.
        List<String> fResults = fResultParent.getFaceCountRes();
        if (fResults == null || fResults.isEmpty()) {
            Logging.w(TAG, "fResults is Empty");
            return;
        }
        // The heartbeat is recorded once for each accepted input, before its results are handled.
        // Rejected input never records one.
        AlgoHeartManager.getInstance().addAlgoHeartData(algoCode);
        for (String fResult : fResults) {
            handleResult(ClientAlgoResult.obtain(algoCode, fResult));
        }
    }



    private void handleResult(ClientAlgoResult algoResult) {
        // Builds {isInit: false, <algoCode>: parsed result} and hands it to a(Map).
        Map<String, Object> fResultMap = new HashMap<String, Object>();
        fResultMap.put("isInit", false);
        fResultMap.put(algoResult.getAlgoCode(),
                JsonUtils.parseObject(algoResult.getResult(), HashMap.class));
        a(fResultMap);
    }

    protected static class FResultParent implements Serializable {

        @JSONField(name = "face_count_res")
        public List<String> faceCountRes;

        public FResultParent() {
        }

        public List<String> getFaceCountRes() {
            return faceCountRes;
        }

        public void setFaceCountRes(List<String> faceCountRes) {
            this.faceCountRes = faceCountRes;
        }
    }

    /**
     * 是否开启端上算法引擎
     *
     * @return booelan 是否开启端上算法引擎
     */
    private boolean f() {
        // Checks are evaluated left to right and stop at the first false. The last check requires
        // f.a() to equal RecognizeMode.ENGINE.
        boolean result = d.e()
                && h_2.isEngineOpen() && f.a()
                == RecognizeMode.ENGINE;
        return result;
    }
}
