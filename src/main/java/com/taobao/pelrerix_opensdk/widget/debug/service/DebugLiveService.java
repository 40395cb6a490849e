/*
 * Process-wide singleton that drives a debug floating window for a live push session.
 * createFloatView must run first. It stores the callback whose live push instance all the mira,
 * lrc and race controls use. It also shows the float view under the tag "debug" and starts a
 * handler message that re-posts itself each second to refresh the view's buttons. destroyFloatView
 * dismisses the window, stops that loop and clears the callback, so afterwards the open/close
 * methods do nothing and the mira and lrc queries return false.
 */
package com.taobao.pelrerix_opensdk.widget.debug.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.taobao.lego.PelreRixMediaPlugin;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.floatWindow.LiveFloatHelper;
import com.taobao.pelrerix_opensdk.widget.debug.view.DebugFloatView;
import com.taobao.pelrerix_push.business.LiveDataManager;

public class DebugLiveService implements Handler.Callback {
    private Context mContext;
    private DebugFloatView mDebugFloatView;

    /**
     * Records only what openRace or closeRace last set, and it is never read back from the push
     * instance. It starts true, so isRaceOpen reports true before either is called.
     */
    private boolean mIsRaceOpen = true;

    private ITBOpenCallBack mPushCenter;
    private ExtendsCompat mExtendsCompat;
    private Handler mHandler;

    private DebugLiveService() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static class SingleHolder {
        private static final DebugLiveService INSTANCE = new DebugLiveService();
    }

    public static DebugLiveService getInstance() {
        return SingleHolder.INSTANCE;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Only this message code is handled. It refreshes the button state while a callback is
        // set, then schedules itself again, so the refresh repeats until destroyFloatView removes
        // pending messages and clears mHandler.
        if (msg.what == 1210000) {
            if (mPushCenter != null){
                mDebugFloatView.updateButtonStatus();
            }
            if (mHandler != null) {
                // 1秒1帧
                mHandler.sendEmptyMessageDelayed(1210000, 1000);
            }
        }
        // Returning false lets the Handler also run its own handleMessage for this message.
        return false;
    }


    public void createFloatView(Context context, ITBOpenCallBack callBack) {
        mPushCenter = callBack;
        mContext = context;
        mExtendsCompat = new ExtendsCompat();
        // A Handler built without a Looper argument binds to the calling thread's looper, so this
        // method must be called on a thread that has one.
        mHandler = new Handler(this);
        mHandler.sendEmptyMessageDelayed(1210000, 1000);
        mDebugFloatView = new DebugFloatView(context);
        // The initial position is given as screen-size ratios 0.5 and 0.2. The "debug" tag is how
        // showByTag and dismissByTag find this window later.
        LiveFloatHelper.createFloat(context,mDebugFloatView).setInitLocationRateInScreen(0.5f, 0.2f)
                .setFloatTag("debug").build();
        LiveFloatHelper.showByTag("debug");
        mDebugFloatView.toPaddingMode();

        // Resets the shared phone readings to null and -1, the same values DebugPhoneStatus starts
        // with, so the new view shows no stale data.
        DebugPhoneStatus.getInstance().setBatteryTemperature(null);
        DebugPhoneStatus.getInstance().setCpuUsage(-1);

    }
    public void destroyFloatView() {
        LiveFloatHelper.dismissByTag("debug");
        if (mHandler != null) {
            // Removing queued messages before nulling the handler ends the once-a-second loop.
            // handleMessage also checks mHandler before rescheduling.
            mHandler.removeMessages(1210000);
            mHandler = null;
        }
        mPushCenter = null;
        mContext = null;
    }


    public boolean isMiraOpen(){
        if (mPushCenter == null) {
            return false;
        }
        // Mira counts as open exactly when the live push instance has a plugin registered under
        // "mira".
        PelreRixMediaPlugin plugin = mPushCenter.getLivePushInstance().findLiveMediaPlugin("mira");
        return plugin != null;
    }

    public boolean isLrcOpen(){
        if (mPushCenter == null) {
            return false;
        }
        PelreRixMediaPlugin plugin = mPushCenter.getLivePushInstance().findLiveMediaPlugin("lrc");
        return plugin != null;
    }

    public void openRace(){
        if (mPushCenter == null) {
            return;
        }
        mIsRaceOpen = true;
        mPushCenter.getLivePushInstance().openRaceAdapter();
    }

    public void closeRace(){
        if (mPushCenter == null) {
            return;
        }
        mIsRaceOpen = false;
        mPushCenter.getLivePushInstance().closeRaceAdapter();
    }

    public boolean isRaceOpen(){
        return mIsRaceOpen;
    }

    public void openMira(){
        if (mPushCenter == null) {
            return;
        }
        // Setup is delegated to ExtendsCompat with the current live id. isMiraOpen reflects the
        // result only if that registers a plugin named "mira".
        mExtendsCompat.handleInitMira(mPushCenter.getLivePushInstance(),mContext, LiveDataManager.getInstance().getLiveId());
    }

    public void closeMira(){
        if (mPushCenter == null) {
            return;
        }
        // Destroys the plugin before unregistering its name. When none is registered nothing
        // happens, so repeated calls have no effect.
        PelreRixMediaPlugin plugin = mPushCenter.getLivePushInstance().findLiveMediaPlugin("mira");
        if (plugin != null) {
            plugin.destroy();
            mPushCenter.getLivePushInstance().unregisterLiveMediaPlugin("mira");
        }
    }


    public void openLrc(){
        if (mPushCenter == null) {
            return;
        }
        mExtendsCompat.handleInitLrc(mPushCenter.getLivePushInstance(), LiveDataManager.getInstance().getLiveId());
    }

    public void closeLrc(){
        if (mPushCenter == null) {
            return;
        }
        // Same destroy-then-unregister order as closeMira, for the "lrc" plugin.
        PelreRixMediaPlugin plugin = mPushCenter.getLivePushInstance().findLiveMediaPlugin("lrc");
        if (plugin != null) {
            plugin.destroy();
            mPushCenter.getLivePushInstance().unregisterLiveMediaPlugin("lrc");
        }
    }

}
