/*
 * Embeds a code-scanning camera view in a web page and turns its events into JavaScript events.
 * generateView builds the camera view and asks for the camera permission. The camera is
 * initialised only once that permission is granted, either at once or later through a local
 * broadcast carrying the result. Scan results, errors and stops from the camera pass through
 * iCameraCallback, which fires an "embedviewevent" tagged with the bridge id given to init, and
 * page pause, resume and destroy are forwarded to the camera view.
 */
package com.taobao.android.minicamera;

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
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.util.LogUtil;
import com.uc.webview.export.extension.EmbedViewConfig;

import java.util.ArrayList;
import java.util.List;

public class MiniAppEmbedCameraView extends BaseEmbedView {
    private String bridgeId = "";
    private TBMiniAppCamera tbMiniAppCamera;
    private Activity mContext;

    @Override
    public boolean init(String viewId, String viewType, IWVWebView webView, EmbedViewConfig config) {
        // The view id is kept so the page can match every fired event to this embedded view.
        bridgeId = viewId;
        return super.init(viewId, viewType, webView, config);
    }

    @Override
    protected String getViewType() {
        LogUtil.log("MiniAppEmbedCameraView", "getViewType");
        return "wmlCamera";
    }

    @Override
    protected View generateView(Context context) {
        LogUtil.log("MiniAppEmbedCameraView", "generateView");
        // The context must be an Activity because the permission request needs one; any other
        // context throws ClassCastException here.
        mContext = (Activity) context;
        tbMiniAppCamera = new TBMiniAppCamera(context);
        tbMiniAppCamera.setCameraCallback(iCameraCallback);
        // The view is returned before the permission is resolved, so the camera may start later,
        // or never if the result broadcast does not arrive.
        requestPermission(mContext, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                try {
                    LogUtil.log("MiniAppEmbedCameraView", "onPermissionsGranted");
                    // A failure during camera setup reaches the page as a stop event with reason
                    // UNKNOWN_ERROR.
                    tbMiniAppCamera.init();
                } catch (Exception e) {
                    iCameraCallback.onStop("UNKNOWN_ERROR");
                    e.printStackTrace();
                }

            }

            @Override
            public void onPermissionsDenied(String permissions) {
                LogUtil.log("MiniAppEmbedCameraView", "onPermissionsDenied");
                Toast.makeText(mContext, "您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
                // The view is hidden but keeps its place in the layout; the page gets an error
                // event with data USER_DENYED.
                tbMiniAppCamera.setVisibility(View.INVISIBLE);
                iCameraCallback.onError("USER_DENYED");
            }
        }, Manifest.permission.CAMERA);
        return tbMiniAppCamera;
    }

    @Override
    public boolean execute(String s, String s1, WVCallBackContext wvCallBackContext) {
        // No bridge actions are handled here; returning false reports every one as unhandled.
        return false;
    }

    public CameraCallback iCameraCallback = new CameraCallback() {
        @Override
        public void onScanSuccess(Object object) {
            LogUtil.log("MiniAppEmbedCameraView", "scanSuccess");
            // Each event is a JSON object with bridgeId, eventType and data, e.g.
            // {"bridgeId":"cam1","eventType":"scancode","data":"..."}; scan data is always
            // converted to a string, while error and stop pass their object as is.
            JSONObject jsonOB = new JSONObject();
            jsonOB.put("bridgeId", bridgeId);
            jsonOB.put("eventType", "scancode");
            jsonOB.put("data", String.valueOf(object));
            webView.fireEvent("embedviewevent", jsonOB.toJSONString());
        }

        @Override
        public void onError(Object object) {
            LogUtil.log("MiniAppEmbedCameraView", "onError");
            JSONObject jsonOB = new JSONObject();
            jsonOB.put("bridgeId", bridgeId);
            jsonOB.put("eventType", "error");
            jsonOB.put("data", object);
            webView.fireEvent("embedviewevent", jsonOB.toJSONString());
        }

        @Override
        public void onStop(Object object) {
            LogUtil.log("MiniAppEmbedCameraView", "onStop");
            JSONObject jsonOB = new JSONObject();
            jsonOB.put("bridgeId", bridgeId);
            jsonOB.put("eventType", "stop");
            jsonOB.put("data", object);
            webView.fireEvent("embedviewevent", jsonOB.toJSONString());
        }
    };

    private interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String permissions);
    }

    /**
     * Request code shared by the permission request and PerReceiver, which ignores results
     * carrying any other code.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 33;

    private void requestPermission(final Activity context, PermissionCallback pcb, String... permissions) {
        LogUtil.log("MiniAppEmbedCameraView", "requestPermission enter");
        // Below API 23 permissions are granted at install time, so the granted callback runs
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> hasNotGranted = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    hasNotGranted.add(permission);
                }
            }
            // When every permission is already held, no dialog is shown and the callback runs
            // synchronously inside generateView.
            if (hasNotGranted.size() == 0) {
                if (pcb != null) {
                    pcb.onPermissionsGranted();
                }
            } else {
                try {
                    ActivityCompat.requestPermissions(context, hasNotGranted.toArray(new String[hasNotGranted.size()]),
                        REQUEST_CAMERA_PERMISSION_CODE);
                    // The result does not come back to this class directly; a receiver listens for
                    // the "actionRequestPermissionsResult" local broadcast, which must carry
                    // requestCode, grantResults and permissions extras.
                    LocalBroadcastManager.getInstance(context)
                        .registerReceiver(new PerReceiver(pcb), new IntentFilter("actionRequestPermissionsResult"));
                    LogUtil.log("MiniAppEmbedCameraView", "requestPermission");
                } catch (Throwable e) {
                    // If requesting fails, only a log entry is written and neither callback is
                    // invoked.
                    Log.e("Bridge", Log.getStackTraceString(e));
                }
            }
        } else {
            if (pcb != null) {
                pcb.onPermissionsGranted();
            }
        }
    }

    /**
     * One-shot receiver holding the permission callback; a new instance is registered for each
     * request.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtil.log("MiniAppEmbedCameraView", "requestPermission onReceive");
                int requestCode = intent.getIntExtra("requestCode", 0);
                if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
                    boolean noPermission = false;

                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");

                    // The first non-granted entry decides: its permission name goes to
                    // onPermissionsDenied and the loop stops. For grantResults [0, -1] with
                    // permissions [A, B], only B is reported as denied. A null or empty array
                    // counts as granted.
                    for (int i = 0; grantResults != null && i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            noPermission = true;
                            callback.onPermissionsDenied(permissions[i]);
                            break;
                        }
                    }

                    if (!noPermission) {
                        callback.onPermissionsGranted();
                    }
                }
                // The receiver unregisters after any broadcast on this action, including one with
                // a different request code.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                Log.e("Bridge", Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onPause() {
        LogUtil.log("MiniAppEmbedCameraView", "onPause");
        super.onPause();
        // tbMiniAppCamera stays null until generateView runs, so lifecycle calls before that are
        // ignored.
        if (tbMiniAppCamera != null) {
            tbMiniAppCamera.pause();
        }
    }

    @Override
    public void onResume() {
        LogUtil.log("MiniAppEmbedCameraView", "onResume");
        super.onResume();
        if (tbMiniAppCamera != null) {
            tbMiniAppCamera.resume();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.log("MiniAppEmbedCameraView", "onDestroy");
        super.onDestroy();
        if (tbMiniAppCamera != null) {
            tbMiniAppCamera.destroy();
        }
    }

}
