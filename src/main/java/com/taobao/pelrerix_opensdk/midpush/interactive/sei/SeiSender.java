/*
 * Collects keyed JSON strings into a small shared map and, on a main-looper handler, sends them as
 * one SEI JSON object through the push instance for the current user, then empties the map. put
 * schedules a flush one second later unless one is already queued. pause drops queued flushes and
 * sets a flag that turns later flush messages into no-ops until flushNow or flushDelayed clears
 * it. While the callback reports linking, put refuses new data, sendSei discards what is queued,
 * and flushNow and flushDelayed do nothing.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.sei;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.tblive_opensdk.common.LivePushControl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/***
 *
 *
 * SEI发送器
 *
 * 1.pause 停止发送sei
 * 2.flushNow / flushDelayed 开始发送sei
 * 3.put 将数据塞入队列等待发送,调用后一秒内发送sei至推流sdk
 *
 */
public class SeiSender {
    private final int flushWhat = 0;

    private final String seiKey = "taoliveSei";

    private LivePushControl tbOpenCallback;

    /**
     * A concurrent map together with synchronized put and sendSei, so a put from another thread
     * cannot interleave with a flush on the main thread.
     */
    private Map<String, Object> pendingSei = new ConcurrentHashMap<>();

    private boolean paused = false;

    private Handler handler;

    public SeiSender(LivePushControl tbOpenCallback) {
        this.tbOpenCallback = tbOpenCallback;
        initHandler();
    }

    /**
     * 暂停发送
     */
    public void pause() {
        if (handler != null) {
            // Passing null removes every pending message, so a flush scheduled by put or
            // flushDelayed is dropped, while the data stays in pendingSei.
            handler.removeCallbacksAndMessages(null);
        }
        paused = true;
    }


    /**
     * 立即开启发送,连麦中不处理
     */
    public void flushNow() {
        // Returning here neither schedules a flush nor clears paused, so a paused sender stays
        // paused while linking.
        if (tbOpenCallback.isLinking()) {
            return;
        }

        if (tbOpenCallback.isMultiLinking()) {
            return;
        }

        if (handler != null) {
            handler.sendEmptyMessage(flushWhat);
        }
        paused = false;
    }

    /**
     * 5秒后开启发送,连麦中不处理
     */
    public void flushDelayed() {
        if (tbOpenCallback.isLinking()) {
            return;
        }

        if (tbOpenCallback.isMultiLinking()) {
            return;
        }

        if (handler != null) {
            handler.sendEmptyMessageDelayed(flushWhat, 5000);
        }

        paused = false;
    }


    /**
     * 初始化handler
     */
    private void initHandler(){
        handler =new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A flush message that arrives while paused does nothing, and its pending data is
                // kept for a later flush.
                if (msg.what == flushWhat && !paused) {
                    sendSei();
                }
            }
        };
    }

    /**
     * 发送队列中的Sei并清空队列
     */
    private synchronized void sendSei() {
        if (pendingSei == null || pendingSei.size() == 0) {
            return;
        }
        if (tbOpenCallback != null && tbOpenCallback.isLinking()) {
            pendingSei.clear();
            return;
        }
        // The batch nests under one key, as {"taoliveSei":{key:json,...}}; each value is a string,
        // so its JSON text is escaped inside the outer object.
        JSONObject seiJson = new JSONObject();
        seiJson.put(seiKey, pendingSei);
        String sei = seiJson.toJSONString();
        if (tbOpenCallback.isLinking() || tbOpenCallback.isMultiLinking()) {
            pendingSei.clear();
            return;
        }

        try {
            tbOpenCallback.getLivePushInstance().setCustomSei(Login.getUserId(), sei, false);
        } catch (Exception ex) {
        }
        // The map is cleared after the attempt whether or not setCustomSei threw, so a failed
        // batch is not retried.
        pendingSei.clear();
    }

    /**
     * 塞入消息队列
     *
     * @param keyString 键
     * @param json 内容
     * @return true 放入队列成功，false 失败
     */
    public synchronized boolean put(String keyString, String json) {
        if (TextUtils.isEmpty(keyString) || json == null || TextUtils.isEmpty(json)) {
            return false;
        }
        if (tbOpenCallback != null && tbOpenCallback.isLinking()) {
            return false;
        }
        // The budget is the current map's JSON length plus the new string, which must stay under
        // 512. With curLen 300, a 250-character json gives 550 and is rejected, and a
        // 200-character one gives 500 and is accepted. A key already pending is rejected, not
        // replaced, until a flush clears it.
        int curLen = JSONObject.toJSONString(pendingSei).length();

        int lengthNeeded = json.length();

        if (lengthNeeded < 512 && !pendingSei.containsKey(keyString)) {
            if (curLen + lengthNeeded >= 512) {
                return false;
            }
        } else {
            return false;
        }

        pendingSei.put(keyString, json);

        // Only the first put after a flush starts the one-second timer; later puts join the same
        // batch.
        if (!handler.hasMessages(flushWhat)) {
            handler.sendEmptyMessageDelayed(flushWhat, 1000L);
        }
        return true;
    }

    public void release(){
        // Removes queued flushes but leaves pendingSei and paused unchanged, so a later put
        // schedules a new flush.
        handler.removeCallbacksAndMessages(null);
    }
}
