/*
 * Records one flag from engine callbacks: each callback's JSON string is parsed and its
 * receiveTouchAction value is stored, regardless of bizType. reset turns the flag off and empties
 * the cache.
 */
package com.taobao.taopai.stage.race.touch;

import com.taobao.android.librace.MediaChainEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchActionListener implements MediaChainEngine.BizCallBackListener{


    private boolean receiveTouchAction = false;
    private Map<Integer, Object> cache = new HashMap<>();

    private MediaChainEngine engine;

    public TouchActionListener(MediaChainEngine engine) {
        this.engine = engine;
    }

    public void setEngine(MediaChainEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onBizCallBack(int bizType, String jsonObject) {

        try {
            JSONObject json = new JSONObject(jsonObject);
            // optBoolean gives false when the key is missing, so such a callback clears the flag.
            // Malformed JSON leaves the previous value in place.
            receiveTouchAction = json.optBoolean("receiveTouchAction");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void reset() {
        this.receiveTouchAction = false;
        cache.clear();
    }
}
