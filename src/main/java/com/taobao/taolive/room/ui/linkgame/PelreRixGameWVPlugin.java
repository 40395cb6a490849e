/*
 * Answers two page actions through WindVane. gmPlayScore returns the score the game controller
 * stored for a game id, together with the current user's id, nick and avatar link.
 * checkGMPlaySupport reports whether the engine version meets the requested material version and
 * the live-game switch is on.
 */
package com.taobao.taolive.room.ui.linkgame;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.JsonUtils;

import java.util.Map;

public class PelreRixGameWVPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("gmPlayScore".equals(action)) {
            Map<String, String> paramsMap = JsonUtils.convertToMap(params);
            String gameId = paramsMap.get("gameId");
            // A null score means no score was stored for this id, so the call fails through
            // callback.error and returns false.
            Integer gameScore = PelreRixGlobals.getGameScore(gameId);
            if (gameScore != null) {
                WVResult result = new WVResult();
                result.addData("score", gameScore);
                result.addData("userId", UserAccountAdapter.getInstance().getUserId());
                result.addData("userNick", UserAccountAdapter.getInstance().getNick());
                result.addData("userImage", UserAccountAdapter.getInstance().getHeadPicLink());
                callback.success(result);
                return true;
            } else {
                callback.error();
                return false;
            }
        } else if ("checkGMPlaySupport".equals(action)) {
            boolean isSupport = false;
            Map<String, String> params1 = JsonUtils.convertToMap(params);
            int materialVersion = 0;
            // A missing or non-numeric materialVersion leaves it at 0, so the version check
            // compares against 0.
            try {
                materialVersion = Integer.parseInt(params1.get("materialVersion"));
            } catch (Exception ex) {

            }
            int uriLibSupportLevel = MediaChainEngine.getVersion(1, 0);
            if (uriLibSupportLevel >= materialVersion && PelreRixGlobals.enableLiveGame()) {
                isSupport = true;
            }
            WVResult result = new WVResult();
            // isSupport is sent as the string "true" or "false", not as a boolean.
            result.addData("isSupport", isSupport ? "true" : "false");
            callback.success(result);
            return true;
        }
        return false;
    }
}
