/*
 * Batches custom SEI key/value pairs on the host side and sends them as one JSON object through
 * the live push instance. senSEI checks each pair and caches it in cSEIData, then schedules a
 * flush one second later on a main-looper Handler. The handler runs senSEIInner, which wraps the
 * cache under "taoliveSei", sends it only when neither linking state is active, and clears the
 * cache. stop blocks flushing and drops queued messages, while resume and resumeDelay unblock it
 * outside linking and flush at once or after five seconds.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.sei;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SEIDataManager4 {

    private  ITBOpenCallBack mTBOpenCallBack;
    private Handler mHandler;
    private final int MSG_SEN_SEI = 0;

    public SEIDataManager4(ITBOpenCallBack callBack){
        mTBOpenCallBack = callBack;
        initHandler();
    }
    public void stop(){
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        intercept = true;
    }
    public void resume(){
        if(!mTBOpenCallBack.isLinking() && !mTBOpenCallBack.isMultiLinking()){
            if(mHandler != null){
                mHandler.sendEmptyMessage(MSG_SEN_SEI);
            }
            intercept = false;
        }
    }

    public void resumeDelay(){
        if(!mTBOpenCallBack.isLinking() && !mTBOpenCallBack.isMultiLinking()){
            if(mHandler != null){
                mHandler.sendEmptyMessageDelayed(MSG_SEN_SEI, 5000);
            }
            intercept = false;
        }
    }
    /**
     * While true the handler skips flushing, so pairs cached after stop stay in cSEIData until a
     * resume call clears the flag and posts a flush.
     */
    private boolean intercept;

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == MSG_SEN_SEI && !intercept){
                    senSEIInner();
                }
            }
        };
    }
    /**
     * Runs on the main thread from the handler and is synchronized with senSEI, so the cache
     * cannot change while it is serialized and cleared.
     */
    private synchronized void senSEIInner() {
        if(cSEIData == null || cSEIData.size() == 0){
            return;
        }
        // While linking, the batch is discarded rather than kept for later.
        if(mTBOpenCallBack != null && mTBOpenCallBack.isLinking()){
            cSEIData.clear();
            return ;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("taoliveSei",cSEIData);
        String jsonString = jsonObject.toJSONString();
        if(!mTBOpenCallBack.isLinking() && !mTBOpenCallBack.isMultiLinking()) {
            try {
                mTBOpenCallBack.getLivePushInstance().setCustomSei(Login.getUserId(), jsonString, false);
            } catch (Exception ex) {
            }
        }
        cSEIData.clear();
    }


    private Map<String,Object> cSEIData = new ConcurrentHashMap<>();
    private final String TAG = "taoliveSei";

    /**
     * 主播端发sei数据接口，value 长度需小于512，且与已缓存数据的总长度需小于512。
     * @param key sei 的key值，不允许重复。
     * @param value  sei 值
     * @return 返回 true,发送调用成功。false，参数为空、连麦中、数据过大或key值重复。
     */
    public synchronized boolean senSEI(String key, String value) {
        if(TextUtils.isEmpty(key) || value == null || TextUtils.isEmpty(value)){
            return false;
        }
        if(mTBOpenCallBack != null && mTBOpenCallBack.isLinking()){
            return false;
        }
        // The size limit counts the serialized cache, not just the raw values. With an empty cache
        // "{}" counts 2 characters, so a 509-character value gives 511 and is accepted, while a
        // 510-character value gives 512 and is rejected.
        int length = JSONObject.toJSONString(cSEIData).length();
        int length1 = value.length();

        if(length1 < 512 && !cSEIData.containsKey(key)){
            if((length + length1) < 512){
                cSEIData.put(key,value);
                // Only the first pair of a batch schedules a flush, so pairs added within that
                // second go out in the same send.
                if(!mHandler.hasMessages(MSG_SEN_SEI)){
                    mHandler.sendEmptyMessageDelayed(MSG_SEN_SEI,1000);
                }
                return true;
            }else{
                return false;
            }

        }else{
            return false;
        }

    }

    public void destory(){
        mHandler.removeCallbacksAndMessages(null);
    }
}
