/*
 * Runs a full-screen camera scanner that decodes codes from the preview or from a picked album
 * image, opens the decoded text as a page, and then finishes. onCreate builds the scan service and
 * a ScanEngineController, asks for camera permission if needed, and starts the camera. When the
 * camera reports its parameters, the UI thread attaches the texture view, registers the decode
 * engine and enables scanning; once preview frames show, it sets the scan region from the top
 * view. Decoded results come through createEngineCallback's callback or the top view's picture
 * callback, and both end in showScanResult. lifecycleState, autoStartPending and resultFound are
 * shared by the lifecycle methods and camera callbacks, so the camera is not started twice and no
 * work is done after a pause.
 */
package com.taobao.live4anchor.scancode.as.tool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alipay.ma.MaLogger;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.scancode.engine.ScanEngineController;
import com.taobao.live4anchor.scancode.track.ScanTracker;
import com.taobao.live4anchor.scancode.d.AutoZoomController;
import com.taobao.live4anchor.scancode.d.ImmersionUtils;
import com.taobao.live4anchor.scancode.widget.APTextureView;
import com.taobao.live4anchor.scancode.widget.ScanType;
import com.taobao.live4anchor.scancode.widget.ma.ToolScanTopView;
import com.taobao.live4anchor.weex.WeexUrlBuilder;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ToolsCaptureActivity extends Activity implements ScanEngineController.EngineCallbackProvider {

    private final String logTag = "ToolsCaptureActivity";
    private APTextureView surfaceView;
    private ToolScanTopView topView;
    /**
     * Set once the camera reports its parameters. configureSurface does nothing until this is
     * true, so the early call from initViews has no effect if the camera is not ready yet.
     */
    private boolean cameraReady;
    private ScanType scanType = ScanType.SCAN_MA;
    private BQCCameraParam.MaEngineType engineType = BQCCameraParam.MaEngineType.ALL;
    private MPaasScanService scanService;
    private CameraHandler cameraHandler;
    private ScanEngineController scanController;

    /**
     * Computed on the first shown preview frame and reused on later ones, so the crop area stays
     * fixed for the life of the activity.
     */
    private Rect scanRect;
    private AutoZoomController activityHelper;

    /**
     * When true, openCamera and switchScanType leave recognition turned off.
     */
    private boolean scanDisabled;
    /**
     * True when the camera was already started from onCreate or from the permission result, so the
     * onResume that follows skips a second start. onPause clears it, so the next resume starts the
     * camera again.
     */
    private boolean autoStartPending = false;
    private boolean permissionGranted = false;

    /**
     * Is 0 before the first resume, 1 after onResume and -1 after onPause. Camera callbacks return
     * early at -1, so they do no work on a paused activity.
     */
    private int lifecycleState = 0; 

    /**
     * Set once a code is decoded. While it is set, switchScanType does not re-enable scanning and
     * onResume does not restart the camera; restartScan clears it.
     */
    private boolean resultFound = false; 


    /**
     * Token received in onParametersSetted and passed back to cameraHandler.release in onPause. It
     * stays -1 if the camera never reported parameters.
     */
    private long cameraToken = -1;


    /**
     * Camera events land here. Work that touches views or activity state is posted with
     * runOnUiThread before it runs.
     */
    private BQCScanCallback cameraCallback = new BQCScanCallback() {
        @Override
        public void onParametersSetted(final long token) {

            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The token and cameraReady are set before configureSurface, because
                    // configureSurface checks cameraReady and would otherwise do nothing.
                    cameraToken = token;
                    cameraReady = true;
                    configureSurface();
                }
            });
        }

        @Override
        public void onCameraReady() {
        }

        @Override
        public void onCameraOpened() {
            if (lifecycleState == -1) { 
                return;
            }

        }

        @Override
        public void onEngineLoadSuccess() {

        }

        @Override
        public void onStartingPreview() {

        }

        @Override
        public void onSurfaceAvaliable() {

            if (lifecycleState == -1) { 
                return;
            }

            if (scanService != null) {
                cameraHandler.onSurfaceViewAvailable();
            }
        }

        @Override
        public void onPreviewFrameShow() {
            if (lifecycleState == -1) { 
                return;
            }
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPreviewShown();
                }
            });
        }

        @Override
        public void onCameraFrameRecognized(boolean recognized, long elapsed) {

        }

        @Override
        public void onError(BQCScanError error) {
            if (lifecycleState == -1) { 
                return;
            }
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.camera_open_error));
                }
            });
        }

        @Override
        public void onSetEnable() {

        }

        @Override
        public void onCameraClose() {

        }

        @Override
        public void onCameraAutoFocus(boolean success) {

        }

        @Override
        public void onOuterEnvDetected(boolean outer) {

        }
    };

    /**
     * Handles the torch, album and picked-picture actions raised by the top view.
     */
    private ToolScanTopView.TopViewCallback topViewCallback = new ToolScanTopView.TopViewCallback() {
        @Override
        public boolean toggleTorch() {
            if (scanService != null) {
                // The torch is toggled and then read back. The caller gets the state actually
                // reached, not the one requested.
                boolean lightOn = scanService.isTorchOn();
                scanService.setTorch(!lightOn);
                return scanService.isTorchOn();
            }
            return false;
        }

        @Override
        public void openAlbum() {

            Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
            getAlbum.setType("image/*");
            // Request code 2 routes the picked image to onActivityResult, which passes its URI to
            // the top view.
            startActivityForResult(getAlbum, 2);
        }

        @Override
        public void onPictureScanned(MaScanResult result) {
            // Marks a result and stops preview recognition before the picture result is shown, so
            // the camera engine does not also handle a code.
            resultFound = true;
            scanDisabled = false;

            if (scanController != null) {
                scanController.disableScan();
            }
            showScanResult(result);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        overridePendingTransition(0, 0);

        // The layout is drawn under a transparent status bar only where immersion is supported and
        // the API level is at least Lollipop, the level where setStatusBarColor exists.
        if (ImmersionUtils.isImmersionSupported()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        setContentView(R.layout.activity_scan);

        ScanTracker.begin();

        this.activityHelper = new AutoZoomController(this);


        // The service and its camera handler are created before the permission check, because
        // startCameraScan, which may run just below, uses both.
        this.scanService = new MPaasScanServiceImpl();
        this.scanService.serviceInit(null);
        this.cameraHandler = this.scanService.getCameraHandler();

        // setScanService is posted to the controller's thread first, so the later posted calls
        // find the service already set.
        this.scanController = new ScanEngineController();
        this.scanController.setScanService(this.scanService);

        setTraceLogger();


        // Without camera permission, the request is made with code 1 and a hint is shown.
        // onRequestPermissionsResult starts the camera if the permission is granted.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
                    1);
            findViewById(R.id.tv_permission_hint).setVisibility(View.VISIBLE);
        }
        else{
            permissionGranted = true;
            this.autoStartPending = true;
            // A failed start is only logged, which leaves the activity open with no camera.
            try {
                startCameraScan();
            } catch (Exception E) {
                Log.e(logTag, "autoStartScan: Exception " + E.getMessage());
            }
        }


        // Sends decoder engine errors to logcat and drops every other level.
        MaLogger.registerLogger(new MaLogger.MaEngineLogger() {
            @Override
            public void e(String tag, String text) {
                Log.e(tag,text);
            }

            @Override
            public void e(String tag, String text, Throwable tr) {
                Log.e(tag,text,tr);
            }

            @Override
            public void d(String tag, String text) {

            }

            @Override
            public void i(String tag, String text) {

            }

            @Override
            public void v(String tag, String text) {

            }

            @Override
            public void w(String tag, String text) {

            }
        });

        // initViews may run while the camera is already opening. Its configureSurface call acts
        // only if the parameters have already arrived; otherwise onParametersSetted does the setup
        // later.
        initViews();

    }

    private void initViews() {
        this.surfaceView = (APTextureView) findViewById(R.id.surfaceView);
        configureSurface();

        this.topView = (ToolScanTopView) findViewById(R.id.top_view);
        this.topView.setTopViewCallback(this.topViewCallback);
        this.topView.attachActivity(this);
    }

    /**
     * Connects the preview view to the camera and starts recognition. It is called from initViews
     * and from onParametersSetted, and acts only when the view exists and the camera is ready, so
     * whichever call comes second does the work.
     */
    private void configureSurface() {
        if (this.surfaceView != null && this.cameraReady) {
            this.scanService.setDisplay(this.surfaceView);
            this.cameraHandler.onSurfaceViewAvailable();

            
            if (this.scanController == null) {
                this.scanController = new ScanEngineController();
                this.scanController.setScanService(this.scanService);
            }

            // Registration runs on the controller thread and has no effect unless
            // setContextAndCallback has already run there. startCameraScan posts that call before
            // the camera opens.
            this.scanController.registerEngine(false);
            switchScanType(this.scanType, this.engineType, true);
        }
    }

    /**
     * Reconfigures the decoder. With isInitial false it acts only when the type changes, and it
     * needs a scan service. Scanning is turned off before the new type is set and turned back on
     * only if it is not disabled and no result is pending. For example, after a decode
     * (resultFound true) the type still changes, but scanning stays off.
     */
    public void switchScanType(ScanType scanType,
                               BQCCameraParam.MaEngineType engineType, boolean isInitial) {
        if ((isInitial || this.scanType != scanType)
                && this.scanService != null) {
            this.scanController.disableScan();
            this.scanType = scanType;
            this.engineType = engineType;
            this.scanController.setScanType(this.scanType, this.engineType);

            if (!this.scanDisabled && !this.resultFound) {

                this.scanController.enableScan();
            }
        }
    }

    /**
     * Order matters here. The camera handler gets its callback and the controller gets the
     * engine-callback provider before the camera opens, so the parameter callback and the later
     * engine registration find both already set.
     */
    private void startCameraScan() {
        this.cameraHandler.init(this, this.cameraCallback);
        this.scanController.setContextAndCallback(this, this);
        openCamera();
    }
    
    void onCameraPermissionDenied() {
        if (!isFinishing()) {
            showToast(getString(R.string.camera_no_permission));
        }
    }

    void onStoragePermissionDenied() {
        if (!isFinishing()) {
            showToast(getString(R.string.read_storage_no_permission));
        }
    }

    /**
     * Called from registerEngine on the controller thread. It returns a decode callback only for
     * SCAN_MA and null for any other type.
     */
    @Override
    public BQCScanEngine.EngineCallback createEngineCallback(ScanType scanType) {
        BQCScanEngine.EngineCallback callback = null;
        if (scanType == ScanType.SCAN_MA) {
            callback = new MaDecodeCallback() {


                @Override
                public void onResultMa(MultiMaScanResult multiMaScanResult) {

                    // The flag is set first, so onResume and switchScanType do not re-enable
                    // scanning while this result is handled.
                    resultFound = true;

                    if (scanController != null) {
                        scanController.disableScan();
                        scanController.playBeep();
                    }

                    showScanResult(multiMaScanResult);
                }

                @Override
                public void onGetMaProportion(float max) {
                    if (topView != null) {
                        topView.onGetMaProportion(max);
                    }
                }

                @Override
                public void onGetAvgGray(int gray) {
                    if (topView != null) {
                        topView.onGetAvgGray(gray);
                    }
                }

            };
        }
        return callback;
    }

    /**
     * Only request code 1 is handled, and each returned permission is matched by name. A camera
     * grant starts the camera the same way onCreate does, while a denial shows a toast and ends
     * the loop. A storage grant reopens the album through the top view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        onCameraPermissionDenied();
                        break;
                    }
                    else{

                        permissionGranted = true;
                        autoStartPending = true;
                        try {
                            startCameraScan();
                        } catch (Exception E) {
                            Log.e(logTag, "autoStartScan: Exception " + E.getMessage());
                        }
                    }
                }
                else if (TextUtils.equals(permissions[i], Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        onStoragePermissionDenied();
                    } else {
                        topView.onAlbumClicked();
                    }
                }
            }
        }
        // The hint is hidden for every outcome, including denials and other request codes.
        findViewById(R.id.tv_permission_hint).setVisibility(View.GONE);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Adds the frame-callback key to an otherwise empty config, opens the camera, and turns
     * scanning on unless scanDisabled is set.
     */
    public void openCamera() {
        Map<String, Object> configs = this.createCameraConfig();
        configs.put("key_support_frame_callback", "yes");
        this.cameraHandler.configAndOpenCamera(configs);

        if (!this.scanDisabled) {
            this.scanService.setScanEnable(true);
        }
    }

    private Map<String, Object> createCameraConfig() {
        return new HashMap<String, Object>();
    }

    private void closeCamera() {
        this.cameraHandler.closeCamera();
        this.scanController.disableScan();
    }

    /**
     * Re-enables recognition and clears resultFound. The no-code dialog calls this when it is
     * cancelled.
     */
    public void restartScan() {
        if (scanController != null) {
            scanController.enableScan();
            this.resultFound = false;
        }
    }

    /**
     * Runs on the UI thread after a preview frame has shown. The region is built from the view's
     * current width and height, which is why it is computed here rather than in onCreate.
     */
    private void onPreviewShown() {

        this.topView.onStartScan();
        if (this.scanRect == null) {
            this.scanRect = topView.getScanRect(this.scanService.getCamera(),
                    this.surfaceView.getWidth(), this.surfaceView.getHeight());
            String nativeMsg = "cropWidth: " + this.topView.getCropWidth();
        }


        this.scanService.setScanRegion(this.scanRect);
    }

    /**
     * Starts the camera again on a resume that did not follow a start from onCreate or the
     * permission result, for example on returning from the album picker. This happens only if
     * permission was granted and no result is pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = 1;


        // The controller is recreated if it is missing, the same guard configureSurface uses.
        if (this.scanController == null) {
            this.scanController = new ScanEngineController();
            this.scanController.setScanService(this.scanService);
        }

        if (!this.autoStartPending && !resultFound && this.topView!=null && permissionGranted) {
            try {
                startCameraScan();
            } catch (Exception E) {
                Log.e(logTag, "autoStartScan: Exception " + E.getMessage());
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity is marked paused first, so camera callbacks that arrive during teardown are
        // ignored.
        lifecycleState = -1;
        this.autoStartPending = false;

        if (permissionGranted) {
            // The camera is closed only if it could have been opened. After that the handler is
            // released with the stored token and the controller state is reset.
            closeCamera();
        }

        if (this.scanService!=null && this.cameraHandler!=null) {
            this.cameraHandler.release(this.cameraToken);
        }

        if (this.scanController != null) {
            this.scanController.resetState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Shuts down the service, releases the controller's player and references and quits its
        // thread, then detaches the top view and releases the zoom helper.
        if (this.scanService != null) {
            this.scanService.serviceOut(null);
        }

        if (this.scanController != null) {
            this.scanController.release();
            this.scanController.stopThread();
        }

        if (this.topView != null) {
            this.topView.detachActivity();
        }

        if (this.activityHelper != null) {
            this.activityHelper.release();
        }

        ScanTracker.end();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only album picks with request code 2 are handled. With no returned intent there is no
        // image to pass on.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 2:
                Uri uri = data.getData();
                if (this.topView != null) {
                    this.topView.onPictureSelected(uri);
                }
                break;
        }
    }

    private void showToast(String msg) {
        ToastUtils2.showToast(this, msg);
    }

    public boolean isTorchOn() {
        return this.scanService != null && this.scanService.isTorchOn();
    }

    public void focusAt(int x) {
        if (this.activityHelper != null) {
            this.activityHelper.startAutoZoom(x, 0);
        }
    }



    public void setZoom(int step) {
        if (this.scanService!=null) {
            this.scanService.setZoom(step);
        }
    }

    public void resetZoom() {
        if (this.scanService!=null) {
            this.scanService.setZoom(Integer.MIN_VALUE);
        }
    }

    /**
     * Sends scan-service error messages to logcat. The variant that carries a throwable, and every
     * other level, are dropped.
     */
    private void setTraceLogger() {
        if (this.scanService!=null){
            this.scanService.setTraceLogger(new MPaasLogger.BqcLogger(){

                @Override
                public void e(String tag, String text) {
                    Log.e(tag,text);
                }

                @Override
                public void e(String tag, String text, Throwable e) {

                }

                @Override
                public void i(String tag, String text) {

                }

                @Override
                public void d(String tag, String text) {

                }

                @Override
                public void v(String tag, String text) {

                }

                @Override
                public void w(String tag, String text) {

                }


            });
        }
    }

    /**
     * Decode callbacks can arrive off the UI thread, so handling is posted to it. A multi-result
     * opens only the text of its first entry, a single result opens its own text, and either way
     * the activity finishes. Any other result type shows a cancelable dialog, and cancelling it
     * restarts scanning.
     */
    private void showScanResult(final BQCScanResult scanResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scanResult instanceof MultiMaScanResult) {
                    MultiMaScanResult multiMaResult = (MultiMaScanResult) scanResult;
                    String text = multiMaResult.maScanResults[0].text;

                    openScanUrl(text);
                    ToolsCaptureActivity.this.finish();
                }else if(scanResult instanceof MaScanResult){
                    String text = ((MaScanResult)scanResult).text;

                    openScanUrl(text);
                    ToolsCaptureActivity.this.finish();

                }

                else {
                    new AlertDialog.Builder(ToolsCaptureActivity.this).setMessage("未识别到码")
                            .setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            restartScan();
                        }
                    }).create().show();
                }
            }
        });
    }


    /**
     * Text that starts with one specific short-link prefix is wrapped into a login page address,
     * with the URL-encoded original as a query parameter; any other text is used as is. If
     * encoding throws, the original text is kept. The trimmed string is parsed, passed through
     * WeexUrlBuilder and navigated to; null text opens nothing.
     */
    private void openScanUrl(String uri) {
        if (uri != null) {
            if (uri.startsWith("http://ma.store.example/rl/")) {
                try {
                    uri = "https://login.m.store.example/qrcodeLogin.htm?shortURL="
                            + URLEncoder.encode(uri, "utf-8") + "&_tbScancodeApproach_=scan";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            Nav.a(this).a(WeexUrlBuilder.build(Uri.parse(uri.trim())));
        }
    }


}
