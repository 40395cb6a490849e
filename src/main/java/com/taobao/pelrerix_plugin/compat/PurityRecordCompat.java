/*
 * Records the lego-rendered picture and PCM audio to a file through LiveRecorder. init(path,
 * recordId) creates the recorder and starts the stream; when the recorder reports its input
 * surface, a MSG_BINDRECORD message reaches handleMessage on the render handler 200 ms later and
 * registers it as the "purityRecord" agent. onAgentBindSuccess then adds a texture view for that
 * agent to the decor view. The lego processor must have attached before the message is handled, or
 * the surface is not bound; stop releases the recorder and removes the view and agent.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.widget.FrameLayout;

import com.taobao.lego.VideoProcessor;
import com.taobao.lego.base.PcmData;
import com.taobao.lego.EglCore;
import com.taobao.lego.virtualview.surface.AgentListener;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.surface.SurfaceAgent;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRTextureView;
import com.taobao.pelrerix_plugin.encode.AudioRecordConfig;
import com.taobao.pelrerix_plugin.encode.VideoRecordConfig;
import com.taobao.pelrerix_plugin.stream.LiveRecordListener;
import com.taobao.pelrerix_plugin.stream.LiveRecorder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PurityRecordCompat extends VideoProcessor implements AgentListener {

    private static final String TAG = "LiveRecordCompat";
    private static final int MSG_BINDRECORD = 101;
    private LiveRecorder mLiveRecordManager;
    private IRTextureView mPurityRecordView;
    private SurfaceAgent mPuritySurfaceAgent;
    private IRFrameLayout mCameraLayout;
    private AgentManager mAgentMananger;
    private IRDecorView mDecorView;
    private Context mContext;
    private Handler mRenderHandler;
    /**
     * May be null; every use checks it.
     */
    OnRecordEventListener mOnRecordEventListener;
    private String mPath;
    private IRFrameLayout mScreenLayout;

    /**
     * Keeps the render handler that onSurfaceCreated posts MSG_BINDRECORD to, so this must run
     * before recording starts.
     */
    @Override
    public void init(Context context, Handler renderHandler, EglCore eglCore) {
        mContext = context;
        mRenderHandler = renderHandler;
    }

    /**
     * Reads back the surface and size put in the Bundle by onSurfaceCreated; the message is
     * handled only if mAgentMananger is set. Returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == MSG_BINDRECORD) {
            Surface surface = ((Bundle) msg.obj).getParcelable("surface");
            int width = ((Bundle) msg.obj).getInt("width");
            int height = ((Bundle) msg.obj).getInt("height");
            if(mAgentMananger != null) {
                mPuritySurfaceAgent = mAgentMananger.addSurfaceAgent("purityRecord" , surface);
                mPuritySurfaceAgent.onSurfaceAvailable(surface, width, height);
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        // Releasing and clearing the recorder makes start, stop, pause, resume and isRecording
        // no-ops.
        if(mLiveRecordManager != null) {
            mLiveRecordManager.requestRelease();
            mLiveRecordManager = null;
        }
    }

    private VideoProcessor.LegoProcessor mExternalLegoVideoProcesser;
    boolean legoLegoProcessorAttached = false;

    @Override
    public VideoProcessor.LegoProcessor getExternalVideoLegoProcessor() {
        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new VideoProcessor.LegoProcessor() {
                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentManager) {
                    // Only the first attach takes effect; it also registers this object as agent
                    // listener so onAgentBindSuccess is called for the record agent.
                    if (mDecorView == null) {
                        mDecorView = decorView;
                        mAgentMananger = agentManager;
                        mAgentMananger.addListener(PurityRecordCompat.this);
                        if (mScreenLayout == null) {
                            mScreenLayout = (IRFrameLayout) mDecorView.findViewById(2);
                        }
                        if (mCameraLayout == null) {
                            mCameraLayout = (IRFrameLayout) mDecorView.findViewById(3);
                        }
                        legoLegoProcessorAttached = true;
                    }
                }

                @Override
                public void onDestroy() {
                    // Points the record view at the texture obtained from the camera layout, when
                    // both exist.
                    if(mPurityRecordView != null && mCameraLayout != null) {
                        mPurityRecordView.setTexture(mCameraLayout.obtainDraingTexture());
                    }
                }

                @Override
                public void onStateChanged(boolean isInitialized, String configStr) {

                }

                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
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
        // Copies exactly data.length bytes into a new heap buffer; flip sets position 0 and limit
        // to that length so feedAudio reads only the copied bytes. The Buffer cast binds the call
        // to Buffer.flip() itself.
        if (mLiveRecordManager != null && mLiveRecordManager.isStreaming()) {
            byte[] bytes = new byte[data.length];
            System.arraycopy(data.data, 0, bytes, 0, data.length);

            ByteBuffer pcmBuf = ByteBuffer.allocate(bytes.length);
            pcmBuf.put(bytes);
            ((Buffer) pcmBuf).flip();

            mLiveRecordManager.feedAudio(pcmBuf);
        }
    }

    /**
     * The surface is passed on to the render handler thread rather than bound here; time updates
     * go straight to mOnRecordEventListener.
     */
    private LiveRecordListener onLiveRecordListener = new LiveRecordListener() {
        @Override
        public void onSurfaceCreated(Surface surface, int width, int height) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("surface", surface);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            // Message.obtain targets mRenderHandler, so its handleMessage receives the Bundle as
            // obj after 200 ms.
            final Message msg = Message.obtain(mRenderHandler, MSG_BINDRECORD, bundle);
            mRenderHandler.sendMessageDelayed(msg, 200);
        }

        @Override
        public void onRecordTimeUpdate(long duration) {
            if (mOnRecordEventListener != null) {
                mOnRecordEventListener.onRecodingTimeUpdate(duration);
            }
        }
    };

    /**
     * Does nothing if a recorder exists. Builds default audio and a 720x1280 video config tagged
     * with recordId, then streams to path; on IOException a partly built recorder is released so a
     * later call can retry.
     */
    public void init(String path, int recordId) {
        if (mLiveRecordManager != null) {
            return;
        }

        try {
            AudioRecordConfig audioRecordConfig = AudioRecordConfig.createDefault();
            VideoRecordConfig.VideoRecordConfigBuilder builder = new VideoRecordConfig.VideoRecordConfigBuilder();
            builder.setRecordId(recordId);
            builder.setSize(720, 1280);
            VideoRecordConfig videoRecordConfig = builder.build();

            mLiveRecordManager = new LiveRecorder(audioRecordConfig, videoRecordConfig);
            mLiveRecordManager.setOnLiveRecordListener(onLiveRecordListener);

            mPath = path;
            Log.e(TAG, "loadRecordPath------->:" + mPath);
            mLiveRecordManager.startStream(this.mPath);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            if (mLiveRecordManager != null) {
                mLiveRecordManager.requestRelease();
                mLiveRecordManager = null;
            }
        }
    }

    /**
     * Requires init; starts encoding, then reports the start.
     */
    public void start() {
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestStartEncoding();
        if (mOnRecordEventListener != null) {
            mOnRecordEventListener.onRecodStart();
        }
    }

    /**
     * Stops and releases the recorder, removes the record view and unregisters the "purityRecord"
     * agent so a later recording can bind a new surface, then reports the path.
     */
    public void stop() {
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestStop();
        mLiveRecordManager.requestRelease();
        mLiveRecordManager = null;

        if(mPurityRecordView != null) {
            mDecorView.removeView(mPurityRecordView);
            if(mAgentMananger != null) {
                mAgentMananger.removeAgent("purityRecord");
            }
            mPurityRecordView = null;
        }

        if (mOnRecordEventListener != null) {
            mOnRecordEventListener.onRecodComplate(mPath);
        }
    }

    public void resume() {
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestResume();
    }

    public void pause() {
        if (mLiveRecordManager == null) {
            return;
        }
        mLiveRecordManager.requestPause();
    }

    /**
     * False with no recorder, otherwise the recorder's streaming state.
     */
    public boolean isRecording() {
        if (mLiveRecordManager == null) {
            return false;
        }
        return mLiveRecordManager.isStreaming();
    }

    public interface OnRecordEventListener {

        public void onRecodStart();

        public void onRecodComplate(String recordFilePath);

        public void onRecodingTimeUpdate(long duration);
    }


    /**
     * 获取文件缓存目录
     */
    static String getCacheFile(Context context) {
        // Prefers the external cache directory and falls back to the internal one when it is
        // unavailable; a null context gives null.
        if (context != null) {
            if (context.getExternalCacheDir() != null) {
                return context.getExternalCacheDir().getPath();
            } else {
                return context.getCacheDir().getPath();
            }
        }
        return null;
    }

    public void setOnRecordEventListener(OnRecordEventListener onRecordEventListener) {
        this.mOnRecordEventListener = onRecordEventListener;
    }

    @Override
    public void onAgentBindSuccess(AgentManager.AgentEntry agentEntry) {
        // Only the "purityRecord" agent gets a view: a texture view sized from the agent's size
        // entry, added to the decor view bound to that agent entry.
        if(agentEntry.getName().equals("purityRecord")) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(agentEntry.getSize().a, agentEntry.getSize().b);
            mPurityRecordView = new IRTextureView();
            mDecorView.addView(mPurityRecordView, params, agentEntry);
        }
    }

    @Override
    public void onAgentRemoved(AgentManager.AgentEntry agentEntry) {

    }
}
