/*
 * Records the rendered scene and incoming PCM audio into an mp4 file in the app's cache directory.
 * The no-argument init() creates a LiveRecorder and starts it on a path named by the current time.
 * When the recorder reports its input Surface, the listener posts a message to the render handler.
 * handleMessage then registers that surface as the "liveRecord" agent, and onAgentBindSuccess adds
 * a texture view that draws the screen layout's texture into it. The processor's onAttach must run
 * before a surface is bound, because handleMessage and onAgentBindSuccess use the agent manager,
 * decor view and screen layout that it stores.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.widget.FrameLayout;

import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.base.PcmData;
import com.taobao.lego.virtualview.surface.AgentListener;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.surface.SurfaceAgent;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.tblive_plugin.stream.LiveRecordListener;
import com.taobao.tblive_plugin.stream.LiveRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class LiveRecordCompat extends VideoProcessor implements AgentListener {

    private static final String TAG = "LiveRecordCompat";

    /**
     * Non-null only between a successful init() and stop() or destroy(); every control method
     * returns early while it is null.
     */
    private LiveRecorder   mLiveRecordManager;
    /**
     * Set by init() and reported by stop() through onRecodComplate; it is not cleared after
     * stopping.
     */
    private String         mPath;

    private IRTextureView mLiveRecordView;

    private AgentManager mAgentMananger;
    private IRDecorView mDecorView;
    private IRFrameLayout mScreenLayout;
    private SurfaceAgent mRecordSurfaceAgent;

    private Handler mRenderHandler;
    private Context mContext;

    private VideoProcessor.LegoProcessor mExternalLegoVideoProcesser;
    /**
     * Set by the first onAttach; isReady returns it so the host knows the decor view and agent
     * manager have been captured.
     */
    boolean legoLegoProcessorAttached = false;
    OnRecordEventListener mOnRecordEventListener;

    private static final int MSG_BINDRECORD = 100;  //在IR渲染线程执行的消息

    /**
     * Keeps only the context and handler, not the EglCore. Run this before the no-argument init(),
     * since the cache path needs mContext and the recorder listener posts to mRenderHandler.
     */
    @Override
    public void init(Context context, Handler renderHander, EglCore core) {
        mContext = context;
        mRenderHandler = renderHander;
    }

    @Override
    public void destroy() {
        if (mLiveRecordManager != null) {
            mLiveRecordManager.requestRelease();
            mLiveRecordManager = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // ret is never changed, so every message, handled or not, returns false.
        boolean ret = false;
        if (msg.what == MSG_BINDRECORD) {
            // The bundle comes from onLiveRecordListener.onSurfaceAvailable, which fills these
            // three keys.
            Surface surface = ((Bundle)msg.obj).getParcelable("surface");
            int width = ((Bundle)msg.obj).getInt("width");
            int height = ((Bundle)msg.obj).getInt("height");
            if (surface != null) {
                // "liveRecord" is the name that onAgentBindSuccess matches and that stop()
                // removes.
                mRecordSurfaceAgent = mAgentMananger.addSurfaceAgent("liveRecord", surface);
                mRecordSurfaceAgent.onSurfaceAvailable(surface, width, height);
            }
        }
        return ret;
    }

    @Override
    public LegoProcessor getExternalVideoLegoProcessor() {
        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new LegoProcessor() {

                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentManager) {
                    // Only the first attach is stored; later calls with another decor view are
                    // ignored.
                    if (mDecorView == null) {
                        mDecorView = decorView;
                        mAgentMananger = agentManager;
                        mAgentMananger.addListener(LiveRecordCompat.this);
                        agentManager.getAgent("default");
                        if (mScreenLayout == null) {
                            // The texture of the layout found here is the one onAgentBindSuccess
                            // draws into the recording surface.
                            mScreenLayout = (IRFrameLayout) mDecorView.findViewById(2);
                        }
                        legoLegoProcessorAttached = true;
                    }

                }

                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }

                @Override
                public void onStateChanged(boolean play, String url) {

                }

                @Override
                public void onDestroy() {

                }
            };
        }
        return mExternalLegoVideoProcesser;
    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }

    @Override
    public void processPcmData(PcmData data) {
        if (mLiveRecordManager != null)
        {
            // Only the first data.length bytes are copied, so a 2048-byte chunk in a larger array
            // yields a 2048-byte buffer. The flip sets position 0 and limit 2048, so the recorder
            // reads exactly the valid samples.
            byte[] bytes = new byte[data.length];
            System.arraycopy(data.data, 0, bytes, 0, data.length);
            ByteBuffer bb = ByteBuffer.allocate(bytes.length);
            bb.put(bytes);
            bb.flip();
            mLiveRecordManager.feedAudio(bb);
        }
    }

    /**
     * Does nothing if a recorder already exists, so a second call keeps the first output path. If
     * startStream throws, the recorder is released and cleared, so a later call can try again.
     */
    public void init() {
        if(mLiveRecordManager != null)
            return;

        try {
            mLiveRecordManager = new LiveRecorder();
            mLiveRecordManager.setOnLiveRecordListener(onLiveRecordListener);

            // Each successful init() names its file by the current time in milliseconds, so a new
            // recording does not overwrite the previous one.
            mPath = getCacheFile(mContext)  + File.separator + System.currentTimeMillis() + ".mp4";
            Log.e(TAG,"loadRecordPath------->:" + mPath);
            mLiveRecordManager.startStream(mPath);
        } catch (IOException e) {
            e.printStackTrace();
            if (mLiveRecordManager != null) {
                mLiveRecordManager.requestRelease();
                mLiveRecordManager = null;
            }
        }
    }

    /**
     * Nothing is encoded and no start event fires unless init() has created a recorder.
     */
    public void start() {
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestStartEncoding();

        if(mOnRecordEventListener != null){
            mOnRecordEventListener.onRecodStart();
        }
    }

    public void stop() {
        if (mLiveRecordManager == null) {
            return;
        }

        // Stopping comes before releasing, and the field is nulled so that later calls to start,
        // pause or resume do nothing.
        mLiveRecordManager.requestStop();
        mLiveRecordManager.requestRelease();
        mLiveRecordManager = null;

        // The view exists only after a bind succeeded, so the view and its "liveRecord" agent are
        // removed together.
        if (mLiveRecordView != null) {
            mDecorView.removeView(mLiveRecordView);
            mAgentMananger.removeAgent("liveRecord");
            mLiveRecordView = null;
        }

        if(mOnRecordEventListener != null){
            mOnRecordEventListener.onRecodComplate(mPath);
        }
    }

    public void resume(){
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestResume();
    }

    public void pause(){
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestPause();
    }

    public boolean isRecording(){
        // Reports false when there is no recorder instead of calling into a missing one.
        return mLiveRecordManager == null ? false :mLiveRecordManager.isStreaming();
    }

    static String getCacheFile(Context context) {
        if(context == null)
            return null;
        // The external cache is preferred; getExternalCacheDir returns null when shared storage is
        // unavailable, and then the internal cache is used.
        if (context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir().getPath();
        } else {
            return context.getCacheDir().getPath();
        }
    }

    public void setOnRecordEventListener(OnRecordEventListener onRecordEventListener) {
        this.mOnRecordEventListener = onRecordEventListener;
    }

    public interface OnRecordEventListener{
        public void onRecodStart();
        public void onRecodComplate(String videoPath);
        public void onRecodingTimeUpdate(long time);
    }

    //agent 绑定了一个surface后的回调
    @Override
    public void onAgentBindSuccess(AgentManager.AgentEntry agentEntry) {
        if (agentEntry.getName().equals("liveRecord")) {
            // The view is sized to the bound surface's width and height, which handleMessage
            // passed along from the recorder.
            FrameLayout.LayoutParams rec_lp = new FrameLayout.LayoutParams(agentEntry.getSize().width.intValue(), agentEntry.getSize().height.intValue());
            // The view draws the screen layout's texture, so the file records the same scene that
            // is shown on screen.
            mLiveRecordView = new IRTextureView(mScreenLayout.obtainDraingTexture());
            mDecorView.addView(mLiveRecordView, rec_lp, agentEntry);
        }
    }
    @Override
    public void onAgentRemoved(AgentManager.AgentEntry agentEntry) {
    }

    private LiveRecordListener onLiveRecordListener = new LiveRecordListener() {
        @Override
        public void onSurfaceAvailable(Surface surface, int width, int height) {
            Bundle data = new Bundle();
            data.putParcelable("surface", surface);
            data.putInt("width", width);
            data.putInt("height", height);
            // Posting rather than binding here runs the agent work on mRenderHandler's thread
            // through handleMessage.
            Message msg = Message.obtain(mRenderHandler, MSG_BINDRECORD, data);
            mRenderHandler.sendMessage(msg);
        }

        @Override
        public void onRecordingProgress(long time) {
            // Progress ticks from the recorder are forwarded unchanged and dropped when no
            // listener is set.
            if(mOnRecordEventListener != null){
                mOnRecordEventListener.onRecodingTimeUpdate(time);
            }
        }
    };
}
