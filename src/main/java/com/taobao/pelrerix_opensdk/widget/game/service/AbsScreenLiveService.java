/*
 * Runs a foreground service that keeps a screen-capture live stream going, with onStartCommand
 * routing ACTION_START and ACTION_STOP intents to handleStart and handleStop. Start always posts
 * an ongoing notification. In game mode it also watches app foreground state, observes the
 * force-back-to-app event, adds the float window that the subclass builds in createFloatWindow,
 * and registers ScreenStateReceiver. Stop unregisters that receiver and calls stopSelf, after
 * which onDestroy removes the game-mode pieces, the notification, the screen-capture manager and
 * the shared session in GameSessionManager, with isGameLive deciding what both sides touch.
 */
package com.taobao.pelrerix_opensdk.widget.game.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.valtebex.common.event.bus.EventCenter;
import com.valtebex.common.event.bus.EventObserver;
import com.taobao.living.internal.audio.ScreenCaptureManager;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.floatWindow.FloatContent;
import com.taobao.pelrerix_opensdk.floatWindow.LiveFloat;
import com.taobao.pelrerix_opensdk.widget.game.GameLiveController;
import com.taobao.pelrerix_opensdk.widget.game.receiver.ScreenStateReceiver;

public abstract class AbsScreenLiveService extends Service implements EventObserver {
    public static final String ACTION_START = "action_start";
    public static final String ACTION_STOP = "action_stop";
    private ScreenStateReceiver screenReceiver;

    private AppForegroundWatcher lifecycleWatcher = null;
    private GameLiveController gameSession = null;
    /**
     * Set from the start intent and read by handleStop and onDestroy, so teardown matches what
     * handleStart set up.
     */
    private boolean isGameLive = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service; that case and any action
        // other than start or stop fall through to the default return.
        String action = intent != null ? intent.getAction() : null;
        if(action == null){
            return super.onStartCommand(intent, flags, startId);
        }
        switch (action) {
            case ACTION_START:
                handleStart(intent);
                break;
            case ACTION_STOP:
                handleStop();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if(isGameLive) {
            stopLifecycleWatch();
            EventCenter.getInstance().removeObserver(this);
            hideFloatWindow();
            dismissAlertDialog();
        }
        stopForegroundNotice();
        // Release and clearing the session happen in both modes, so ScreenStateReceiver and other
        // lookups find no session once the service is gone.
        ScreenCaptureManager.getInstance().release();
        GameSessionManager.getInstance().setLiveSession(null);
        super.onDestroy();
    }

    private void handleStart(Intent intent) {
        if (intent != null) {
            // A missing extra defaults to true, so a start intent without it runs in game mode.
            isGameLive = intent.getBooleanExtra("isGameLive", true);
        }
        // The foreground notice comes before any game-mode setup, so the service is in the
        // foreground whenever it runs.
        startForegroundNotice();
        if(isGameLive) {
            startLifecycleWatch();
            EventCenter.getInstance().addObserver(this);
            showFloatWindow();
            registerScreenReceiver();
        }
    }

    private void handleStop() {
        if(isGameLive) {
            // Only game mode registered the receiver, so only game mode unregisters it.
            unregisterScreenReceiver();
        }
        stopSelf();
    }

    private void registerScreenReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver(){
        if(screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    private void startForegroundNotice() {
        Notification noti = buildNotification();
        // buildNotification already posted under the same id 1888, so startForeground takes over
        // that notification instead of adding a second one.
        startForeground(1888, noti);
    }

    private Notification buildNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(nm);

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), "com.taobao.pelrerix_opensdk.widget.game.service.screencapture.id")
                .setContentTitle("淘宝主播")
                .setContentText("正在直播...")
                .setSmallIcon(R.drawable.icon_taolive_anchor_app)
                .setAutoCancel(false)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();

        if (nm != null) {
            nm.notify(1888, notification);
        }
        return notification;
    }

    @SuppressLint("WrongConstant") @TargetApi(26)
    private void createNotificationChannel(NotificationManager nm) {
        // Notification channels exist only from API 26; low importance with the sound cleared
        // keeps the ongoing notice silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.taobao.pelrerix_opensdk.widget.game.service.screencapture.id",
                    "TBScreenLive",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
    }

    private void stopForegroundNotice() {
        stopForeground(true);
    }

    private void startLifecycleWatch() {
        // The null check stops repeated ACTION_START intents from registering a second watcher.
        if(lifecycleWatcher == null){
            lifecycleWatcher = new AppForegroundWatcher();
            lifecycleWatcher.start(new AppForegroundWatcher.AppStateListener() {
                @Override
                public void onAppStateChanged(boolean isBackground) {
                    onAppForegroundChanged(isBackground);
                }
            });
        }
    }

    // The float window is shown while the app is in the background
    private static void onAppForegroundChanged(boolean isBackground) {
        // AppForegroundWatcher passes true when its started-activity count drops to zero and false
        // on every activity start.
        if (isBackground) {
            LiveFloat.show();
        } else {
            LiveFloat.hide();
        }
    }

    private void stopLifecycleWatch() {
        if(lifecycleWatcher != null){
            lifecycleWatcher.stop();
        }
        // Cleared even when already null, so the next startLifecycleWatch builds a fresh watcher.
        lifecycleWatcher = null;
    }

    private void showFloatWindow() {
        // The builder's show() adds the window hidden; LiveFloat.show() makes it visible.
        LiveFloat.createBuilder(this, createFloatWindow(this))
                .setPosition(0.5f, 0.1f)
                .show();
    }

    private void hideFloatWindow() {
        LiveFloat.dismiss();
    }

    protected void backToApp() {
        try {
            Intent intent = new Intent();
            // Targets the host activity by class name. NEW_TASK is needed because a Service has no
            // activity task, and CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of
            // stacking a new one; any failure, such as a missing activity, is only printed.
            intent.setComponent(new ComponentName(this, "com.taobao.live4anchor.PelreRixActivity4"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public abstract FloatContent createFloatWindow(Context context);

    @Override
    public void onEvent(String eventName, Object args) {
        // Reacts only to the single event that observeEvents lists, bringing the app to the front.
        if("gardelix_anchor_force_back_to_app".equals(eventName)){
            backToApp();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_force_back_to_app"
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on to LiveFloat as well.
        LiveFloat.onConfigurationChanged(newConfig);
    }

    private void dismissAlertDialog(){
        if(gameSession != null){
            LiveFloat.dismiss("ALERT_DIALOG");
            gameSession = null;
        }
    }
}
