/*
 * Pauses the live push when the screen turns off and restarts it when the screen comes back on,
 * looking up the current push session through GameSessionManager each time. The flag field records
 * that this receiver did the pause, so screen-on only restarts a push it stopped itself.
 */
package com.taobao.pelrerix_opensdk.widget.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.living.api.TBConstants;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.widget.game.service.GameSessionManager;

public class ScreenStateReceiver extends BroadcastReceiver {
    private boolean pausedByScreenOff = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            LivePushControl liveSession = GameSessionManager.getInstance().getLiveSession();
            if (liveSession != null) {
                liveSession.stopPush(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);
                // Set only when a session existed and was stopped; with no session, the next
                // screen-on does nothing.
                pausedByScreenOff = true;
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            if (pausedByScreenOff) {
                // Cleared before restarting so that a second screen-on broadcast cannot start the
                // push again.
                pausedByScreenOff = false;
                LivePushControl liveSession = GameSessionManager.getInstance().getLiveSession();
                if (liveSession != null) {
                    // A restart also needs video info from LiveDataHolder; without it the flag is
                    // already cleared and the push stays stopped.
                    if (LiveDataHolder.getVideoInfo() != null) {
                        liveSession.startById();
                    }
                }
            }
        }
    }
}
