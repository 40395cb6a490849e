/*
 * Records microphone audio into an AAC ADTS file and, while recording, samples the input level
 * every 100 ms and reports it in decibels. setOutputFile must be called before start, which
 * configures and prepares a MediaRecorder, starts it and begins the polling loop. pollVolume
 * reschedules itself on the handler through volumePoller until stopPolling removes it or the
 * recorder field becomes null. The recorder, the recording flag and the two listeners are shared
 * between the public calls, the handler loop and the recorder's info callback.
 */
package com.taobao.android.miniaudio.audiorecord;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * Recorder
 */
public class VoiceRecorder {

    private MediaRecorder recorder;
    private File outputFile;
    private boolean recording = false;
    /**
     * Built with the no-arg constructor, so it binds to the looper of the thread that creates the
     * VoiceRecorder, and polling runs on that thread.
     */
    private final Handler handler = new Handler();


    /**
     * Set filename
     *
     * @param file
     */
    public void setOutputFile(File file) {
        outputFile = file;
    }

    /**
     * Self-rescheduling task: each run polls once, and pollVolume posts this same instance again,
     * which is why stopPolling can end the loop by removing it.
     */
    private Runnable volumePoller = new Runnable() {
        @Override
        public void run() {
            pollVolume();
        }
    };

    /**
     * Start recording
     *
     * @param duration
     */
    public void start(final int duration) {

        // Without a target file, start returns silently and recording stays false.
        if (outputFile == null) {
            return;
        }
        try {
            // A recorder left from an earlier call is reused; the error paths and stop release it
            // and null the field, so the next start creates a new one.
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // A sample rate of 8000 Hz and a bit rate of 67000 bit/s are set only on API level 8
            // or later; older devices keep the encoder defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                recorder.setAudioSamplingRate(8000);
                recorder.setAudioEncodingBitRate(67000);
            }
            recorder.setOutputFile(outputFile.getAbsolutePath());
            // duration is in seconds and MediaRecorder expects milliseconds, so 60 becomes 60000.
            recorder.setMaxDuration(duration * 1000);

            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    System.out.println("-------->播放结束了");
                    // Only the max-duration notice reaches endListener; other info codes are
                    // ignored.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        if (endListener != null) {
                            endListener.onRecordingEnd();
                        }
                    }
                }
            });

            recorder.prepare();
        } catch (IllegalStateException e) {
            // IllegalStateException must be caught before RuntimeException, its superclass; each
            // failure path resets, releases and drops the recorder so the next start begins fresh.
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            e.printStackTrace();
            return;
        } catch (IOException e) {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            e.printStackTrace();
            return;
        } catch (RuntimeException e) {
            // Here reset and release are themselves guarded, because the recorder may be in a
            // state where they throw; the field is cleared either way.
            try {
                if (recorder != null) {
                    recorder.reset();
                    recorder.release();
                }
            } catch (RuntimeException e1) {
            }
            recorder = null;
            e.printStackTrace();
            return;
        }

        try {
            if (recorder != null) {
                recorder.start();
                // The first poll runs right after start, and getMaxAmplitude only yields
                // meaningful values once the recorder is running.
                pollVolume();
            }
        } catch (RuntimeException e) {
            try {
                if (recorder != null) {
                    recorder.reset();
                    recorder.release();
                }
            } catch (RuntimeException e1) {
            }
            recorder = null;
            return;
        }


        // Reached only when prepare and start both succeeded; every error path returns earlier and
        // leaves recording unchanged.
        recording = true;
    }

    /**
     * Stop recording
     */
    public void stop() {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid data was recorded; catching it lets
                // release still run.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    /**
     * Release the recorder
     */
    public void release() {
        if (recorder != null) {
            // Only a recorder that is recording is stopped and released here; otherwise the
            // reference is just cleared. After stop() the field is already null, so this does
            // nothing.
            if (recording) {
                recorder.stop();
                recorder.release();
            }
            recorder = null;
        }
    }

    /**
     * Poll the volume and schedule the next poll
     */
    private void pollVolume() {
        if (recorder != null) {
            try {
                // getMaxAmplitude gives the peak since the previous call, so each poll covers the
                // last interval. With referenceAmplitude 1, an amplitude of 1000 gives 20 *
                // log10(1000) = 60 dB.
                double ratio = (double) recorder.getMaxAmplitude() / referenceAmplitude;
                double db = 0;
                // Ratios of 1 or less are not reported at all, rather than being sent as 0 dB.
                if (ratio > 1) {
                    db = 20 * Math.log10(ratio);
                    if (null != volumeListener) {
                        volumeListener.onVolumeChanged(db);
                    }
                }
                // Rescheduling happens only while recorder is non-null, so after stop or a failed
                // start the loop ends on its own at the next tick.
                handler.postDelayed(volumePoller, pollInterval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int referenceAmplitude = 1;
    private int pollInterval = 100;
    public OnVolumeChangeListener volumeListener;

    public interface OnVolumeChangeListener {
        void onVolumeChanged(double value);
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
        volumeListener = listener;
    }

    /**
     * Stop polling
     */
    public void stopPolling() {
        handler.removeCallbacks(volumePoller);
    }

    public interface OnRecorderEndListener {
        void onRecordingEnd();
    }

    OnRecorderEndListener endListener;

    public void setOnRecorderEndListener(OnRecorderEndListener listener) {
        endListener = listener;
    }
}
