/*
 * Bridges video capture, album selection and saving to the JS runtime. chooseVideo stores the
 * duration limit, the sources and the reporter in fields. On first use it registers the result
 * receiver on the Application, then requests permissions. It then launches one picker directly or
 * through a source dialog, recording a random sequence id for each launch. The receiver answers
 * only pending ids, imports the chosen file through FileManager and reports its metadata to the
 * stored reporter. saveVideoToPhotosAlbum shares the same activity and permission path, and
 * onDestroy unregisters the receiver and drops the activity and reporter.
 */
package com.taobao.android.minivideo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.album.SelectVideoActivity;
import com.taobao.android.minivideo.video.MediaSaver;
import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.android.minivideo.video.VideoModel;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.module.base.StatusReporter;
import com.taobao.windmill.rt.file.FileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * 视频功能JSBridge
 */
public class VideoBridge extends JSBridge {

    private static final String TAG = "VideoBridge";

    /**
     * requestPermission sends this code, and PerReceiver acts only on results that carry it;
     * results with any other code reach neither callback.
     */
    private static final int REQUEST_VIDEO_PERMISSION_CODE = 32;

    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Overwritten by each chooseVideo call; passed to the recorder and compared with album clip
     * durations in the receiver.
     */
    private int maxDuration;

    /**
     * Parallel arrays with the same index: raw source strings from the JS call and the dialog
     * labels built from them.
     */
    private String[] sourceItems;
    private String[] sourceNames;

    /**
     * Reporter of the most recent chooseVideo call; the receiver and the dialog's cancel button
     * report through it, whichever request a broadcast belongs to.
     */
    private StatusReporter context;

    /**
     * Set from the first caller's context and kept afterwards; non-null also means the receiver is
     * registered on its Application.
     */
    private Activity activity;

    /**
     * Handles results from both picker activities. A broadcast is acted on only if its sequence id
     * was issued by this bridge and is still pending; the id is removed on first match, so a
     * repeated broadcast with the same id is ignored (an over-long album clip puts it back for the
     * trimmed result).
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other filtered action carries its id under VIDEO_SEQ_ID, the key used for
            // recorder launches and for the over-long album hand-off.
            if ("select_video_info".equals(intent.getAction())) {
                String seqId = intent.getStringExtra("VIDEO_SELECT_SEQ_ID");
                // A broadcast without an id is dropped and nothing is reported.
                if (TextUtils.isEmpty(seqId)) {
                    return;
                }
                if (sequenceIds.contains(seqId)) {
                    sequenceIds.remove(seqId);
                    VideoModel videoModel = (VideoModel)intent.getExtras().get("video_model");
                    // Album clips longer than maxDuration are not reported here. They are handed
                    // to the activity named by this action along with the limit, the clip
                    // duration and the still pending id, whose reply completes the request.
                    if (videoModel.duration > maxDuration) {
                        Intent filterIntent = new Intent("com.taobao.miniapp.video.videoactivity");
                        filterIntent.putExtra("VIDEO_SEQ_ID", seqId);
                        sequenceIds.add(seqId);
                        filterIntent.putExtra("path", videoModel.apFilePath);
                        filterIntent.putExtra("maxDuration", maxDuration);
                        filterIntent.putExtra("duration", videoModel.duration);
                        activity.startActivity(filterIntent);
                    } else {
                        Map<String, String> params = new HashMap<>();

                        // An empty import path is reported as a failure instead of the metadata.
                        String importPath = FileManager.getInstance().importFile(videoModel.apFilePath);
                        if (!TextUtils.isEmpty(importPath)) {
                            params.put("apFilePath", importPath);
                            // Numbers are sent as strings by concatenation, e.g. a width of 720
                            // becomes "720".
                            params.put("width", "" + videoModel.width);
                            params.put("height", "" + videoModel.height);
                            params.put("duration", "" + videoModel.duration);
                            params.put("size", "" + videoModel.size);
                            VideoBridge.this.context.success(params);
                        } else {
                            VideoBridge.this.context.failure("获取视频文件相对路径失败");
                        }
                    }
                }
            } else {
                String seqId = intent.getStringExtra("VIDEO_SEQ_ID");
                if (TextUtils.isEmpty(seqId)) {
                    return;
                }
                // Removing the id before reporting makes a second broadcast with the same id a
                // no-op.
                if (sequenceIds.contains(seqId)) {
                    sequenceIds.remove(seqId);
                    VideoModel videoModel = (VideoModel)intent.getExtras().get("video_model");
                    Map<String, String> params = new HashMap<>();

                    String importPath = FileManager.getInstance().importFile(videoModel.apFilePath);
                    if (!TextUtils.isEmpty(importPath)) {
                        params.put("apFilePath", importPath);
                        params.put("width", "" + videoModel.width);
                        params.put("height", "" + videoModel.height);
                        params.put("duration", "" + videoModel.duration);
                        params.put("size", "" + videoModel.size);
                        VideoBridge.this.context.success(params);
                    } else {
                        VideoBridge.this.context.failure("获取视频文件相对路径失败");
                    }
                }
            }
        }
    };

    /**
     * Synchronized list of ids, prefixed video_record_ or video_select_, added at launch and
     * removed on the first matching broadcast; an id that is never answered stays here.
     */
    private List<String> sequenceIds = new Vector<>();

