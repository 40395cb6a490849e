/*
 * Runs scene recognition on a media chain engine and reports to a listener on the handler's
 * thread. setMediaChainEngine creates the recognizer only when a detection config exists and then
 * sends event 1. Each recognition result is posted as event 2 with its text. stopSmartSceneDetect
 * sends event 3, then releases the recognizer and drops the listener.
 */
package com.taobao.taopai.stage;

import android.os.Handler;

import com.taobao.android.librace.AlgRecognizeScene;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.taopai.stage.scenedetect.ISmartSceneDetectListener;

public class SmartSceneDetector implements AlgRecognizeScene.CallBackListener {

    public static final int DEFAULT_THRESHOLD = 90;
    public static final int DEFAULT_FRAMES = 20;
    public static final int DEFAULT_FREQUENCY = 3;

    private MediaChainEngine mMediaChainEngine;
    private AlgRecognizeScene mRecognizeScene;
    private Handler mUIHandler;
    private ISmartSceneDetectListener mDetectListener;
    private DetectConfig mDetectConfig;

    private class DetectConfig {
        public int threshold;
        public int intervalFrames;
        public int frequency;
    }

    // 实现AlgRecognizeScene回调
    @Override
    public void onCallBack(String result) {
        // The listener is checked inside the posted task, so a result posted before a stop is
        // dropped once the listener has been cleared.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDetectListener != null) {
                    mDetectListener.onDetectEvent(2, result);
                }
            }
        });
    }

    // 设置当前AlgRecognizeScene所依赖的engine
    public void setMediaChainEngine(MediaChainEngine engine) {

        this.mMediaChainEngine = engine;
        if (mDetectConfig != null) {
            this.mRecognizeScene = new AlgRecognizeScene(mMediaChainEngine.getEngineHandler(), this);
            // The threshold is stored as a percentage and passed as a fraction, so 90 becomes 0.9;
            // interval frames and frequency pass unchanged.
            this.mRecognizeScene.setParams(mDetectConfig.intervalFrames,mDetectConfig.threshold / 100f ,mDetectConfig.frequency);
            if (mDetectListener != null) {
                mDetectListener.onDetectEvent(1, "");
            }
        }
    }

    public void stopSmartSceneDetect() {

        // The listener hears the stop before it is cleared, so a second call sends no event and
        // finds no recognizer.
        if (mDetectListener != null) {
            mDetectListener.onDetectEvent(3, "");
        }

        if (mRecognizeScene != null) {
            mRecognizeScene.release();
            mRecognizeScene = null;
        }

        mDetectListener = null;
    }
}
