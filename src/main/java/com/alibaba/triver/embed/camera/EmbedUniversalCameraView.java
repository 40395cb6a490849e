/*
 * Embeds a native camera preview in a mini-app page and answers the page's bridge messages for
 * taking photos, streaming frames and scanning codes. getView builds the CameraView and
 * applyParams maps the start parameters (mode, frameSize, devicePosition, flash) onto it, and
 * later onParamChanged or onReceivedRender feed changes through updateParams. Frames reach either
 * PreviewScanCallback, which decodes codes on a private handler thread and emits "scancode"
 * events, or an EglFrameProcessor installed by startFrameListener, with both going through the
 * same setOnFrameCallback setter. Photos are post-processed off the main thread by PhotoCallback.
 * Camera permission is requested by reflection, and a one-shot local broadcast receiver starts the
 * camera once permission is granted.
 */
package com.alibaba.triver.embed.camera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraCallbacks;
import com.alibaba.triver.embed.camera.base.FrameSize;
import com.alibaba.triver.embed.camera.egl.EglFrameProcessor;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.utils.PathResolver;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;


public class EmbedUniversalCameraView extends BaseEmbedView {

    public static final String TYPE = "camera";
    private static final String TAG = "EmbedUniversalCameraView";
    // SP
    public static final String SP_CAMERA_NAME = "camera-config";
    public static final String SP_KEY_DECODE_MODE = "cameraDecodeMode";
    @Nullable
    private static com.taobao.alivfssdk.cache.i getCameraConfig() {
        com.taobao.alivfssdk.cache.b_2 t = com.taobao.alivfssdk.cache.d.a()
                .a(SP_CAMERA_NAME + "-EmbedUniversalCameraView");
        if (t == null) {
            return null;
        }
        return t.b();
    }
    // 配置
    public static final int DECODE_MODE_RS = 1;
    public static final int DECODE_MODE_OPENGL = 2;
    public static final int DECODE_MODE_UNKNOWN = 0;

    // Camera facing and flash values used by CameraView
    private static final int FACING_BACK = 0;
    private static final int FACING_FRONT = 1;
    private static final int FLASH_OFF = 0;
    private static final int FLASH_ON = 1;
    private static final int FLASH_AUTO = 3;

