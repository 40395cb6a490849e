/*
 * Listens for engine business callbacks and keeps one flag, taken from the boolean
 * "receiveTouchAction" in each callback's JSON payload, saying whether touch actions should be
 * received; release resets it.
 */
package com.taobao.taopai.stage.racebiz.touch;

import com.taobao.android.librace.MediaChainEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RaceTouchEventWorker implements MediaChainEngine.BizCallBackListener {

    private boolean mEnableListen = false;
    private Map<Integer, Object> mMoveMap = new HashMap<>();
    private MediaChainEngine mEngine;



    public RaceTouchEventWorker(MediaChainEngine engine) {
        this.mEngine = engine;
    }

    public void setEngine(MediaChainEngine engine) {
        this.mEngine = engine;
    }

    @Override
    public void onBizCallBack(int type, String data) {
        try {
            JSONObject dataObj = new JSONObject(data);
            // The callback type is ignored; a missing key sets the flag false, while unparseable
            // data leaves it unchanged.
            mEnableListen = dataObj.optBoolean("receiveTouchAction");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        mEnableListen = false;
        mMoveMap.clear();
    }
}
