/*
 * Embeds a native video player in a web page as a view of type "wmlVideo". generateView inflates
 * the layout, reads the initial attributes from the embed params into fields, then asks for
 * storage permissions and only sets up the player once they are granted; a denial hides the view
 * instead. After that, script calls reach execute as named actions (play, pause, enterFullScreen,
 * exitFullScreen, changeControllerStatus, muted, setup, stop). Each action updates the shared
 * fields videoUrl, isLoop, displayType, posterUrl, isMuted and showControlls and pushes them into
 * the player. Poster images and first-frame thumbnails load on background threads and are posted
 * back to the UI thread, while the lifecycle callbacks release the player or set it up again.
 */
package com.taobao.android.minivideo.fullscreenvideo;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.R;
import com.taobao.windmill.rt.file.FileManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MiniAppEmbedVideoView extends BaseEmbedView {

    /**
     * Passed to requestPermissions and matched in PerReceiver; a broadcast with any other code
     * skips both callbacks, but the receiver still unregisters itself.
     */
    private static final int REQUEST_VEDIO_PERMISSION_CODE = 0x21;
    private static final String TAG = "MiniAppEmbedVideoView";
    /**
     * execute maps the objectFit values to display types: "contain" to 0, "fill" to 1 and "cover"
     * to 2; any other value leaves the previous type in place.
     */
    private static final String VIDEO_FILL_DISPLAY_TYPE = "fill";
    private static final String VIDEO_CROP_ORIGINAL_DISPLAY_TYPE = "cover";
    private static final String VIDEO_ORIGINAL_DISPLAY_TYPE = "contain";

    /**
     * Set in generateView and used later for the permission check and runOnUiThread, so it is null
     * until generateView has run.
     */
    private Activity activity;
    private View rootView;
    /**
     * Replaced by parseParams and by the play and setup actions; onVisibilityChanged reuses
     * whatever value is current.
     */
    private String videoUrl = "/mnt/sdcard/MyRecordVideo/VID_20180829_105423.mp4";
    private boolean isLoop = true;
    /**
     * Becomes -1 when the params omit fullScreenStatus, and is set to 1 or 0 by the full-screen
     * actions.
     */
    private int fullScreenStatus;
    private boolean isMuted = true;
    private boolean showControlls = false;
    private String displayType;
    /**
     * Looked up in generateView, so it stays null before then; play, pause and the full-screen
     * actions check for null, but the other actions do not.
     */
    MyTBMiniAppVideoStd myTBMiniAppVideoPlayerStandard;
    private String posterUrl;
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    @Override
    protected View generateView(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_main_mini_app, null);
        myTBMiniAppVideoPlayerStandard = rootView.findViewById(R.id.jz_video);
        // Without object params the fields keep their defaults, including the initial videoUrl.
        if(params != null && params.mObjectParam != null){
            parseParams(params.mObjectParam);
        }
        // On API levels below 23, or when the permissions are already granted, onGranted runs
        // synchronously, so setUp happens before rootView is returned.
        requestPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0, isLoop);
            }
            @Override
            public void onDenied(String permission) {
                // 权限被拒绝，给提示
                Toast.makeText(activity, "您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
                // Hides the view but keeps it in the layout.
                rootView.setVisibility(View.INVISIBLE);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        return rootView;

    }

    /**
     * Missing keys come back as "", so videoUrl and posterUrl are never null here and startsWith
     * is safe. Non-string values go through String.valueOf, so a Boolean true becomes "true". A
     * non-numeric fullScreenStatus throws NumberFormatException out of this method.
     */
    private void parseParams(Map paramsMap){
        isLoop = TextUtils.equals(getValueFromMap(paramsMap, "loop"), "true") ;
        videoUrl = getValueFromMap(paramsMap, "url");
        // A "tmp/" path is exported through FileManager, and the returned path replaces videoUrl.
        if(videoUrl.startsWith("tmp/")){
            videoUrl = FileManager.getInstance().exportFile(videoUrl);
        }
        displayType = getValueFromMap(paramsMap, "objectFit");
        posterUrl = getValueFromMap(paramsMap, "videoPoster");
        if(posterUrl.startsWith("//")){
            posterUrl="http:"+posterUrl;
        }
        isMuted = TextUtils.equals(getValueFromMap(paramsMap, "muted"),"1");
        showControlls = TextUtils.equals(getValueFromMap(paramsMap, "controls"),"true");
        fullScreenStatus = Integer.valueOf(getValueFromMap(paramsMap, "fullScreenStatus", "-1"));
    }

    /**
     * Falls back to a fixed remote URL when videoUrl is empty, then sets up the player and stores
     * the controls flag as the string "1" or "0".
     */
    private void parseAttrs(MyTBMiniAppVideoStd tbMiniAppVideo){
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = "https://video.example/images/pages/apps-mobile-screens.mp4";
        }
        tbMiniAppVideo.setUp(videoUrl, "饺子快长大", 0, isLoop);
        if (showControlls) {
            tbMiniAppVideo.shouldShowControls = "1";
        } else {
            tbMiniAppVideo.shouldShowControls = "0";
        }
        tbMiniAppVideo.setMuted(isMuted);
    }

    /**
     * A key that is present but holds null comes back as "null", because String.valueOf turns a
     * null into that text; only an absent key gives "".
     */
    private String getValueFromMap(Map paramsMap, String key){
        if(paramsMap.containsKey(key)){
            return String.valueOf(paramsMap.get(key));
        }
        return "";
    }

    /**
     * Same lookup with a caller-supplied fallback; parseParams passes "-1", so a missing
     * fullScreenStatus parses to -1.
     */
    private String getValueFromMap(Map paramsMap, String key  , String defaultValue){
        if(paramsMap.containsKey(key)){
            return String.valueOf(paramsMap.get(key));
        }
        return defaultValue;
    }

    /**
     * Returns true for each handled action. It returns false when params is null, when the action
     * is unknown, or when any exception is caught. Only play reports success through
     * callbackContext, and only when the player exists.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        try {
            if (params != null) {
                if ("play".equals(action)) {
                    JSONObject jsonObject = JSON.parseObject(params);
                    // If videoUrl is missing, getString gives null and startsWith throws; the
                    // catch then turns the call into a false return.
                    videoUrl = jsonObject.getString("videoUrl");
                    if(videoUrl.startsWith("tmp/")){
                        videoUrl = FileManager.getInstance().exportFile(videoUrl);
                    }
                    if (jsonObject.containsKey("isLoop")) {
                        isLoop = jsonObject.getBoolean("isLoop");
                    }
                    if (jsonObject.containsKey("objectFit")) {
                        displayType = jsonObject.getString("objectFit");
                    }
                    if (myTBMiniAppVideoPlayerStandard != null) {
                        if (!TextUtils.isEmpty(videoUrl)) {
                            myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0, isLoop);
                        }
                        // Covers an empty videoUrl that skipped the setUp above, so the player
                        // still gets a data source.
                        if(myTBMiniAppVideoPlayerStandard.TBMiniAppDataSource == null){
                            myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0, isLoop);
                        }
                        if (myTBMiniAppVideoPlayerStandard.currentState == 0) {
                            // 网络视频且非WiFi时先弹出提示
                            if (myTBMiniAppVideoPlayerStandard.TBMiniAppDataSource != null
                                    && !(myTBMiniAppVideoPlayerStandard.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("file")
                                    || myTBMiniAppVideoPlayerStandard.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("/")
                                    || NetworkUtils.isWifiConnected(myTBMiniAppVideoPlayerStandard.getContext())
                                    || TBMiniAppVideo.WIFI_TIP_DIALOG_SHOWED)) {
                                myTBMiniAppVideoPlayerStandard.showWifiDialog();
                                return true;
                            }
                            myTBMiniAppVideoPlayerStandard.startVideo();
                            myTBMiniAppVideoPlayerStandard.onStatePlaying();
                            myTBMiniAppVideoPlayerStandard.onEvent(0);
                        } else if (myTBMiniAppVideoPlayerStandard.currentState == 5) {
                            myTBMiniAppVideoPlayerStandard.onEvent(4);
                            myTBMiniAppVideoPlayerStandard.startVideo();
                            myTBMiniAppVideoPlayerStandard.onStatePlaying();
                        }

                        // setVideoImageDisplayType is called on the class, so the chosen type is
                        // not tied to this instance.
                        if (VIDEO_ORIGINAL_DISPLAY_TYPE.equals(displayType)) {
                            MyTBMiniAppVideoStd.setVideoImageDisplayType(0);
                        } else if (VIDEO_FILL_DISPLAY_TYPE.equals(displayType)) {
                            MyTBMiniAppVideoStd.setVideoImageDisplayType(1);
                        } else if (VIDEO_CROP_ORIGINAL_DISPLAY_TYPE.equals(displayType)) {
                            MyTBMiniAppVideoStd.setVideoImageDisplayType(2);
                        }
                        // Controls are dismissed before success is reported.
                        myTBMiniAppVideoPlayerStandard.dissmissControlView();
                        callbackContext.success();
                    }
                    return true;
                } else if ("pause".equals(action)) {
                    if (myTBMiniAppVideoPlayerStandard != null) {
                        // Updates the view's state first, then pauses through the static
                        // MediaPlayerManager.
                        myTBMiniAppVideoPlayerStandard.onStatePause();
                        MediaPlayerManager.pause();
                    }
                    return true;
                } else if ("enterFullScreen".equals(action)) {
                    // The status is recorded even when there is no player yet.
                    fullScreenStatus = 1;
                    if (myTBMiniAppVideoPlayerStandard != null) {
                        myTBMiniAppVideoPlayerStandard.startWindowFullscreen();
                    }
                    return true;
                } else if ("exitFullScreen".equals(action)) {
                    fullScreenStatus = 0;
                    if (myTBMiniAppVideoPlayerStandard != null) {
                        // Exits full screen through the static backPress rather than through the
                        // instance.
                        TBMiniAppVideo.backPress();
                    }
                    return true;
                } else if ("changeControllerStatus".equals(action)) {
                    // Only "1" turns showControlls on, but the raw status string, even null, is
                    // copied to the player.
                    String status = JSON.parseObject(params).getString("status");
                    showControlls = TextUtils.equals(status, "1");
                    myTBMiniAppVideoPlayerStandard.shouldShowControls = status;
                    return true;
                } else if ("muted".equals(action)) {
                    // Muting is on only for status "1"; any other value, or a missing one,
                    // unmutes.
                    isMuted = TextUtils.equals(JSON.parseObject(params).getString("status"), "1");
                    myTBMiniAppVideoPlayerStandard.setMuted(isMuted);
                    return true;
                } else if ("setup".equals(action)) {
                    // Parses the URL, loop and fit like play does but never calls setUp; it
                    // applies mute, controls, fit and the thumbnail. The poster is replaced only
                    // when the key is present, so an earlier poster otherwise stays.
                    JSONObject jsonObject = JSON.parseObject(params);
                    videoUrl = jsonObject.getString("videoUrl");
                    if(videoUrl.startsWith("tmp/")){
                        videoUrl = FileManager.getInstance().exportFile(videoUrl);
                    }
                    if (jsonObject.containsKey("isLoop")) {
                        isLoop = jsonObject.getBoolean("isLoop");
                    }
                    if (jsonObject.containsKey("objectFit")) {
                        displayType = jsonObject.getString("objectFit");
                    }
                    if (jsonObject.containsKey("poster")) {
                        posterUrl = jsonObject.getString("poster");
                        if(!TextUtils.isEmpty(posterUrl) && posterUrl.startsWith("//")){
                            posterUrl = "http:" + posterUrl;
                        }
                    }

                    myTBMiniAppVideoPlayerStandard.setMuted(isMuted);
                    if (showControlls) {
                        myTBMiniAppVideoPlayerStandard.shouldShowControls = "1";
                    } else {
                        myTBMiniAppVideoPlayerStandard.shouldShowControls = "0";
                    }

                    if (VIDEO_ORIGINAL_DISPLAY_TYPE.equals(displayType)) {
                        MyTBMiniAppVideoStd.setVideoImageDisplayType(0);
                    } else if (VIDEO_FILL_DISPLAY_TYPE.equals(displayType)) {
                        MyTBMiniAppVideoStd.setVideoImageDisplayType(1);
                    } else if (VIDEO_CROP_ORIGINAL_DISPLAY_TYPE.equals(displayType)) {
                        MyTBMiniAppVideoStd.setVideoImageDisplayType(2);
                    }
                    //封面params解析
                    if(!TextUtils.isEmpty(posterUrl)){
                        getPoster();
                    } else if(!TextUtils.isEmpty(videoUrl)){ // 获取关键帧作为封面
                        getKeyFrames(videoUrl, new FrameCallback() {
                            @Override
                            public void onFrame(Bitmap frame) {
                                // The frame arrives on a worker thread, so it is posted to the UI
                                // thread before it touches the thumbnail view.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myTBMiniAppVideoPlayerStandard.thumbImageView.setImageBitmap(frame);
                                    }
                                });
                            }
                        });
                    }

                    return true;
                } else if("stop".equals(action)){
                    myTBMiniAppVideoPlayerStandard.onStateStop();
                    myTBMiniAppVideoPlayerStandard.release();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call starts a new thread with a 5000 ms connect timeout. The status code is checked as
     * text starting with "2", so 200 and 204 pass while 304 does not. Failures are only printed,
     * and the connection is disconnected in finally. posterUrl is read when the thread runs, not
     * when it is started.
     */
    private void getPoster(){
        new Thread(new Runnable() {
            // Kept as a field of the Runnable so the finally block can reach it.
            HttpURLConnection connection = null;
            @Override
            public void run() {
                try{
                    connection = (HttpURLConnection) new URL(posterUrl).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.connect();
                    if((connection.getResponseCode()+"").startsWith("2")){
                        final Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myTBMiniAppVideoPlayerStandard.thumbImageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }  finally {
                    if(connection != null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Receives the decoded frame on the worker thread, not the UI thread.
     */
    private interface FrameCallback{
        void onFrame(Bitmap bitmap);
    }

    //网络视频、本地视频均可
    public void getKeyFrames(final String url, final FrameCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                    if(!TextUtils.isEmpty(url) && url.startsWith("http")){
                        retr.setDataSource(url, new HashMap());
                    } else {
                        retr.setDataSource(url);
                    }
                    //getFrameAtTime():获取视频某一时刻的缩略图，时间单位为微秒
                    Bitmap bitmap = retr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (null != callback) {
                        callback.onFrame(bitmap);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        retr.release();
                    } catch (RuntimeException ex) {
                        // Ignore failures while cleaning up.
                    }
                }
            }
        }).start();

    }
    /**
     * Reacts only to a local broadcast with action "actionRequestPermissionsResult" carrying the
     * requestCode, permissions and grantResults extras. Results are scanned in order, and the
     * first one not granted reports its permission name and stops. For example, [GRANTED, DENIED,
     * GRANTED] calls onDenied(permissions[1]). A null grantResults counts as granted.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode defaults to 0, which never matches, so only the unregister
                // step runs.
                int requestCode = intent.getIntExtra("requestCode", 0);
                if (requestCode == REQUEST_VEDIO_PERMISSION_CODE) {
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    // grantResults数组与权限列表permissions一一对应,元素值：PackageManager.PERMISSION_GRANTED，PackageManager.PERMISSION_DENIED
                    boolean granted = true;
                    if (grantResults != null) {
                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                // 权限被拒绝
                                callback.onDenied(permissions[i]);
                                break;
                            }
                        }
                    }
                    if (granted) {
                        // 权限被授予
                        callback.onGranted();
                    }
                }
                // 毁弃receiver
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                Log.e("Bridge", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 运行时权限-权限授予回调
     */
    private interface PermissionCallback {
        void onGranted();
        void onDenied(String permission);
    }

    /**
     * The view type name this embed view reports to its base class.
     */
    @Override
    protected String getViewType() {
        return "wmlVideo";
    }


    /**
     * 用户请求权限
     * @param activity 用于请求权限与注册回调
     * @param callback 回调,用于告知用户请求结果
     * @param permissions 待请求的权限列表
     */
    private void requestPermission(final Activity activity, PermissionCallback callback, final String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // Checks against the activity field, which generateView sets to the same Activity
                // that it passes in as the parameter.
                int stateRead = PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE); //读外部存储状态
                int stateWrite = PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE); //写外部存储状态

                if (stateRead != PackageManager.PERMISSION_GRANTED || stateWrite != PackageManager.PERMISSION_GRANTED) {
                    // 尚未授权,申请
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_VEDIO_PERMISSION_CODE);
                    // 注册一个一次性的receiver接收回调数据
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));
                } else {
                    // 已经授权
                    if (callback != null) {
                        callback.onGranted();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        } catch (Throwable e) {
            Log.e("Bridge", Log.getStackTraceString(e));
        }
    }


    @Override
    public void onDestroy() {
        // The base class is cleaned up first, then the player is released.
        super.onDestroy();
        if(myTBMiniAppVideoPlayerStandard != null){
            myTBMiniAppVideoPlayerStandard.release();
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // VISIBLE releases the player, while a visibility of 1 sets it up again from the current
        // videoUrl and isLoop; exceptions are only printed.
        super.onVisibilityChanged(visibility);
        try{
            if(visibility == View.VISIBLE){
                if(myTBMiniAppVideoPlayerStandard!=null){
                    myTBMiniAppVideoPlayerStandard.release();
                }
            } else if(visibility == 1) {
                if(myTBMiniAppVideoPlayerStandard!=null) {
                    myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0, isLoop);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        // Releases the player on pause; nothing here sets it up again, so play, setup or a
        // visibility change has to do that.
        super.onPause();
        try{
            if(myTBMiniAppVideoPlayerStandard!=null){
                myTBMiniAppVideoPlayerStandard.release();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }


}
