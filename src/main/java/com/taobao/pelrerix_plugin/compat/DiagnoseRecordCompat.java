/*
 * Records the camera view's picture and PCM audio into an MP4 file in the cache directory. The
 * render layer attaches through the processor from getExternalVideoLegoProcessor, which supplies
 * the decor view and agent manager; this must happen before the recorder's surface arrives. init
 * creates the recorder and starts its stream. When the recorder offers an input surface, the
 * listener posts it to the render handler, handleMessage registers it as the diagnoseRecord
 * surface agent, and onAgentBindSuccess adds a texture view drawing the camera view's texture.
 * start, pause, resume and stop drive encoding, and stop also removes that view and agent and
 * reports the file path.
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
import com.taobao.lego.virtualview.surface.AgentManager.AgentEntry;
import com.taobao.lego.virtualview.surface.SurfaceAgent;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.tblive_plugin.encode.AudioRecordConfig;
import com.taobao.tblive_plugin.encode.VideoRecordConfig;
import com.taobao.tblive_plugin.stream.LiveRecordListener;
import com.taobao.tblive_plugin.stream.LiveRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DiagnoseRecordCompat extends VideoProcessor implements AgentListener {

    private static final String TAG = "DiagnoseRecordCompat";

    /**
     * 录制
     */
    private LiveRecorder          mLiveRecordManager;
    /**
     * Set by the three-argument init; the no-argument init reads it to find the cache directory,
     * so that init must run first.
     */
    private Context               mContext;
    /**
     * Render-side handler that the surface-bind message is sent through.
     */
    private Handler               mRenderHandler;
    /**
     * Path of the current or last recording file, reported by stop.
     */
    private String                mPath;
    private IRFrameLayout         mScreenLayout;
    private IRFrameLayout         mCameraFrameLayout;
    private IRMediaView           mCameraView;
    private AgentManager          mAgentMananger;

    /**
     * Message code for binding the recorder's surface, handled in handleMessage.
     */
    private static final int                MSG_BINDRECORD = 100;
    private              IRDecorView        mDecorView;
    /**
     * Created lazily and reused for every later call.
     */
    private LegoProcessor               mExternalLegoVideoProcesser;
    /**
     * Texture view added on agent bind and removed by stop; non-null only while the record surface
     * is shown.
     */
    private IRTextureView               mLiveRecordView;
    private SurfaceAgent                mRecordSurfaceAgent;
    /**
     * Set once the decor view is attached; isReady reports it.
     */
    boolean                             legoLegoProcessorAttached = false;
    OnRecordEventListener               mOnRecordEventListener;

    @Override
    public void init(Context context, Handler handler, EglCore eglCore) {
        this.mContext = context;
        mRenderHandler = handler;
    }

    @Override
    public void destroy() {
        if (mLiveRecordManager != null) {
            mLiveRecordManager.requestRelease();
            mLiveRecordManager = null;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_BINDRECORD) {
            // The bundle is the one built in the recorder listener's onSurfaceAvailable, with
            // surface, width and height keys.
            Bundle bundle = (Bundle) message.obj;
            Surface surface = bundle.getParcelable("surface");
            int width = ((Bundle) message.obj).getInt("width");
            int height = ((Bundle) message.obj).getInt("height");

            bindRecordSurface(surface, width, height);
        }

        return false;
    }

    /**
     * Needs onAttach to have set the agent manager; a null surface is ignored. The agent name
     * matches the one onAgentBindSuccess looks for and stop removes.
     */
    private void bindRecordSurface(Surface surface, int width, int height) {
        if (surface != null) {
            mRecordSurfaceAgent = mAgentMananger.addSurfaceAgent("diagnoseRecord", surface);
            mRecordSurfaceAgent.onSurfaceAvailable(surface, width, height);
        }
    }

    @Override
    public LegoProcessor getExternalVideoLegoProcessor() {
        // Built once; the same processor is returned on later calls.
        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new LegoProcessor() {

                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentManager) {
                    // Only the first attach is taken, and later attaches are ignored. The first
                    // attach registers this object for agent events, then looks up the screen
                    // layout, camera frame layout and camera view by fixed ids.
                    if (mDecorView == null) {
                        mDecorView = decorView;
                        mAgentMananger = agentManager;
                        mAgentMananger.addListener(DiagnoseRecordCompat.this);
                        agentManager.getAgent("default");
                        if (mScreenLayout == null) {
                            mScreenLayout = (IRFrameLayout) mDecorView.findViewById(2);
                        }
                        if (mCameraFrameLayout == null) {
                            mCameraFrameLayout = (IRFrameLayout) mDecorView.findViewById(3);
                        }
                        if (mCameraView == null) {
                            mCameraView = (IRMediaView) mDecorView.findViewById(4);
                        }

                        legoLegoProcessorAttached = true;
                    }
                }

                @Override
                public void onStateChanged(boolean frontCamera, String clickAction) {

                }

                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }

                @Override
                public void onDestroy() {

                }
            };
        }
        return mExternalLegoVideoProcesser;
    }

    @Override
    public boolean needObserveYUVData(){
        return false;
    }


    @Override
    public void processPcmData(PcmData pcmData) {
        // Audio is dropped when no recorder exists. Only the first length bytes are copied. For
        // example, with length 4096 the put leaves position 4096, and flip sets limit 4096 and
        // position 0, so the recorder reads the whole chunk from the start.
        if (mLiveRecordManager != null) {
            byte[] data = new byte[pcmData.length];
            System.arraycopy(pcmData.data, 0, data, 0, pcmData.length);
            ByteBuffer byteBuffer = ByteBuffer.allocate(data.length);
            byteBuffer.put(data);
            ((Buffer) byteBuffer).flip();
            mLiveRecordManager.feedAudio(byteBuffer);
        }
    }

    /**
     * Default setup: a 44100 Hz sample rate and a 720 by 1280 video size.
     */
    public void init() {
        init(44100, 6000, 720, 1280);
    }

    /**
     * Does nothing while a recorder exists. Otherwise it builds the audio and video configs,
     * creates the recorder with this object's listener, and starts its stream to a new file under
     * the cache directory, named as in cache/Diagnose/<current millis>_capture.mp4. An IOException
     * is only printed; if it is thrown after the recorder was created, the recorder stays set.
     */
    public void init(int sampleRate, int audioBitrate, int videoWidth, int videoHeight) {
        if (mLiveRecordManager != null) {
            return;
        }
        try {
            AudioRecordConfig.AudioRecordConfigBuilder audioBuilder = new AudioRecordConfig.AudioRecordConfigBuilder();
            audioBuilder.setSampleRate(sampleRate);
            AudioRecordConfig audioConfig = audioBuilder.build();
            VideoRecordConfig.VideoRecordConfigBuilder videoBuilder = new VideoRecordConfig.VideoRecordConfigBuilder();
            videoBuilder.setBitrate(audioBitrate);
            videoBuilder.setSize(videoWidth, videoHeight);
            VideoRecordConfig videoconfig = videoBuilder.build();
            mLiveRecordManager = new LiveRecorder(audioConfig, videoconfig);
            mLiveRecordManager.setOnLiveRecordListener(onLiveRecordListener);
            String recordPath = getCacheFile(mContext);
            recordPath = recordPath + File.separator + "Diagnose";
            File dirs = new File(recordPath);
            // The folder is created when it is missing or when the path is not a directory.
            if(!dirs.exists() || !dirs.isDirectory()){
                dirs.mkdir();
            }
            recordPath = recordPath + File.separator+System.currentTimeMillis()+"_capture.mp4";
            Log.e(TAG, "loadRecordPath------->:"+recordPath);
            mPath = recordPath;
            mLiveRecordManager.startStream(recordPath);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests encoding on the recorder opened by init, then notifies the listener.
     */
    public void start() {
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestStartEncoding();
        if(mOnRecordEventListener != null) {
            mOnRecordEventListener.onRecodStart();
        }
    }

    /**
     * Stops and releases the recorder, so a new recording needs init again. The texture view and
     * the diagnoseRecord agent are removed only when a bind added the view; the listener then
     * receives the file path set by init.
     */
    public void stop() {
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestStop();
        mLiveRecordManager.requestRelease();
        mLiveRecordManager = null;
        if (mLiveRecordView != null) {
            mDecorView.removeView(mLiveRecordView);
            mAgentMananger.removeAgent("diagnoseRecord");
            mLiveRecordView = null;
        }
        if(mOnRecordEventListener != null) {
            mOnRecordEventListener.onRecodComplate(mPath);
        }
    }

    public void resume() {
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestResume();
    }

    /**
     * pause and resume forward to the recorder and do nothing without one.
     */
    public void pause() {
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestPause();
    }

    /**
     * False when no recorder exists; otherwise whatever the recorder reports as streaming.
     */
    public boolean isRecording() {
        if (mLiveRecordManager == null) {
            return false;
        }
        return mLiveRecordManager.isStreaming();
    }

    /**
     * Prefers the external cache directory and falls back to the internal cache; a null context
     * returns null.
     */
    static String getCacheFile(Context context) {
        if (context != null) {
            return context.getExternalCacheDir() != null ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
        } else {
            return null;
        }
    }


    /**
     * 录制监听
     */
    private LiveRecordListener onLiveRecordListener = new LiveRecordListener() {

        // Called with the recorder's input surface. The surface is posted to the render handler
        // rather than bound here, and handleMessage unpacks the same three keys.
        @Override
        public void onSurfaceAvailable(Surface surface, int width, int height) {

            Bundle bundle = new Bundle();
            bundle.putParcelable("surface", surface);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            Message message = Message.obtain(mRenderHandler, MSG_BINDRECORD, bundle);
            mRenderHandler.sendMessage(message);
        }

        @Override
        public void onRecordingProgress(long time) {
            // Forwards elapsed recording time to the listener when one is set.
            if(mOnRecordEventListener != null) {
                mOnRecordEventListener.onRecodingTimeUpdate(time);
            }

        }

    };



    @Override
    public void onAgentBindSuccess(AgentEntry agentEntry) {
        if (agentEntry.getName().equals("diagnoseRecord")) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(agentEntry.getSize().width, agentEntry.getSize().height);
            mLiveRecordView = new IRTextureView(mCameraView.obtainDraingTexture());
            mDecorView.addView(mLiveRecordView, params, agentEntry);
        }

    }

    @Override
    public void onAgentRemoved(AgentEntry agentEntry) {

    }

    /**
     * Events raised by start, stop and recording progress.
     */
    public interface OnRecordEventListener{
        void onRecodStart();
        void onRecodComplate(String path);
        void onRecodingTimeUpdate(long time);
    }
    public void setOnRecordEventListener(OnRecordEventListener onRecordEventListener){
        mOnRecordEventListener = onRecordEventListener;
    }
}