    /**
     * Shared by all instances because it is static; on any update of the config group it copies
     * the "triver_common_config" decode mode string (default "0") into the camera cache on the
     * idle executor, where startFrameListener later reads it.
     */
    private static IConfigProxy.ConfigListener configListener = new IConfigProxy.ConfigListener() {

        @Override
        public void onConfigUpdate(Map<String, String> changeConfig) {
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            executorService
                    .getExecutor(ExecutorType.IDLE)
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                com.taobao.alivfssdk.cache.i sp = getCameraConfig();
                                if (sp != null) {
                                    String decodeModeStr = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName
                                            (
                                                    "triver_common_config",
                                                    SP_KEY_DECODE_MODE, String.valueOf(DECODE_MODE_UNKNOWN));
                                    // The value is stored as a String, which is why
                                    // startFrameListener reads it back with String.class and
                                    // parses it with Integer.valueOf.
                                    sp.a(SP_KEY_DECODE_MODE, (Object) decodeModeStr);

                                }
                            } catch (Exception e) {
                                RVLogger.e(TAG, "onConfigUpdate exception:", e);
                            }
                        }
                    });

        }
    };
    /**
     * Checked one by one in requestCameraPermissions; only the ones not yet granted are requested.
     */
    protected static String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };


    private CameraView cameraView;
    private FrameSize currentFrameSize;
    private String devicePosition;
    private String flashMode;
    private String mode;
    private String frameSize;
    /**
     * View width and height from getView, replaced by 1 when zero so the aspect ratio never has a
     * zero side.
     */
    private int ratioX;
    private int ratioY;

    private int decodeMode = DECODE_MODE_UNKNOWN;


    public static final String LARGE_FRAME_SIZE = "large";
    public static final String SMALL_FRAME_SIZE = "small";
    public static final String MEDIUM_FRAME_SIZE = "medium";

    /**
     * Preset preview targets chosen by the "frameSize" parameter, all 16:9; for example "small"
     * asks updatePreviewSizeUsingCurrentParams for 640x360.
     */
    public static final FrameSize smallFrameSize = new FrameSize(640, 360);
    public static final FrameSize mediumFrameSize = new FrameSize(960, 540);
    public static final FrameSize largeFrameSize = new FrameSize(1280, 720);
    private EglFrameProcessor eglProcessor;
    /**
     * Set by "frameListenerStart" and cleared by stopFrameListener; waitAndStartFrameListener
     * polls only while it is true, and onWebViewResume re-applies the frame size only while it is
     * true.
     */
    private boolean frameListenerActive = false;
    private boolean scanCodeEnabled = false;

    private OrientationEventListener orientationListener;
    /**
     * Last device rotation rounded to 0, 90, 180 or 270 by the orientation listener.
     */
    private int orientation;
    /**
     * Volatile because it is written on the handler thread when a decode finishes and read on the
     * frame callback thread to skip frames while a decode is pending.
     */
    private volatile boolean decoding;

    /**
     * Background looper used both for the 250 ms camera-ready polling and for the delayed scan
     * decodes; onDestroy clears its queue and quits it.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    private String pageId;

    @Override
    public void onCreate(Map<String, String> startParams) {
        super.onCreate(startParams);
        startOrientationListener(mOuterApp.getAppContext().getContext());
        registerConfigListener();
        handlerThread = new HandlerThread("universal-camera-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void startOrientationListener(Context ctx) {
        orientationListener = new OrientationEventListener(ctx, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
                    return;

                //取整：0-90-180-270-360
                int currentOrientation = ((orientation + 45) / 90) * 90;
                //保持在0-360区间
                EmbedUniversalCameraView.this.orientation = (currentOrientation) % 360;
            }
        };
        // When the device cannot report orientation the listener is left disabled and the
        // orientation field stays at 0.
        boolean canDetect = orientationListener.canDetectOrientation();
        if (canDetect) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    private void registerConfigListener() {
        RVProxy.get(IConfigProxy.class)
                .registerListener("triver_common_config", configListener);
    }


    public FrameSize getCurrentFrameSize() {
        return currentFrameSize;
    }

    /**
     * Fills every setting with a default when its key is missing (normal, medium, back, auto) and
     * returns early when getView has not created the view yet.
     */
    private void applyParams(Map<String, String> startParams) {
        if (null == cameraView) {
            return;
        }

        // Retrieve mode, default is normal
        mode = startParams != null && startParams.containsKey("mode") ?
                startParams.get("mode") : "normal";
        // Retrieve frame size, default is medium
        frameSize = startParams != null && startParams.containsKey("frameSize") ?
                startParams.get("frameSize") : "medium";
        // Retrieve device position, default is back
        devicePosition = startParams != null && startParams.containsKey("devicePosition") ?
                startParams.get("devicePosition") : "back";
        // Retrieve flash mode, default is auto
        flashMode = startParams != null && startParams.containsKey("flash") ?
                startParams.get("flash") : "auto";

        // Set device position and flash mode
        if (devicePosition.equalsIgnoreCase("front")) {
            cameraView.setFacing(FACING_FRONT);
        } else {
            cameraView.setFacing(FACING_BACK);
        }

        if (flashMode.equalsIgnoreCase("off")) {
            cameraView.setFlash(FLASH_OFF);
        } else if (flashMode.equalsIgnoreCase("on")) {
            cameraView.setFlash(FLASH_ON);
        } else {
            cameraView.setFlash(FLASH_AUTO);
        }

        // Whether open the scan code features; treat all other modes as non scan
        if (mode.equalsIgnoreCase("scanCode")) {
            scanCodeEnabled = true;
            cameraView.setOnFrameCallback(new PreviewScanCallback());
        } else {
            // Reset to non-scanCode mode
            if (scanCodeEnabled) {
                scanCodeEnabled = false;
                cameraView.setOnFrameCallback(null);
            }
        }

        // Set the ratio
        cameraView.setAspectRatio(AspectRatio.of(ratioY, ratioX));
    }

    @Override
    public View getView(int width, int height, String s1, String s2, Map<String, String> startParams) {
        // Width and height must be stored before applyParams, because it reads ratioX and ratioY
        // to set the aspect ratio.
        ratioX = width == 0 ? 1 : width;
        ratioY = height == 0 ? 1 : height;
        pageId = startParams.get("id");
        Context context = mOuterApp.getAppContext().getContext();
        cameraView = new CameraView(context);
        applyParams(startParams);
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        container.addView(cameraView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    public void onDetachedToWebView() {
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }


    /**
     * Retries itself on the handler thread every 250 ms until the camera is both opened and has
     * its parameters set, then starts the listener once; calling stopFrameListener in between
     * clears frameListenerActive and ends the retry chain at its next run.
     */
    public void waitAndStartFrameListener(final JSONObject data, final BridgeCallback callback) {
        if (!frameListenerActive) {
            return;
        }
        if (cameraView.isCameraOpened() && cameraView.isCameraParamInit()) {
            startFrameListener(data, callback);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitAndStartFrameListener(data, callback);
                }
            }, 250);

        }
    }

    @Override
    public void onReceivedMessage(String action, JSONObject data, BridgeCallback callback) {
        RVLogger.d(TAG, action);
        if (cameraView == null) {
            RVLogger.e(TAG, "onReceivedMessage error, view is null");
            return;
        }
        if (action == null) {
            RVLogger.e(TAG, "onReceivedMessage error, action is null");
            return;
        }
        // Actions other than takePhoto fall through to a generic success response, including
        // unknown actions and a frameListenerStart whose listener has not actually started yet.
        switch (action) {
            case "takePhoto": {
                // the photo callback sends the response itself
                takePhoto(data, callback);
                return;
            }
            case "frameListenerStart": {
                frameListenerActive = true;
                waitAndStartFrameListener(data, callback);
                break;
            }
            case "frameListenerStop": {
                stopFrameListener();
                break;
            }
        }
        JSONObject responseData = new JSONObject();
        responseData.put("success", "true");
        callback.sendJSONResponse(responseData);
    }

    private void takePhoto(final JSONObject data, final BridgeCallback callback) {
        // Quality "normal" maps to 80 and "low" to 60; any other value, including a missing key,
        // gives 100.
        String quality = data.getString("quality");
        int qualityLevel = 100;
        if ("normal".equalsIgnoreCase(quality)) {
            qualityLevel = 80;
        } else if ("low".equalsIgnoreCase(quality)) {
            qualityLevel = 60;
        } else {
            qualityLevel = 100;
        }
        boolean needBase64 = false;
        // Base64 output defaults to false when the key is absent.
        if (data.containsKey("isNeedBase64")) {
            needBase64 = data.getBoolean("isNeedBase64");
        }
        cameraView.takePicture(new PhotoCallback(cameraView.getContext(), qualityLevel, needBase64, callback));
    }

    private void startFrameListener(JSONObject data, BridgeCallback callback) {
        // Exact, case-sensitive comparisons; any other text, such as "Small", falls through to the
        // medium preset.
        if (frameSize.equals(SMALL_FRAME_SIZE)) {
            RVLogger.d(TAG, SMALL_FRAME_SIZE);
            currentFrameSize = smallFrameSize;
        } else if (frameSize.equals(LARGE_FRAME_SIZE)) {
            RVLogger.d(TAG, LARGE_FRAME_SIZE);
            currentFrameSize = largeFrameSize;
        } else {
            RVLogger.d(TAG, MEDIUM_FRAME_SIZE);
            currentFrameSize = mediumFrameSize;
        }


        // The camera is started here if needed, because updatePreviewSizeUsingCurrentParams needs
        // the opened camera to choose a size.
        if (!cameraView.isCameraOpened()) {
            cameraView.start();
        }

        Camera.Size size = cameraView.updatePreviewSizeUsingCurrentParams(currentFrameSize);
        if (null == size) {
            RVLogger.e(TAG, "Can't find a suitable size");
            return;
        }

        // When the cache is unavailable the decodeMode from the previous start is kept; an empty
        // stored value resets it to unknown.
        com.taobao.alivfssdk.cache.i sp = getCameraConfig();
        if (sp != null) {
            String mode = sp.a(SP_KEY_DECODE_MODE, String.class);
            if (!TextUtils.isEmpty(mode)) {
                int decodeMode = Integer.valueOf(mode);
                switch (decodeMode) {
                    case DECODE_MODE_OPENGL:
                        this.decodeMode = DECODE_MODE_OPENGL;
                        break;
                    case DECODE_MODE_RS:
                        this.decodeMode = DECODE_MODE_RS;
                        break;
                    default:
                        this.decodeMode = DECODE_MODE_UNKNOWN;
                        break;
                }
            } else {
                this.decodeMode = DECODE_MODE_UNKNOWN;
            }

        }
        RVLogger.d(TAG, "frameListenerStart in " + decodeMode + " mode");

        // The processor is created only once and sized from the first chosen preview size; a
        // second start while one exists keeps the old processor and its size, and
        // stopFrameListener must run before a new size can take effect.
        if (null == eglProcessor) {
            eglProcessor = new EglFrameProcessor(this, getOuterPage().getPageURI(), getViewId(), pageId, callback, mOuterApp.getAppContext()
                    .getContext(), size.width, size.height, decodeMode);
            cameraView.setOnFrameCallback(eglProcessor);
        }
    }

    private void stopFrameListener() {
        // Clears the frame callback and restores the preview size before releasing the processor,
        // so no frame is delivered to a released processor; this also removes a scan callback
        // installed earlier.
        cameraView.setOnFrameCallback(null);
        cameraView.restorePreviewSize();
        if (null != eglProcessor) {
            eglProcessor.release();
            eglProcessor = null;
        }
        frameListenerActive = false;
    }


    @Override
    public void onParamChanged(String[] keys, String[] values) {
        try {
            super.onParamChanged(keys, values);
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], values[i]);
            }
            updateParams(params);
        } catch (Exception t) {
            RVLogger.e(TAG, "onParamChanged exception:", t);
        }
    }

    /**
     * Unlike applyParams, a missing key yields an empty string, so only keys that are present,
     * non-empty and different from the current value change anything.
     */
    private void updateParams(Map<String, String> startParams) {
        if (null == cameraView) {
            return;
        }
        // Retrieve mode, empty if absent
        String newMode = startParams != null && startParams.containsKey("mode") ?
                startParams.get("mode") : "";
        // Retrieve frame size, empty if absent
        String newFrameSize = startParams != null && startParams.containsKey("frameSize") ?
                startParams.get("frameSize") : "";
        // Retrieve device position, empty if absent
        String newDevicePosition = startParams != null && startParams.containsKey("devicePosition") ?
                startParams.get("devicePosition") : "";
        // Retrieve flash mode, empty if absent
        String newFlashMode = startParams != null && startParams.containsKey("flash") ?
                startParams.get("flash") : "";

        if (!TextUtils.isEmpty(newMode) && !mode.equals(newMode)) {
            // The new mode is accepted ignoring case, but scanning is turned on only when the
            // stored text equals "scanCode" exactly.
            if (newMode.equalsIgnoreCase("normal") || newMode.equalsIgnoreCase("scanCode")) {
                mode = newMode;
                if (mode.equals("scanCode")) {
                    scanCodeEnabled = true;
                    cameraView.setOnFrameCallback(new PreviewScanCallback());
                } else {
                    if (scanCodeEnabled) {
                        scanCodeEnabled = false;
                        cameraView.setOnFrameCallback(null);
                    }
                }
            }
        }
        // Only the stored name changes; the new frame size is applied the next time
        // startFrameListener runs.
        if (!TextUtils.isEmpty(newFrameSize) && !frameSize.equals(newFrameSize)) {
            if (newFrameSize.equalsIgnoreCase("small") || newFrameSize.equalsIgnoreCase("medium") || newFrameSize.equalsIgnoreCase("large")) {
                frameSize = newFrameSize;
            }
        }
        // devicePosition is updated even when the new value is neither back nor front; the camera
        // facing changes only for those two and only when it differs.
        if (!TextUtils.isEmpty(newDevicePosition) && !devicePosition.equals(newDevicePosition)) {
            if (newDevicePosition.equalsIgnoreCase("back") && cameraView.getFacing() != FACING_BACK) {
                cameraView.setFacing(FACING_BACK);
            } else if (newDevicePosition.equalsIgnoreCase("front") && cameraView.getFacing() != FACING_FRONT) {
                cameraView.setFacing(FACING_FRONT);
            }
            devicePosition = newDevicePosition;
        }
        if (!TextUtils.isEmpty(newFlashMode) && !flashMode.equals(newFlashMode)) {
            if (newFlashMode.equalsIgnoreCase("auto") && cameraView.getFlash() != FLASH_AUTO) {
                cameraView.setFlash(FLASH_AUTO);
            } else if (newFlashMode.equalsIgnoreCase("on") && cameraView.getFlash() != FLASH_ON) {
                cameraView.setFlash(FLASH_ON);
            } else if (newFlashMode.equalsIgnoreCase("off") && cameraView.getFlash() != FLASH_OFF) {
                cameraView.setFlash(FLASH_OFF);
            }
            flashMode = newFlashMode;
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void onAttachedToWebView() {
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {

    }

    /**
     * With nothing missing the camera starts at once; otherwise requestPermissions is called by
     * reflection on the activity and a receiver is registered to start the camera when the result
     * arrives as a local broadcast.
     */
    private void requestCameraPermissions(Activity activity) {
        try {
            List<String> permissions = new ArrayList<>();
            for (String s : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(s);
                }
            }
            if (permissions.size() == 0) {
                if (null != cameraView) {
                    cameraView.start();
                }
            } else {
                // Must equal the code checked in LocalPermissionReceiver.onReceive, or the result
                // is ignored.
                int PERMISSION_REQUEST_CODE = 0x113;
                String[] array = permissions.toArray(new String[permissions.size()]);
                Method method_requestPermissions = activity.getClass().getMethod("requestPermissions",
                        new Class[]{String[].class, int.class});
                method_requestPermissions.invoke(activity, array, PERMISSION_REQUEST_CODE);

                // A new receiver is registered on each request; each one unregisters itself after
                // its first broadcast.
                LocalBroadcastManager.getInstance(activity).registerReceiver(
                        new LocalPermissionReceiver(activity),
                        new IntentFilter("actionRequestPermissionsResult"));
            }

        } catch (Exception e) {
            RVLogger.e(TAG, "requestPermission exception:", e);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback callback) {
        if (null != data) {
            Map<String, String> setParams = new HashMap<>();
            for (String key : data.keySet()) {
                setParams.put(key, data.getString(key));
            }
            updateParams(setParams);
        }

        // only validate camera permission while the camera is not opened
        if (!cameraView.isCameraOpened()) {
            requestCameraPermissions(mOuterPage.getPageContext().getActivity());
        }

    }

    @Override
    public void onWebViewResume() {
        try {
            if (null != cameraView && !cameraView.isCameraOpened()) {
                cameraView.start();
                if (frameListenerActive) {
                    cameraView.updatePreviewSizeUsingCurrentParams(currentFrameSize);
                }
                cameraView.forceLayout();
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onWebViewResume exception:", e);
        }
    }

    @Override
    public void onWebViewPause() {
        if (cameraView != null && cameraView.isCameraOpened()) {
            cameraView.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (handlerThread != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handlerThread.quitSafely();
            } catch (Exception t) {
                RVLogger.e(TAG, "onDestroy exception:", t);
            }
        }
        try {
            if (null != cameraView) {
                cameraView.stop();
                stopFrameListener();
            }
        } catch (Exception t) {
            RVLogger.e(TAG, "onDestroy exception:", t);
        }
    }


    /**
     * Throttles decoding to one pending job: the first frame while idle is posted with a 750 ms
     * delay, frames arriving before that job finishes are dropped, and the job clears decoding
     * when done.
     */
    private class PreviewScanCallback implements CameraCallbacks.PreviewFrameListener {
        @Override
        public void onPreviewFrame(final byte[] data, final int format, final int width, final int height, int outputWidth,
                      int outputHeight, boolean rotate90) {
            if (null == data) {
                return;
            }
            try {
                if (!decoding) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Rect scanRect;
                            // The decode wraps the byte array captured at post time, 750 ms before
                            // it runs.
                            YuvImage img = new YuvImage(data, format, width, height, null);
                            scanRect = createScanRect(img);
                            DecodeResult[] results = MaAnalyzeAPI.decode(img, scanRect, DecodeType.PRODUCT,
                                    DecodeType.QRCODE, DecodeType.ALLBARCODE);
                            RVLogger.d(TAG, "Scan code run");
                            // Only the first result is reported, as a "scancode" event whose type
                            // field is a string.
                            if (results != null && results.length > 0 && results[0] != null) {
                                RVLogger.d(TAG, "Scan code result : " + results[0].strCode);
                                JSONObject data = new JSONObject();
                                data.put("type", String.valueOf(results[0].type));
                                data.put("result", results[0].strCode);
                                data.put("charSet", results[0].encodeCharset);
                                sendEvent("scancode", data, null);
                            }
                            decoding = false;
                        }
                    }, 750);
                    // Set after posting; the 750 ms delay leaves the job queued, so it cannot
                    // clear the flag before this line runs.
                    decoding = true;
                }
            } catch (Exception t) {
                RVLogger.e(TAG, "onPreviewFrame exception:", t);
            }
        }
    }

    /**
     * Covers the whole frame, so the decoder searches the full image; a 960x540 frame gives left
     * 0, top 0, right 960, bottom 540.
     */
    private Rect createScanRect(YuvImage img) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = img.getWidth();
        rect.bottom = img.getHeight();
        RVLogger.d(TAG, "rect is " + rect.left + ", " + rect.right + ", " + rect.top + ", " + rect.bottom);
        return rect;
    }

    /**
     * Holds the quality, base64 choice and bridge callback of one takePhoto request and sends
     * exactly one response for it: a result, an error object, or a failure JSON.
     */
    private class PhotoCallback implements CameraCallbacks.PictureListener {

        private int quality;
        private boolean includeBase64;
        private Context context;
        private BridgeCallback callback;

        private JSONObject buildErrorResponse(int error, String message) {
            JSONObject responseData = new JSONObject();
            responseData.put("error", error);
            responseData.put("errorMessage", message);
            return responseData;
        }

        public PhotoCallback(Context context, int quality, boolean includeBase64, BridgeCallback callback) {
            this.quality = quality;
            this.includeBase64 = includeBase64;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            JSONObject json = buildErrorResponse(errorCode, errorMessage);
            if (null != callback) {
                callback.sendJSONResponse(json);
            }
        }

        /**
         * Reads nbytes bytes as an unsigned big-endian number, starting from the last byte when
         * littleEndian is set; for bytes 0x01 0x02 it returns 258 big-endian and 513
         * little-endian.
         */
        private int readBytesAsInt(byte[] bytes, int offset, int nbytes, boolean littleEndian) {
            int i = 0;
            if (littleEndian) {
                offset += nbytes - 1;
            }
            int inc = littleEndian ? -1 : 1;
            int cnt = nbytes;
            while (cnt-- > 0) {
                i = ((i << 8) | (bytes[offset] & 0xff));
                offset += inc;
            }
            return i;
        }

        /**
         * Scans JPEG markers for an Exif APP1 segment, reads the byte order, walks the first
         * directory's 12-byte entries for the orientation tag and maps values 1, 3, 6 and 8 to 0,
         * 180, 90 and 270 degrees; null, malformed or missing data gives 0.
         */
        private int readExifOrientation(byte[] jpegData) {
            int EXIF_HEADER = 0x45786966;
            int BYTE_ALIGN_II = 0x49492a00;
            int BYTE_ALIGN_MM = 0x4d4d002a;
            int TAG_ORIENTATION = 0x0112;

            if (null == jpegData) {
                return 0;
            }
            int offset = 0;

            int length = 0;
            // Each marker starts with a 0xFF byte; the loop stops at the first byte that is not
            // 0xFF or when fewer than four bytes remain.
            while (offset + 3 < jpegData.length && (jpegData[offset++] & 0xFF) == 0xFF) {
                int marker = jpegData[offset] & 0xFF;
                // Check if the marker is a padding. (sign 0xFF)
                if (marker == 0xFF) {
                    // The offset already points at this second 0xFF, so the next iteration treats
                    // it as the start of a marker.
                    continue;
                }
                offset++;

                // Check if the marker is SOI or TEM.
                if (marker == 0xD8 || marker == 0x01) {
                    continue;
                }
                // Check if the marker is EOI or SOS.
                if (marker == 0xD9 || marker == 0xDA) {
                    break;
                }

                // Get the length and check if it is reasonable.
                length = readBytesAsInt(jpegData, offset, 2, false);
                if (length < 2 || offset + length > jpegData.length) {
                    return 0;
                }

                // Break if the marker is EXIF in APP1.
                if (marker == 0xE1 && length >= 8
                        && readBytesAsInt(jpegData, offset + 2, 4, false) == EXIF_HEADER
                        && readBytesAsInt(jpegData, offset + 6, 2, false) == 0) {
                    // Moves past the length, the EXIF_HEADER word and the two zero bytes so that
                    // offset points at the byte-order word and length covers the rest of the
                    // segment.
                    offset += 8;
                    length -= 8;
                    break;
                }

                // Skip other markers.
                offset += length;
                length = 0;
            }

            // JEITA CP-3451 Exif Version 2.2
            if (length > 8) {
                // Identify the byte order.
                int tag = readBytesAsInt(jpegData, offset, 4, false);
                if (tag != BYTE_ALIGN_II && tag != BYTE_ALIGN_MM) {
                    return 0;
                }
                boolean littleEndian = (tag == BYTE_ALIGN_II);

                // Get the offset and check if it is reasonable.
                int count = readBytesAsInt(jpegData, offset + 4, 4, littleEndian) + 2;
                if (count < 10 || count > length) {
                    return 0;
                }
                offset += count;
                length -= count;

                // Get the count and go through all the elements.
                count = readBytesAsInt(jpegData, offset - 2, 2, littleEndian);
                while (count-- > 0 && length >= 12) {
                    // Get the tag and check if it is orientation.
                    tag = readBytesAsInt(jpegData, offset, 2, littleEndian);
                    if (tag == TAG_ORIENTATION) {
                        // The orientation value sits in the entry's value field, 8 bytes in; any
                        // value outside 1, 3, 6 and 8 returns 0.
                        int orientation = readBytesAsInt(jpegData, offset + 8, 2, littleEndian);
                        switch (orientation) {
                            case 1:
                                return 0;
                            case 3:
                                return 180;
                            case 6:
                                return 90;
                            case 8:
                                return 270;
                        }
                        return 0;
                    }
                    offset += 12;
                    length -= 12;
                }
            }

            return 0;
        }


        @Override
        public void onPictureTaken(final byte[] data) {
            // Decoding, compressing and saving run on the shared AsyncTask pool so the camera
            // callback thread is not blocked.
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //预览照片的方向
                        int orientation = 0;
                        Bitmap originPic = null;
                        //原始图片
                        originPic = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // Orientation is read from the original capture bytes, since the
                        // recompressed JPEG below carries no Exif data.
                        orientation = readExifOrientation(data);
                        //相机信息
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Recompressing at the requested quality and decoding again gives a bitmap
                        // carrying the chosen JPEG loss; the first bitmap is recycled once
                        // compressed.
                        originPic.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                        originPic.recycle();
                        originPic = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.toByteArray().length);
                        bos.flush();


                        bos.close();
                        RVLogger.d(TAG, "save photo finish");
                        Bitmap adjustedPic = originPic;
                        Matrix matrix = new Matrix();
                        matrix.reset();
                        // Both facings rotate about the image centre by the Exif angle; the front
                        // camera also flips horizontally with a scale of -1 on x, and any other
                        // facing value keeps the unrotated bitmap.
                        if (cameraView.getFacing() == FACING_BACK) {
                            //后置相机，需要判断方向
                            matrix.setRotate(orientation, originPic.getWidth() / 2,
                                    originPic.getHeight() / 2);
                            matrix.postScale(1f, 1f);
                            adjustedPic = Bitmap.createBitmap(originPic, 0, 0, originPic.getWidth(),
                                    originPic.getHeight(), matrix, false);
                        } else if (cameraView.getFacing() == FACING_FRONT) {
                            //前置相机，需要额外水平镜像
                            matrix.setRotate(orientation, originPic.getWidth() / 2,
                                    originPic.getHeight() / 2);
                            matrix.postScale(-1f, 1f);
                            adjustedPic = Bitmap.createBitmap(originPic, 0, 0, originPic.getWidth(),
                                    originPic.getHeight(), matrix, false);
                        }
                        String base64Data = null;
                        if (includeBase64) {
                            // Encodes the original captured bytes passed in data.
                            base64Data = Base64.encodeToString(data, Base64.DEFAULT);
                        }
                        // Saves into the media store with a timestamped title, then broadcasts the
                        // returned URI to the media scanner so the gallery shows it.
                        String uri = MediaStore.Images.Media
                                .insertImage(context.getContentResolver(), adjustedPic, createPhotoFileName(), "");
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri localUri = Uri.parse(uri);
                        intent.setData(localUri);
                        //发送广播，通知图库刷新
                        context.sendBroadcast(intent);
                        JSONObject response = new JSONObject();
                        String realPath = DebugUtils.getPathFromUri(context, localUri);
                        // When no file path can be resolved the reply holds only an empty
                        // tempImagePath, without a success flag.
                        if (realPath == null) {
                            if (null != callback) {
                                response.put("tempImagePath", "");
                                callback.sendJSONResponse(response);
                            }
                            return;
                        }

                        String tempFilePath = PathResolver.toTempPath(realPath, "image");
                        response.put("success", true);
                        response.put("picWidth", adjustedPic.getWidth());
                        response.put("picHeight", adjustedPic.getHeight());
                        // size reports the bitmap's in-memory byte count, not the saved file size.
                        response.put("size", adjustedPic.getByteCount());
                        response.put("tempImagePath", tempFilePath);
                        response.put("imageBase64", !TextUtils.isEmpty(base64Data) ? base64Data : "");
                        if (null != callback) {
                            callback.sendJSONResponse(response);
                        }
                        adjustedPic.recycle();

                    } catch (Throwable t) {
                        RVLogger.e(TAG, "onPictureTaken e:", t);
                        if (null != callback) {
                            JSONObject response = new JSONObject();
                            response.put("success", false);
                            response.put("errorMessage", "take photo failed");
                            callback.sendJSONResponse(response);
                        }
                    }
                }
            });
        }


        private String createPhotoFileName() {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
            // Title is "Universal-CAMERA" followed by the local time in yyyy-MM-dd_HH-mm-ss form
            // and ".jpg", formatted with Locale.US so the digits stay ASCII.
            return "Universal-CAMERA" + sf.format(new Date()) + ".jpg";
        }


    }

    /**
     * One-shot listener for the forwarded permission result: it starts the camera only if every
     * result is granted, reports an "error" event otherwise, and always unregisters itself.
     */
    private class LocalPermissionReceiver extends BroadcastReceiver {

        final Context activity;

        LocalPermissionReceiver(Context activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode reads as 0 and so never matches the code used in
                // requestCameraPermissions.
                int requestCode = intent.getIntExtra("requestCode", 0);
                int[] grantResults = intent.getIntArrayExtra("grantResults");
                int PERMISSION_REQUEST_CODE = 0x113;
                if (requestCode == PERMISSION_REQUEST_CODE) {
                    // Any denied result sends the error event and returns without starting the
                    // camera.
                    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        sendCameraPermissionError();
                        return;
                    }
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            RVLogger.e("LocalPermissionReceiver", "No permission");
                            sendCameraPermissionError();
                            return;
                        }
                    }
                    if (cameraView != null) {
                        cameraView.start();
                    }
                }
            } catch (Exception e) {
                RVLogger.e("LocalPermissionReceiver", "onReceive e:", e);
            } finally {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

        /**
         * Notifies the page through an "error" event with a fixed message and an empty errorCode,
         * since no bridge callback is held here.
         */
        private void sendCameraPermissionError() {
            RVLogger.e("LocalPermissionReceiver", "No Camera permission");
            JSONObject data = new JSONObject();
            data.put("errorMessage", "没有相机权限");
            data.put("errorCode", "");
            EmbedUniversalCameraView.this.sendEvent("error", data, null);
        }

    }

}
