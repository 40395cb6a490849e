/*
 * Provides the game version of the screen-live service: its static helpers send ACTION_START and
 * ACTION_STOP intents to it, and it supplies GameFloatWindow as the float content.
 */
package com.taobao.pelrerix_opensdk.widget.game.service;

import android.content.Context;
import android.content.Intent;

import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.floatWindow.FloatContent;
import com.taobao.pelrerix_opensdk.widget.game.GameFloatWindow;

public class GameScreenLiveService extends AbsScreenLiveService {

    public static void startService(Context context, LivePushControl session, boolean isGame) {
        // The session is stored before the service starts so that ScreenStateReceiver can find it,
        // and the service's onDestroy clears it again.
        GameSessionManager.getInstance().setLiveSession(session);
        Intent intent = new Intent(context, GameScreenLiveService.class);
        intent.setAction(ACTION_START);
        intent.putExtra("isGameLive", isGame);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, GameScreenLiveService.class);
        intent.setAction(ACTION_STOP);
        // Stopping goes through startService with ACTION_STOP so handleStop can unregister the
        // receiver before stopSelf.
        context.startService(intent);
    }

    @Override
    public FloatContent createFloatWindow(Context context) {
        return new GameFloatWindow(context);
    }
}