    private IntentFilter filter = new IntentFilter();

    /**
     * The filter holds the two VIDEO_SEQ_ID actions and the album action; it is used once, when
     * the receiver is registered.
     */
    public VideoBridge() {
        filter.addAction("get_video_info_action");
        filter.addAction("get_video_info_from_album_action");
        filter.addAction("select_video_info");
    }

    public void chooseVideo(final JSONObject object, final StatusReporter reporter) {
        //module is not supported for now,  this module need API16

        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 16 the call reports NOT_SUPPORTED and returns before any field is changed.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            Map<String, String> reason = new HashMap<String, String>();
            reason.put("msg", "当前的系统版本暂不支持chooseVideo API");
            reporter.report(Status.NOT_SUPPORTED, reason);
            return;
        }

        // These reads run before the try block, so an exception from a missing or malformed
        // maxDuration or sourceType reaches the caller.
        maxDuration = object.getInteger("maxDuration");
        JSONArray array = object.getJSONArray("sourceType");
        sourceItems = new String[array.size()];
        sourceNames = new String[array.size()];

        this.context = reporter;

        // Maps each source to a label: "album" gives 相册, "camera" gives 相机, anything else 其他来源;
        // e.g. ["camera","album"] yields dialog entries 相机, 相册 in that order.
        for (int i = 0; i < array.size(); i++) {
            sourceItems[i] = array.getString(i);
            if ("album".equals(sourceItems[i])) {
                sourceNames[i] = "相册";
            } else if ("camera".equals(sourceItems[i])) {
                sourceNames[i] = "相机";
            } else {
                sourceNames[i] =  "其他来源";
            }
        }

