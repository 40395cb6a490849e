/*
 * Runs scan-engine control on one background HandlerThread. Every public method except stopThread
 * posts a Runnable to that thread, so calls take effect in the order they were made, and the
 * fields set inside those Runnables change only on that thread. The owner is expected to set the
 * scan service, then the context and engine-callback provider, and only then call registerEngine;
 * registration silently does nothing if the provider is not set yet. release drops the context and
 * provider, so later beeps and registrations do nothing, and stopThread ends the thread.
 */
package com.taobao.live4anchor.scancode.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.MaEngineService;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.scancode.widget.ScanType;

public class ScanEngineController {

    private int engineState;
    private HandlerThread scanThread;
    private Handler handler;
    private MPaasScanService scanService;
    private EngineCallbackProvider callbackProvider;
    private Context context;
    private MediaPlayer beepPlayer;

    /**
     * The thread is started here so the handler can take its looper right away. Creating a
     * controller therefore creates a thread, and only stopThread ends it.
     */
    public ScanEngineController() {
        this.engineState = 0;
        this.scanThread = new HandlerThread("Scan-Recognized", Process.THREAD_PRIORITY_BACKGROUND);
        this.scanThread.start();
        this.handler = new Handler(this.scanThread.getLooper());
    }


    public void stopThread() {
        this.scanThread.quit();
    }

    public void setScanService(final MPaasScanService service) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ScanEngineController.this.scanService = service;
                ScanEngineController.this.engineState = 1;
            }
        });
    }

    /**
     * Registers the code engine with a callback that the provider builds for SCAN_MA. It relies on
     * scanService having been set by an earlier setScanService.
     */
    public void registerEngine(final boolean isPrepare) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbackProvider == null) {

                    return;
                }
                MaEngineService service = new MaEngineService();
                scanService.regScanEngine(ScanType.SCAN_MA.toBqcScanType(),
                        service.getEngineClazz(), callbackProvider.createEngineCallback(ScanType.SCAN_MA));
            }
        });
    }

    /**
     * The toggle and type methods all post to the same thread, so switchScanType's disable,
     * set-type, enable sequence runs in exactly that order.
     */
    public void enableScan() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ScanEngineController.this.engineState = 4;
                ScanEngineController.this.scanService.setScanEnable(true);
            }
        });
    }


    public void setScanType(final ScanType scanType,
                            final BQCCameraParam.MaEngineType maEngineType) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ScanEngineController.this.engineState = 5;
                ScanEngineController.this.scanService.setScanType(scanType.toBqcScanType(), maEngineType);
            }
        });
    }

    public void disableScan() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ScanEngineController.this.engineState = 6;
                ScanEngineController.this.scanService.setScanEnable(false);
            }
        });
    }


    /**
     * Plays only when a context is set and the notification stream volume is above zero. The
     * player is created once and reused, and playback is skipped if creation returned null.
     */
    public void playBeep() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (ScanEngineController.this.context != null) {
                    AudioManager audioManager =
                            (AudioManager) ScanEngineController.this.context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0) {
                        return;
                    }

                    if (ScanEngineController.this.beepPlayer == null) {
                        ScanEngineController.this.beepPlayer =
                                MediaPlayer.create(ScanEngineController.this.context, R.raw.beep);
                    }
                    if (ScanEngineController.this.beepPlayer != null) {
                        beepPlayer.start();
                    }
                }
            }
        });
    }

    /**
     * Clears the context and provider and frees the player. After this, playBeep and
     * registerEngine do nothing until setContextAndCallback runs again.
     */
    public void release() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ScanEngineController.this.context = null;
                ScanEngineController.this.callbackProvider = null;
                if (beepPlayer != null) {
                    beepPlayer.release();
                    beepPlayer = null;
                }
            }
        });
    }


    public void resetState() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ScanEngineController.this.engineState = 0;
            }
        });
    }

    /**
     * Both values are stored on the controller thread. A registerEngine posted after this call
     * sees the provider.
     */
    public void setContextAndCallback(final Context context, final EngineCallbackProvider callbackProvider) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ScanEngineController.this.context = context;
                ScanEngineController.this.callbackProvider = callbackProvider;
            }
        });
    }

    public interface EngineCallbackProvider {
        BQCScanEngine.EngineCallback createEngineCallback(ScanType scanType);
    }
}
