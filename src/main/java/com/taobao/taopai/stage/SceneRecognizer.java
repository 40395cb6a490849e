/*
 * Connects a native scene recognizer from librace to a media engine. attach builds an
 * AlgRecognizeScene on the engine pointer only when a RecognizeConfig is present. detach releases
 * it and drops the listener, and recognition callbacks are posted to the handler's thread.
 */
package com.taobao.taopai.stage;

import android.os.Handler;

import com.taobao.android.librace.AlgRecognizeScene;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.taopai.stage.contract.StageMarker;

public class SceneRecognizer implements AlgRecognizeScene.CallBackListener {
    public static final int DEFAULT_FRAMES = 20;
    public static final int DEFAULT_FREQUENCY = 3;
    public static final int DEFAULT_THRESHOLD = 90;
    private RecognizeConfig config;
    private AlgRecognizeScene recognizeScene;
    private MediaChainEngine mediaChainEngine;
    private StageMarker stageListener;
    private Handler handler;

    public void attach(MediaChainEngine mediaChainEngine) {
        this.mediaChainEngine = mediaChainEngine;
        if (null != config) {
            recognizeScene = new AlgRecognizeScene(this.mediaChainEngine.getEnginePtr(), this);
            // The threshold is a percentage scaled to a fraction, so DEFAULT_THRESHOLD of 90 is
            // passed as 0.9f.
            recognizeScene.setParams(config.frequency, config.threshold / 100.0f, config.frames);
        }
    }

    /**
     * Can be called repeatedly; after the first call the null check leaves only the listener
     * reset.
     */
    public void detach() {
        if (null != recognizeScene) {
            recognizeScene.releaseHandle();
            recognizeScene = null;
        }
        stageListener = null;
    }

    @Override
    public void onCallBack(final String str) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != stageListener) {
                    StageMarker listener = stageListener;
                }
            }
        });
    }

    private class RecognizeConfig {
        public int frequency;
        public int frames;
        public int threshold;
    }
}