        try {
            // Registration happens only on the first call; later calls reuse this activity even if
            // the reporter's context differs.
            if (activity == null) {
                activity = (Activity) reporter.getContext();
                activity.getApplication().registerReceiver( receiver, filter);
            }
            // All four permissions are requested whichever sources were asked for, so an
            // album-only request still needs camera and audio.
            requestPermission(activity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // With one source the dialog is skipped; a single unknown source launches
                    // nothing and reports nothing.
                    if (sourceItems.length == 1) {
                        Intent intent = null;
                        String seqId = null;
                        if ("camera".equals(sourceItems[0])) {
                            intent = new Intent(activity, RecordVideoActivity.class);
                            intent.putExtra("maxDuration", maxDuration);
                            seqId = "video_record_" + UUID.randomUUID().toString();
                            intent.putExtra("VIDEO_SEQ_ID", seqId);
                        } else if ("album".equals(sourceItems[0])) {
                            intent = new Intent(activity, SelectVideoActivity.class);
                            seqId = "video_select_" + UUID.randomUUID().toString();
                            intent.putExtra("VIDEO_SELECT_SEQ_ID", seqId);
                        }
                        if (intent != null && !TextUtils.isEmpty(seqId)){
                            // The id is stored before the activity starts, so the receiver can
                            // match any result broadcast for it.
                            sequenceIds.add(seqId);
                            activity.startActivity(intent);
                        }
                        return;
                    }

                    // Two or more sources, or an empty sourceType array, go through the chooser
                    // dialog.
                    showSelectDialog(sourceNames);
                }

                @Override
                public void onDenied(String permission) {
                    Map<String, String> data = new ArrayMap<>();
                    data.put("msg", "VideoBridge 没有权限进行录制操作");
                    reporter.report(Status.NO_PERMISSION, data);
                }
            }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        } catch (Exception e) {
            // A failure here, such as a reporter context that is not an Activity, is only printed;
            // the caller gets no report.
            e.printStackTrace();
        }
    }

    /**
     * Reuses chooseVideo's activity setup, so either call can be the one that registers the
     * receiver.
     */
    public void saveVideoToPhotosAlbum(final JSONObject object, final StatusReporter reporter) {
        if (activity == null) {
            activity = (Activity) reporter.getContext();
            activity.getApplication().registerReceiver( receiver, filter);
        }
        requestPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                String apFilePath = object.getString("filePath");
                // Success is reported with an empty map as soon as this call returns, using the
                // current time as the first timestamp argument.
                MediaSaver.saveVideoToAlbum(activity, apFilePath, System.currentTimeMillis(), 0l);
                Map<String, String> params = new ArrayMap<>();
                reporter.success(params);
            }

            @Override
            public void onDenied(String permission) {
                Log.e(TAG, "Permission denied");
                Map<String, String> data = new ArrayMap<>();
                data.put("msg", "VideoBridge 没有权限进行录制操作");
                reporter.report(Status.NO_PERMISSION, data);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only if a call set the activity; nulling it keeps a second
        // onDestroy from unregistering again. Pending ids are left in the list.
        super.onDestroy();

        context = null;
        if (receiver != null && activity != null) {
            activity.getApplication().unregisterReceiver(receiver);
            receiver = null;
        }
        activity = null;
    }

    private interface PermissionCallback {
        void onGranted();
        void onDenied(String permission);
    }

    /**
     * Listener registered on LocalBroadcastManager for actionRequestPermissionsResult, expecting
     * requestCode, permissions and grantResults extras; it removes itself after the first
     * broadcast it gets, even one with another request code.
     */
    private static class PerReceiver extends BroadcastReceiver {

        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int requestCode = intent.getIntExtra("requestCode", 0);
                if (requestCode == REQUEST_VIDEO_PERMISSION_CODE) {
                    boolean result = true;
                    int[] res = intent.getIntArrayExtra("grantResults");
                    String[] per = intent.getStringArrayExtra("permissions");

                    // Stops at the first non-zero (not granted) result and reports that
                    // permission, e.g. results [0, -1] call onDenied with the second name; a null
                    // results array counts as all granted.
                    for (int i = 0; res != null && i < res.length; i++) {
                        if (0 == res[i]) {
                            continue;
                        }
                        callback.onDenied(per[i]);
                        result = false;
                        break;
                    }

                    if (result) {
                        callback.onGranted();
                    }
                }
                // Unregistering here, outside the request-code check, keeps each listener to a
                // single broadcast.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                Log.e("Bridge", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Below Android M, or when every permission is already held, onGranted runs at once on the
     * calling thread; otherwise only the missing permissions are requested, and the answer arrives
     * through a new PerReceiver.
     */
    private void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> request = new ArrayList<>();

            for (String permission : permissions) {
                int per = ActivityCompat.checkSelfPermission(activity, permission);
                if (PackageManager.PERMISSION_GRANTED != per) {
                    request.add(permission);
                }
            }

            if (0 == request.size()) {
                if (null != callback) {
                    callback.onGranted();
                }
                return;
            }

            try {
                ActivityCompat.requestPermissions(activity, request.toArray(new String[request.size()]),
                        REQUEST_VIDEO_PERMISSION_CODE);
                LocalBroadcastManager.getInstance(activity)
                        .registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
            } catch (Throwable e) {
                Log.e("Bridge", Log.getStackTraceString(e));
            }
        } else {
            if (null != callback) {
                callback.onGranted();
            }
        }
    }

    private void showSelectDialog(final String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 3);
        builder.setTitle("请选择视频来源");
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The clicked label decides the source, so these strings must match those built in
                // chooseVideo; 其他来源 only shows a toast and the pending call gets no report.
                if ("相册".equals(items[which])) {
                    Intent intent = new Intent(activity, SelectVideoActivity.class);

                    String seqId = "video_select_" + UUID.randomUUID().toString();
                    intent.putExtra("VIDEO_SELECT_SEQ_ID", seqId);
                    sequenceIds.add(seqId);
                    activity.startActivity(intent);
                } else  if ("相机".equals(items[which])) {
                    Intent intent = new Intent(activity, RecordVideoActivity.class);
                    intent.putExtra("maxDuration", maxDuration);
                    String seqId = "video_record_" + UUID.randomUUID().toString();
                    intent.putExtra("VIDEO_SEQ_ID", seqId);
                    sequenceIds.add(seqId);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "暂不支持该来源", Toast.LENGTH_LONG).show();
                }
            }

        });
        // Cancel dismisses the dialog and reports a failure to the pending chooseVideo call.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Only this button reports the cancellation, through the reporter of the latest
                // chooseVideo call.
                context.failure("用户取消选择");

            }
        });
        builder.create().show();
    }
}
