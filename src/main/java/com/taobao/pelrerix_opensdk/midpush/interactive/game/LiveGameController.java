/*
 * Drives an anchor-side live game through the states held in gameState. A tool event opens the
 * game picker. A wait-start event stores the chosen material and asks the server to create a game.
 * A start event applies the material to the push instance and subscribes to race callbacks, which
 * report the score and schedule the reset to idle and the end popup through a main-thread Handler.
 * The constructor registers with EventCenter, so release must be called to unregister and drop
 * pending messages.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.bus.EventCenter;
import com.valtebex.base.event.bus.EventObserver;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.SerializableMap;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class LiveGameController implements EventObserver,
        PelreRixMediaSDKEngine.OnRaceEventListener {

    private Context context;

    private LivePushControl liveHost;

    /**
     * Each event handler checks this before advancing, so repeated wait-start or start events are
     * ignored; only the Handler and the create-request error path return it to 0.
     */
    private int gameState = 0;  //0未开始，1等待游戏状态，2游戏中

    private MaterialDataResultModel.MaterialDataItemInfo gameMaterial;


    private Handler mainHandler;

    /**
     * Taken from the create-game response and reused by the score report, the end popup and the
     * ranking URL; it stays 0 until a create request succeeds.
     */
    private int gameId;

    public LiveGameController(Context context, LivePushControl liveHost) {
        this.context = context;
        this.liveHost = liveHost;
        EventCenter.getInstance().register(this);

        // The Handler ignores msg.what, so the delayed end after gameover and the start timeout
        // end the game the same way. It acts only while gameState is 2, so a second message after
        // the game has ended does nothing.
        mainHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(gameState == 2){
                    gameState = 0;
                    if(LiveGameController.this.liveHost != null && LiveGameController.this.liveHost.getLivePushInstance() != null) {
                        // An empty material takes the game effect off the push stream before the
                        // end popup appears.
                        LiveGameController.this.liveHost.getLivePushInstance().setMaterial("");
                    }
                    LiveGameWaitEndPopup waitEndPopup = new LiveGameWaitEndPopup(LiveGameController.this.context,
                            LiveGameController.this.gameId);
                    waitEndPopup.show();
                }
            }
        };
    }

    /**
     * Removing every queued message stops the Handler from ending a game or showing a popup after
     * release.
     */
    public void release() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        EventCenter.getInstance().unregister(this);
        if (liveHost != null) {
            liveHost = null;
        }
    }

    /**
     * gameMaterial must already be set by the wait-start event; duration and full score come from
     * its game config, and extData is a JSON string holding the resource URL and material version.
     */
    private void sendCreateGameRequest() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.game.create";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("materialId", String.valueOf(gameMaterial.getTid()));
        requestParam.put("gameDuration", String.valueOf(gameMaterial.extend.gameConfig.maxGameTime));
        requestParam.put("gameName", gameMaterial.getName());
        requestParam.put("fullScore", String.valueOf(gameMaterial.extend.gameConfig.maxGameScore));
        requestParam.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        Map<String, String> extendData = new HashMap<>();
        extendData.put("resourceUrl", gameMaterial.getResourceUrl());
        extendData.put("materialVersion", String.valueOf(gameMaterial.materialVersion));
        requestParam.put("extData", JSON.toJSONString(extendData));
        request.paramMap = requestParam;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    // The game id is kept and a wait popup uses the server's maxWaitTime;
                    // gameState stays 1 until the start event arrives.
                    gameId = response.data.getIntValue("gameId");
                    LiveGameWaitStartPopup waitStartPopup = new LiveGameWaitStartPopup(context, response.data.getIntValue("maxWaitTime"));
                    waitStartPopup.show();
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Shows the server message, or a fixed fallback when the response is null, and
                // returns to idle so a new wait-start is accepted.
                ToastUtils2.showToast(context, response != null ? response.errorMsg : "创建游戏失败");
                gameState = 0;
            }
        }, request);
    }

    @Override
    public void onEvent(String name, Object object) {
        if ("gardelix_anchor_tool_live_game".equals(name)) {//选择游戏

            if (liveHost != null && liveHost.isLinking()) {
                ToastUtils2.showToast(context, "连线过程中无法使用互动游戏功能");
                return;
            }

            LiveGamePopupWindow gamePopupWindow = new LiveGamePopupWindow(context);
            gamePopupWindow.show();

        } else if ("gardelix_anchor_live_game_wait_start".equals(name)) {//等待开始
            // Accepted only from idle; the event object must be the chosen material item, or the
            // cast throws.
            if (gameState != 0) {
                return;
            }
            gameState = 1;
            gameMaterial = (MaterialDataResultModel.MaterialDataItemInfo) object;
            sendCreateGameRequest();

        } else if ("gardelix_anchor_live_game_start".equals(name)) {//游戏开始

            // Needs the waiting state and a live push instance; otherwise the event is dropped
            // with the state unchanged.
            if (gameState != 1 || liveHost == null ||
                    liveHost.getLivePushInstance() == null) {
                return;
            }

            gameState = 2;
            //在收到开始事件后设置回调
            liveHost.getLivePushInstance().setOnRaceEventListener(this);
            //设置素材
            liveHost.getLivePushInstance().setMaterial(gameMaterial.file);

        } else if ("gardelix_anchor_live_game_send_result".equals(name)) {

            Intent openUrlIntent = new Intent();
            Bundle bundle = new Bundle();
            SerializableMap map = new SerializableMap();

            Map<String, String> objectMap = new HashMap<>();
            objectMap.put("url", TaoLiveOrangeConfig.getGameRankingDetailUrl(String.valueOf(gameId),
                    LiveDataHolder.getVideoInfo().broadCaster.accountId));
            // Scales a 1000-by-750 design height to screen width with integer math: a
            // 1080-pixel-wide screen gives 1000*1080/750 = 1440, and y becomes -1440.
            int windowHeight = 1000 * DisplayUtils.getScreenWidth() / 750;
            objectMap.put("height", String.valueOf(windowHeight));
            objectMap.put("y", String.valueOf(-windowHeight));

            map.setMap(objectMap);
            bundle.putSerializable("styleParams", map);

            openUrlIntent.putExtras(bundle);
            EventCenter.getInstance().postEvent("gardelix_anchor_tool_open_web_layer", openUrlIntent);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_tool_live_game",
                "gardelix_anchor_live_game_wait_start",
                "gardelix_anchor_live_game_start",
                "gardelix_anchor_live_game_send_result"};
    }

    @Override
    public void onRaceBizCallback(int what, String msg) {
        try {
            // A malformed or null msg throws inside the try and is swallowed, so the callback then
            // has no effect; the what code is not used.
            JSONObject jsonObject = JSONObject.parseObject(msg);
            String state = jsonObject.getString("state");
            if ("gameover".equals(state)) {
                // The start timeout is cancelled and the game ends five seconds later through the
                // Handler.
                reportGameScore(jsonObject.getIntValue("score"));
                //游戏结束，5秒后结束游戏
                mainHandler.removeMessages(2);
                mainHandler.sendEmptyMessageDelayed(1, 5000);
            } else if ("start".equals(state)) {
                // Schedules a backup end 10 seconds past the game time: game_time 60 gives (60 +
                // 10) * 1000 = 70000 ms. A missing or non-positive time schedules nothing.
                int time = jsonObject.getIntValue("game_time");
                if (time > 0) {
                    mainHandler.sendEmptyMessageDelayed(2, (time + 10) * 1000);
                }
            }
        } catch (Exception exception) {
        }

    }

    /**
     * Sent with no callback, so a failed report is not seen here.
     */
    private void reportGameScore(int score) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.game.anchor.info.report";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("gameId", String.valueOf(gameId));
        requestParam.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        requestParam.put("score", String.valueOf(score));
        request.paramMap = requestParam;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(null, request);
    }

    public boolean isGameActive() {
        return gameState != 0;
    }
}
