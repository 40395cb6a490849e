/*
 * Runs the debug overlay for a live push session as one process-wide instance. init must come
 * first: it stores the session and context, starts a one-second refresh loop on a Handler, builds
 * and shows the DebugFloatWindow under the tag "debug", resets DeviceStats and sets up the
 * DiagnoseRecorder. The window calls back into this same instance to query and toggle the "mira"
 * and "lrc" media plugins and the race adapter, and to start or stop recording. release dismisses
 * the window and drops the handler, session and context.
 */
package com.taobao.pelrerix_opensdk.widget.debugcontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.taobao.lego.VideoProcessor;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.liveRecord.DiagnoseRecorder;
import com.taobao.pelrerix_opensdk.floatWindow.LiveFloat;
import com.taobao.pelrerix_opensdk.widget.debugwindow.DebugFloatWindow;
import com.taobao.pelrerix_push.business.LiveDataManager;

public class DebugController implements Handler.Callback {

    /**
     * Code of the self-posted refresh message; handleMessage only acts on this value.
     */
    private static final int MESSAGE_REFRESH = 1210000;

    private Handler handler;

    private DebugFloatWindow floatWindow;

    private Context context;

    private ExtendsCompat extendsCompat;

    private LivePushControl liveSession;

    private DiagnoseRecorder diagnoseRecorder;

    /**
     * Starts true and changes only through enableRace/disableRace, and only while a session
     * exists, so it holds the last toggle made here.
     */
    private boolean raceEnabled = true;


    private DebugController(){

    }


    /**
     * The holder class creates the instance on the first call to this method, and JVM class
     * initialisation makes that creation thread-safe.
     */
    public static DebugController getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final DebugController INSTANCE = new DebugController();
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // Each refresh posts the next one, so one queued message keeps a one-second cycle going;
        // the cycle ends when a refresh runs after handler has been set to null.
        if (message.what == MESSAGE_REFRESH) {
            // 刷新内容
            if(liveSession != null){
                floatWindow.refreshStats();
            }
            // 1秒后再次执行
            if(handler != null){
                handler.sendEmptyMessageDelayed(MESSAGE_REFRESH, 1000);
            }
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * Assigns diagnoseRecorder and floatWindow, so the recording methods and the refresh tick
     * depend on this call having run.
     */
    public void init(Context context, LivePushControl control){
        this.liveSession = control;
        this.context = context;
        extendsCompat = new ExtendsCompat();

        handler = new Handler(this);
        handler.sendEmptyMessageDelayed(MESSAGE_REFRESH, 1000);

        floatWindow = new DebugFloatWindow(context);
        // The tag "debug" is the key that the show and dismiss calls use later.
        LiveFloat.createBuilder(context, floatWindow)
                .setPosition(0.5F, 0.2F)
                .setTag("debug")
                .show();

        LiveFloat.show("debug");
        // Collapses the window one second after it appears and switches stats collection off until
        // the window is expanded.
        floatWindow.scheduleCollapse();

        // A null temperature and a CPU value of -1 are shown as "-" in the window.
        DeviceStats.getInstance().setTemperature(null);
        DeviceStats.getInstance().setCpuUsage(-1);

        //diagnose record
        diagnoseRecorder = DiagnoseRecorder.getInstance();
        diagnoseRecorder.init(context, control);
    }

    public void release(){
        LiveFloat.dismiss("debug");
        if(handler != null){
            handler.removeCallbacksAndMessages(MESSAGE_REFRESH);
            handler = null;
        }
        // Once this is null, refresh ticks skip the window and the plugin and race methods that
        // check liveSession return early.
        liveSession = null;
        context = null;
    }


    public boolean isRecording(){
       return diagnoseRecorder.isRecording();
    }

    public void startRecord(){
        diagnoseRecorder.startRecord();
    }

    public void stopRecord(){
        diagnoseRecorder.stopRecord();
    }

    // -------- 各种开关
    public boolean hasMiraPlugin(){
        if(liveSession == null){
            return false;
        }
        return liveSession.getLivePushInstance().findLiveMediaPlugin("mira") != null;
    }
    public boolean hasLrcPlugin(){
        if(liveSession == null){
            return false;
        }
        return liveSession.getLivePushInstance().findLiveMediaPlugin("lrc") != null;
    }

    public void enableRace(){
        if(liveSession == null){
            return;
        }
        raceEnabled = true;
        liveSession.getLivePushInstance().openRaceAdapter();
    }

    public void disableRace(){
        if(liveSession == null){
            return;
        }
        raceEnabled = false;
        liveSession.getLivePushInstance().closeRaceAdapter();
    }

    public boolean isRaceEnabled(){
        return raceEnabled;
    }


    // -------- 功能串
    public void initMira(){
        // Passes the push instance, context and current live id to ExtendsCompat; hasMiraPlugin
        // reflects the result on the next refresh.
        extendsCompat.handleInitMira(liveSession.getLivePushInstance(), context, LiveDataManager.getInstance().getLiveId());
    }
    public void destroyMira(){
        if(liveSession == null){
            return;
        }
        // The plugin is destroyed first and then unregistered, so hasMiraPlugin no longer finds
        // it.
        VideoProcessor mira = liveSession.getLivePushInstance().findLiveMediaPlugin("mira");
        if(mira != null){
            mira.destroy();
            liveSession.getLivePushInstance().unregisterLiveMediaPlugin("mira");
        }
    }
    public void initLrc(){
        if(liveSession == null){
            return;
        }
        extendsCompat.handleInitLrc(liveSession.getLivePushInstance(), LiveDataManager.getInstance().getLiveId());
    }
    public void destroyLrc(){
        if(liveSession == null){
            return;
        }
        VideoProcessor lrc = liveSession.getLivePushInstance().findLiveMediaPlugin("lrc");
        if(lrc != null){
            lrc.destroy();
            liveSession.getLivePushInstance().unregisterLiveMediaPlugin("lrc");
        }
    }
}
