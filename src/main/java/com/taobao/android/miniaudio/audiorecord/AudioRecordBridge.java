/*
 * Exposes voice recording to script callers. startRecord checks microphone and storage
 * permissions, replaces any running VoiceRecorder with a new one that writes to a timestamped file
 * in the media directory, and streams volume levels to its reporter. Recording ends either through
 * stopRecord or through the recorder's own end callback. Both read the file's duration, import the
 * file into FileManager and reply with its relative path and duration in seconds. chattingRecorder
 * is the single current recorder these methods share, and cancelRecord and onDestroy tear it down
 * without a reply.
 */
package com.taobao.android.miniaudio.audiorecord;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniaudio.storage.MediaFileHelper;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.module.base.StatusReporter;
import com.taobao.windmill.rt.file.FileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioRecordBridge extends JSBridge {
    private static final String TAG = "AudioRecordBridge";

    /**
     * The current recorder; startRecord sets it, and stopRecord, the end callback and onDestroy
     * clear it.
     */
    private VoiceRecorder chattingRecorder;
    /**
     * File path of the latest recording, read again when recording ends to get its duration and
     * import it.
     */
    private String pathName;
    private Map<Integer, VoiceRecorder> sources = new HashMap<>();
    /**
     * This request code differs from the player bridge's 0x22, so each receiver can tell the two
     * results apart.
     */
    private static final int REQUEST_MEDIA_PERMISSION_CODE = 0x19;
    /**
     * Reporter of the latest startRecord, used for volume events.
     */
    private StatusReporter startRecordCallback;


    /**
     * Only writes a line to standard output.
     */
    public void startVoice(JSONObject params, StatusReporter reporter) {
        System.out.println("-------->startVoice");
    }

    public void startRecord(final JSONObject params, final StatusReporter reporter) {
        startRecordCallback = reporter;
        // The cast requires the reporter's context to be an Activity, and throws
        // ClassCastException otherwise.
        final Context context = reporter.getContext();
        requestPermission((Activity) context, new PermissionCallback() {
            @Override
            public void onGranted() {
                System.out.println("------>申请了权限");
                // Both durations default to 0 when absent, and only maxDuration is passed to the
                // recorder.
                int minVoiceDuration = 0;
                int maxVoiceDuration = 0;
                if (params.containsKey("maxDuration")) {
                    maxVoiceDuration = params.getInteger("maxDuration");
                }

                if (params.containsKey("minDuration")) {
                    minVoiceDuration = params.getInteger("minDuration");
                }
                // An earlier recorder is torn down first; errors there are printed and do not stop
                // the new recording.
                if (chattingRecorder != null) {
                    try {
                        chattingRecorder.stop();
                        chattingRecorder.release();
                        chattingRecorder.stopPolling();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final VoiceRecorder recorder = new VoiceRecorder();
                chattingRecorder = recorder;
                // The output path is the media directory joined with a timestamp-based name that
                // uses the audio extension.
                pathName = MediaFileHelper.getMediaDirectory(context) + MediaFileHelper.createTimestampFileName(MediaFileHelper.audioExtension);
                chattingRecorder.setOutputFile(new File(pathName));
                chattingRecorder.setOnRecorderEndListener(new VoiceRecorder.OnRecorderEndListener() {
                    @Override
                    public void onRecordingEnd() {
                        // Ignores the end event of a recorder that a later startRecord has
                        // replaced, or that stopRecord has already finished and cleared.
                        if (chattingRecorder != recorder) {
                            return;
                        }
                        // Declared outside the try so that the finally block can release it even
                        // if reading fails.
                        MediaMetadataRetriever retr = null;
                        try {
                            chattingRecorder.stop();
                            chattingRecorder.release();
                            chattingRecorder.stopPolling();
                            chattingRecorder = null;
                            retr = new MediaMetadataRetriever();
                            retr.setDataSource(pathName);
                            // The metadata duration is in milliseconds and integer division
                            // truncates it; for example, 2900 ms is reported as "2".
                            long duration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                            Map<String, Object> labels = new ArrayMap<>();
                            // importFile gives the path that script code uses, and an empty result
                            // is reported as a failure rather than a success.
                            String relativePath = FileManager.getInstance().importFile(pathName);
                            if (!TextUtils.isEmpty(relativePath)) {
                                labels.put("apFilePath", relativePath);
                                labels.put("duration", duration + "");
                                reporter.success(labels);
                            } else {
                                reporter.failure("获取音频相对路径失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reporter.failure("自然结束录制异常");
                        } finally {
                            if (retr != null) {
                                // The platform's release() declares IOException (API 29 on).
                                try {
                                    retr.release();
                                } catch (java.io.IOException ignored) {
                                }
                            }
                        }
                    }
                });

                chattingRecorder.setOnVolumeChangeListener(new VoiceRecorder.OnVolumeChangeListener() {
                    @Override
                    public void onVolumeChanged(double db) {
                        System.out.println("-------->监听到的音量是: " + db);
                        Map<String, Object> labels = new ArrayMap<>();
                        // Each volume change is sent as another success on the start reporter, so
                        // one startRecord call can receive many replies.
                        labels.put("averagePower", db);
                        //播报录音的音量
                        startRecordCallback.success(labels);
                    }
                });
                chattingRecorder.start(maxVoiceDuration);
            }

            @Override
            public void onDenied(String rp) {
                System.out.println("------>拒绝了权限");
                Map<String, Object> labels = new ArrayMap<>();
                labels.put("msg", "AudioRecordBridge,用户拒绝了权限");
                reporter.report(Status.NO_PERMISSION, labels);
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Replies with a failure when nothing is recording. Otherwise the recorder is stopped and
     * cleared before the file is read, so a later end callback from it returns early. The throws
     * clause covers the retriever's release() call in the finally block.
     */
    public void stopRecord(JSONObject params, StatusReporter reporter) throws IOException {
        if (chattingRecorder != null)
        {
            chattingRecorder.stop();
            chattingRecorder.release();
            chattingRecorder.stopPolling();
            chattingRecorder = null;
            //读取录音时长，并拿到文件的相对路径
            MediaMetadataRetriever retr = null;
            try {
                retr = new MediaMetadataRetriever();
                retr.setDataSource(pathName);
                long duration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                Map<String, Object> labels = new ArrayMap<>();
                String relativePath = FileManager.getInstance().importFile(pathName);
                if (!TextUtils.isEmpty(relativePath)) {
                    labels.put("apFilePath", relativePath);
                    labels.put("duration", duration + "");
                    reporter.success(labels);
                } else {
                    reporter.failure("获取音频相对路径失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                reporter.failure("录音失败");
            } finally {
                if (retr != null) {
                    retr.release();
                }
            }
        } else {
            reporter.failure("结束录制");
        }


    }

    /**
     * Unlike stopRecord, this sends no reply and leaves chattingRecorder set to the stopped
     * recorder.
     */
    public void cancelRecord(JSONObject params, StatusReporter reporter) {
        if (chattingRecorder != null) {
            //用户选择取消停止录音
            chattingRecorder.stop();
            chattingRecorder.release();
            chattingRecorder.stopPolling();
        }
    }

    private interface PermissionCallback {
        void onGranted();

        void onDenied(String per);
    }

    /**
     * Below Android M, or when every permission is already held, the callback runs at once.
     * Otherwise the request is made and a PerReceiver waits for the result broadcast.
     */
    private void requestPermission(Activity context, PermissionCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String rp : permissions) {
            if (ActivityCompat.checkSelfPermission(context, rp) != PackageManager.PERMISSION_GRANTED) {
                denied.add(rp);
            }
        }

        if (denied.size() == 0) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        try {
            ActivityCompat.requestPermissions(context, denied.toArray(new String[denied.size()]), REQUEST_MEDIA_PERMISSION_CODE);
            LocalBroadcastManager.getInstance(context).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
        } catch (Throwable ea) {
            Log.e("Bridge", Log.getStackTraceString(ea));
        }
    }

    /**
     * Acts only on REQUEST_MEDIA_PERMISSION_CODE, passes the first denied permission to onDenied
     * or else grants, and unregisters after the first broadcast it receives, whatever its code.
     */
    private static class PerReceiver extends BroadcastReceiver {
        AudioRecordBridge.PermissionCallback callback;

        PerReceiver(AudioRecordBridge.PermissionCallback cb) {
            this.callback = cb;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getIntExtra("requestCode", 0) == REQUEST_MEDIA_PERMISSION_CODE) {
                    int[] results = intent.getIntArrayExtra("grantResults");
                    String[] pers = intent.getStringArrayExtra("permissions");
                    boolean granted = true;
                    for (int i = 0; results != null && i < results.length; i++) {
                        if (results[i] == PackageManager.PERMISSION_GRANTED) {
                            continue;
                        }
                        granted = false;
                        callback.onDenied(pers[i]);
                        break;
                    }
                    if (granted) {
                        callback.onGranted();
                    }
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                Log.e("Bridge", Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recorder is released and dropped without a reply to any reporter.
        if (chattingRecorder != null) {
            chattingRecorder.release();
            chattingRecorder = null;
        }
    }
}
