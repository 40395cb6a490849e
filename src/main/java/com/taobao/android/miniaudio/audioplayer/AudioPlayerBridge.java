/*
 * Exposes audio playback to script callers through playVoice, pauseVoice and stopVoice, and keeps
 * one AudioPlayer2 per instanceId in sources. playVoice first checks storage permissions, then
 * resolves src to a file path. It then either resumes a paused player on the same path or loads
 * the path again, on a new thread. The duration goes back through onPlay using the reporter of the
 * latest call. Completion goes back through the reporter of the call that set the listener.
 * Page-hide and destroy events release players.
 */
package com.taobao.android.miniaudio.audioplayer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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

public class AudioPlayerBridge extends JSBridge implements PlayCallback {
    private static final String TAG = "AudioPlayerBridge";

    private static final int REQUEST_AUDIO_PLAYER_PERMISSION_CODE = 0x22;
    private Context activity;
    public String mPathName;
    /**
     * The player chosen by the latest playVoice; pauseVoice and stopVoice act only on it, whatever
     * instanceId they are given.
     */
    private AudioPlayer2 chattingPlayer;
    /**
     * Reporter of the latest playVoice call, which onPlay uses for every player.
     */
    private StatusReporter context;
    private BroadcastReceiver receiver;
    /**
     * Players keyed by instanceId as a string, for example "1".
     */
    private Map<String, AudioPlayer2> sources = new HashMap<>();


    public void playVoice(final JSONObject params, final StatusReporter reporter) {
        context = reporter;
        // The cast requires the reporter's context to be an Activity, and throws
        // ClassCastException otherwise.
        activity = context.getContext();
        requestPermission((Activity) activity, new PermissionCallback() {
            private int instanceId;

            @Override
            public void onGranted() {
                instanceId = 0;
                String src = params.getString("src");
                // A src under tmp/ is first exported through FileManager; if that yields nothing,
                // the name with every "tmp/" removed is looked up in the media directory.
                if(src.startsWith("tmp/")){
                    mPathName = FileManager.getInstance().exportFile(src);
                    if(TextUtils.isEmpty(mPathName)) {
                        String fileName = src.replace("tmp/", "");
                        mPathName = resolveInDirectory(String.valueOf(MediaFileHelper.getMediaDirectory(activity)), fileName);
                    }
                }else{
                    mPathName = src;
                }
                // An unresolved path ends the call without any reply to the reporter.
                if (TextUtils.isEmpty(mPathName)) {
                    return;
                }
                if (params.containsKey("instanceId")) {
                    instanceId = params.getInteger("instanceId");
                }
                // A missing instanceId and an instanceId of 0 both map to instance 1.
                if (instanceId == 0) {
                    instanceId = 1;
                }
                if (sources.get(instanceId + "") == null) {
                    chattingPlayer = new AudioPlayer2(activity, AudioPlayerBridge.this);
                    sources.put(instanceId + "", chattingPlayer);
                } else {
                    chattingPlayer = sources.get(instanceId + "");
                }
                // The listener is replaced on each call, so completion goes to this call's
                // reporter along with the instanceId it used.
                chattingPlayer.setOnCompletedListener(new AudioPlayer2.CompletionListener() {
                    @Override
                    public void onCompleted() {
                        Map<String, Object> labels = new ArrayMap<>();
                        labels.put("isComplete",1);
                        labels.put("instanceId",instanceId);
                        reporter.success(labels);
                    }
                });
                final AudioPlayer2 player = chattingPlayer;
                final String path = mPathName;
                // A paused player on the same path is resumed with play; anything else, including
                // a paused player given a new path, is reloaded from the start.
                if (player.state == AudioPlayer2.PAUSE && path.equals(player.sourcePath)) {
                    // Playback calls run off the caller's thread on the player and path captured
                    // for this call.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            player.play();
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            player.load(path);
                        }
                    }).start();
                }
            }

            @Override
            public void onDenied(String rp) {
                Map<String, Object> labels = new ArrayMap<>();
                labels.put("msg", "AudioPlayerBridge,用户拒绝了权限");
                reporter.report(Status.NO_PERMISSION, labels);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Joins baseDir and fileName as plain strings, so baseDir must end with a separator, and
     * returns the joined path only if its canonical form lies strictly inside baseDir. For
     * example, "../x.aac" resolves to the parent of baseDir and yields null. An empty fileName
     * yields baseDir itself, which fails the prefix test and also gives null. IO errors are logged
     * and give null.
     */
    private static String resolveInDirectory(String baseDir, String fileName) {
        String path = baseDir + fileName;
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.startsWith(base + File.separator)) {
                return path;
            }
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * No reply is sent when no player has been created yet.
     */
    public void pauseVoice(JSONObject params, StatusReporter reporter) {
        if (chattingPlayer != null) {
            chattingPlayer.pause();
            reporter.success(new ArrayMap<String, Object>());
        }
    }

    public void stopVoice(JSONObject params, StatusReporter reporter) {
        if (chattingPlayer != null) {
            chattingPlayer.stop();
            reporter.success(new ArrayMap<String, Object>());
        }
    }

    /**
     * Below Android M the callback runs at once, and it also runs synchronously when every
     * permission is already held. Otherwise the missing permissions are requested and a
     * PerReceiver waits for a local broadcast carrying the result, so the callback runs later from
     * that broadcast.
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
            ActivityCompat.requestPermissions(context, denied.toArray(new String[denied.size()]), REQUEST_AUDIO_PLAYER_PERMISSION_CODE);
            LocalBroadcastManager.getInstance(context).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
        } catch (Throwable ea) {
            Log.e("Bridge", Log.getStackTraceString(ea));
        }
    }

    /**
     * Each player's play calls this, and duration is already in whole seconds; nothing is sent
     * before the first playVoice sets context.
     */
    @Override
    public void onPlay(int duration) {
        if (context == null) {
            return;
        }
        Map<String, Object> labels = new ArrayMap<>();
        labels.put("duration", duration);
        context.success(labels);
    }

    private interface PermissionCallback {
        void onGranted();

        void onDenied(String per);
    }

    /**
     * Turns the result broadcast into one callback: the first denied permission goes to onDenied
     * and the loop stops, while onGranted runs if all are granted or the result array is missing.
     * A broadcast with another request code gives no callback, but the receiver still unregisters,
     * so it answers at most one broadcast.
     */
    private static class PerReceiver extends BroadcastReceiver {
        AudioPlayerBridge.PermissionCallback callback;

        PerReceiver(AudioPlayerBridge.PermissionCallback cb) {
            this.callback = cb;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getIntExtra("requestCode", 0) == REQUEST_AUDIO_PLAYER_PERMISSION_CODE) {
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

    public void onPause() {
    }

    /**
     * Releases every player but paused ones when the page is hidden, so a paused voice can still
     * resume; entries stay in sources for reuse.
     */
    @Override
    public void onPageHide() {
        super.onPageHide();
        for (String key : sources.keySet()) {
            AudioPlayer2 eachPlayer = sources.get(key);
            if (eachPlayer != null && eachPlayer.state != AudioPlayer2.PAUSE) {
                eachPlayer.release();
            }
        }
    }

    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Releases every player, including the paused ones that onPageHide keeps.
        for (String key : sources.keySet()) {
            AudioPlayer2 eachPlayer = sources.get(key);
            if (eachPlayer != null) {
                eachPlayer.release();
            }
        }
    }

    public void onPrepared() {
    }
}
