/*
 * Hosts a web page that drives Bluetooth LE Wi-Fi setup of one named device. It builds the page
 * URL from the launch intent, loads it in a web view, and answers page requests that arrive as
 * event-bus events by calling BleConnectionManager. Results go back to the page as JS
 * notifications from the BleCallback methods, the Bluetooth state receiver and the timeout tasks.
 * The usual order is: scan, match by name, connect, discover services, request the Wi-Fi list,
 * then send a connect-Wi-Fi request, with each exchange being a JSON BleMessage. One
 * timeoutExecutor field holds the single pending 30-second timeout, and leaving the foreground
 * tears the BLE session down.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.WVMetaManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.mindlive.mobile.btnetworkconfig.model.BleMessage;
import com.aliyun.mindlive.mobile.btnetworkconfig.model.ScanDevice;
import com.aliyun.mindlive.mobile.btnetworkconfig.model.WifiConnectState;
import com.aliyun.mindlive.mobile.btnetworkconfig.util.BtHandler;
import com.aliyun.mindlive.mobile.btnetworkconfig.util.EnvConfig;
import com.aliyun.mindlive.mobile.btnetworkconfig.utils.BTPermissionUtil;
import com.aliyun.mindlive.mobile.btnetworkconfig.browser.BTBrowserWebView;
import com.aliyun.mindlive.mobile.btnetworkconfig.browser.BrowserPopState;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.uikit.extend.component.TBProgressBar;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as Handler.Callback for web view messages, as BleCallback for the connection manager and as
 * EventListener2 for page events; all three paths meet at the shared fields below.
 */
public class BTNetworkConfigActivity extends AppCompatActivity implements
        Handler.Callback, BleCallback, EventListener2 {

    private static final String TAG = "BTNetworkConfigActivity";
    // 进度条
    private TBProgressBar progressBar = null;
    // 页面退出时是否finish
    private boolean finishOnPause = false;
    /**
     * Set true only in onLocationReady; startBleScan returns early while it is false, so scanning
     * waits for the location permission.
     */
    private boolean permissionGranted = false;
    /**
     * True from sending a connectWifi request until a wifiConnectState reply reports the device is
     * no longer connecting, or until the connect timeout fires. While true, getWifiList replies
     * are not forwarded to the page. It is atomic because the timeout task writes it from the
     * timer thread.
     */
    private final AtomicBoolean wifiConnecting = new AtomicBoolean(false);

    private BtHandler uiHandler = null;
    private BTBrowserWebView browserView;
    /**
     * Page URL read back from the intent data that parseIntent rewrote; onLocationReady resumes
     * the web view only when it is non-empty.
     */
    private String url = null;
    /**
     * Name fragment a scanned device must contain to match. It is set by parseIntent and may be
     * replaced by a connectBleDevice event.
     */
    private String deviceName;
    // 超时回调
    private ScheduledThreadPoolExecutor timeoutExecutor;
    // 搜索到的蓝牙设备
    private ScanDevice bleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseIntent must run first: it resolves deviceName and rewrites the intent data to the
        // page URL that the next line reads.
        parseIntent();
        url = this.getIntent().getDataString();
        if (TextUtils.isEmpty(url)) {
            // super.onCreate has to be called even on this early exit, or the framework throws
            // when the activity returns from onCreate.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        url = url.trim();

        super.onCreate(savedInstanceState);
        uiHandler = new BtHandler(this, getMainLooper(), this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        WVUCWebView.setUseSystemWebView(false);
        // The catch lets the activity run against a web view library that lacks this setter;
        // whether to degrade is decided by isDegradeUrl matching the page host.
        try {
            WVUCWebView.setDegradeAliNetwork(isDegradeUrl(url));
        } catch (NoSuchMethodError error) {
            //nothing to do
        }


        browserView = new BTBrowserWebView(BTNetworkConfigActivity.this);
        String userAgent = browserView.getUserAgentString();
        // String.replace swaps every occurrence, so each TB substring anywhere in the user agent
        // is rewritten, not only a leading product token.
        if (userAgent.contains("TB")) {
            String newUserAgent = userAgent.replace("TB", "mindlive");
            browserView.setUserAgentString(newUserAgent);
        }
        setContentView(browserView);
        if (WVUCWebView.getCoreType() == 3) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // Web view messages are posted to uiHandler, which runs on the main looper.
        browserView.setHandler(uiHandler);

        browserView.loadUrl(url);
        browserView.setSafeFormatData(true);
        //get the meta data
        String[] keys = new String[]{"WV.Meta.Share.Title", "WV.Meta.Share.Url", "WV.Meta.Share.Image", "WV.Meta.Share.Text",
                "WV.Meta.Share.Disabled", "WV.Meta.Share.Targets", "WV.Meta.Share.BizId", "WV.Meta.Nav.HideMoreItem",
                "WV.Meta.Nav.HideNavBar", "WV.Meta.DisableRefresh", "WV.Meta.Favorite.BizId", "WV.Meta.Favorite.FeedId",
                "WV.Meta.Favorite.Title", "WV.Meta.Favorite.Image", "WV.Meta.Favorite.Summary", "WV.Meta.Favorite.Url"};
        // Registers the meta keys the web view collects from the page; NavBarMetaCallback later
        // reads WV.Meta.Nav.HideNavBar from the collected meta data.
        WVMetaManager.getInstance().setMetaKeys(keys);

        // Registered before the location and permission checks, so onDestroy has a receiver to
        // unregister even when those checks finish the activity.
        registerBleReceiver();

        // With location services off, the activity shows a toast and is finished;
        // isLocationEnabled decides which setting counts as on.
        if (!isLocationEnabled()) {
            Toast.makeText(this, "请先打开定位服务", Toast.LENGTH_LONG).show();
            finish();
        }

        // When requestPermissions returns false, the flow starts at once. When it returns true,
        // the web view is paused and onLocationReady waits for onRequestPermissionsResult.
        if (!BTPermissionUtil.requestPermissions(this, new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })) {
            onLocationReady();
        } else {
            permissionGranted = false;
            if (null != browserView) {
                browserView.pause();
            }
        }
    }

    /**
     * On KitKat and below it reads the LOCATION_MODE setting. A missing setting leaves the mode at
     * 0, which equals LOCATION_MODE_OFF, so the result is false. On later releases only the GPS
     * provider counts, so a network-only location setting also returns false.
     */
    private boolean isLocationEnabled() { int locationMode = 0;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){

            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return  locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }else{
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The progress bar is placed over the content view when the window is attached;
        // attachProgressBar reuses one bar instance held in the field.
        attachProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Drops a queued message 1105 so it does not run after the page is back in the foreground.
        if (uiHandler != null && uiHandler.hasMessages(1105)) {
            uiHandler.removeMessages(1105);
        }

        if (browserView != null) {
            browserView.resume();
            browserView.setVisibility(View.VISIBLE);
        }
        // BrowserPopState.fromPop is a static flag. Clearing it before firing makes the
        // fromWebViewPop event reach the page once per return.
        if(BrowserPopState.fromPop){
            BrowserPopState.fromPop = false;
            browserView.getWVCallBackContext().fireEvent("WindVane.fromWebViewPop","{}");
        }
        // The action bar starts hidden on every resume; NavBarMetaCallback may show it again from
        // page meta data.
        getSupportActionBar().hide();
    }

    @Override
    public void onLowMemory() {
        if (browserView != null) {
            browserView.onLowMemory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (browserView != null) {
            browserView.pause();
        }

        // Leaving the foreground ends the whole BLE session. The pending timeout is cancelled,
        // scanning stops, the link is dropped and the manager is released, so the page has to
        // start again from a scan.
        if (timeoutExecutor != null) {
            timeoutExecutor.shutdownNow();
        }

        stopBleScan();

        disconnectBle();

        BleConnectionManager.getInstance().release();

        // finishOnPause becomes true in startBleScan and false again in requestEnableBluetooth. As
        // a result, the system enable-Bluetooth screen does not close this page, while a pause
        // after a scan has started does.
        if (finishOnPause) {
            finish();
        }
    }

    /**
     * 页面销毁时会调用
     */
    @Override
    protected void onDestroy() {
        if (this.bluetoothStateReceiver != null) {
            try {
                unregisterReceiver(this.bluetoothStateReceiver);
            } catch (IllegalArgumentException e) {
                // the receiver is not registered when onCreate returned early
            }
        }
        super.onDestroy();
        EventBus2.getInstance().removeListener(this);

        disconnectBle();

        BleConnectionManager.getInstance().release();

        if (progressBar != null) {
            if (progressBar.getParent() != null && progressBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) progressBar.getParent()).removeView(progressBar);
            }
            progressBar = null;
        }

        if (uiHandler != null) {
            uiHandler.release();
            uiHandler = null;
        }
        //释放WebView
        if (browserView != null) {
            // Both handlers are cleared before coreDestroy, and the field is nulled so later calls
            // such as onLowMemory and onBackPressed skip the web view through their null checks.
            browserView.setHandler(null);
            browserView.setOutHandler(null);
            browserView.setVisibility(View.GONE);
            browserView.removeAllViews();
            browserView.coreDestroy();
            browserView = null;
        }
    }

    /**
     * Resolves deviceName from the intent: the deviceName query parameter for ACTION_VIEW,
     * otherwise the deviceName extra. It then replaces the intent data with the page URL that
     * carries the name. Any missing piece shows a toast and finishes, and returning early leaves
     * the intent data unchanged.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            Toast.makeText(this, "页面参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Toast.makeText(this, "页面参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (null == data) {
                Toast.makeText(this, "页面参数错误", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            deviceName = data.getQueryParameter("deviceName");
        } else {
            deviceName = intent.getStringExtra("deviceName");
        }

        if (TextUtils.isEmpty(deviceName)) {
            Toast.makeText(this, "页面参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            int envConfig = EnvConfig.getValue(this.getApplicationContext(), "env", 0);
            String log = "EnvModeEnum: " + envConfig;
        } catch (Exception e) {
        }

        // This first value is the fallback kept if encoding throws: a URL with an empty deviceName
        // and no ts parameter.
        String finalUrl = "https://h5.taobao.com/almighty-remote-control#/blueTooth?deviceName=";
        String tsUrl = "&ts=" + System.currentTimeMillis();
        try {
            // UTF-8 form encoding turns a name such as Lamp 01 into Lamp+01; ts appends the
            // current epoch milliseconds, so each launch builds a different URL.
            finalUrl = "https://h5.taobao.com/almighty-remote-control#/blueTooth?deviceName=" + URLEncoder.encode(deviceName, "UTF-8") + tsUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String log = "final url to load encoded: " + finalUrl;

        // Writing the URL back into the intent is how onCreate receives it through getDataString.
        Uri uri = Uri.parse(finalUrl);
        intent.setData(uri);
        setIntent(intent);
    }

    /**
     * Adds this activity to the event bus so page requests reach onEvent, and listens only for
     * adapter on/off changes; both are undone in onDestroy.
     */
    private void registerBleReceiver() {
        EventBus2.getInstance().addListener(this);
        finishOnPause = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(bluetoothStateReceiver, filter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // On denial only a toast is shown: permissionGranted stays false and the web view stays
        // paused from onCreate.
        if (BTPermissionUtil.checkPermissionsResult(requestCode, permissions, grantResults)) {
            onLocationReady();
        } else {
            Toast.makeText(this, "权限不足, 请打开定位权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Allows scanning, reports the adapter state to the page and shows the web view that onCreate
     * paused while it waited for permission.
     */
    private void onLocationReady() {
        permissionGranted = true;
        postBtEnableState();
        if (null != browserView && !TextUtils.isEmpty(url)) {
            browserView.resume();
            browserView.setVisibility(View.VISIBLE);
        }
    }

    private void postBtEnableState() {
        // The return value of init is what the page receives as isEnabled, e.g.
        // {"isEnabled":true}. This also runs again on each STATE_ON broadcast, so the manager is
        // initialised again each time.
        final boolean btSupported = BleConnectionManager.getInstance().init(this, this);

        final HashMap<String, Object> map = new HashMap<>();
        map.put("isEnabled", btSupported);

        WVStandardEventCenter.postNotificationToJS("onBtEnableStateChanged", JSON.toJSONString(map));
    }

    /**
     * The result arrives in onActivityResult under request code 10010. finishOnPause is cleared
     * first because the system dialog pauses this activity.
     */
    private void requestEnableBluetooth() {
        final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

        finishOnPause = false;
        startActivityForResult(intent, 10010);
    }

    /**
     * Starts a scan for deviceName and arms a 30 000 ms timeout on a Bt_Timer thread. A match
     * arrives in onDeviceFound, which sets bleDevice and replaces this timeout with the connect
     * timeout. If bleDevice is still null or unnamed when the timer fires, scanning stops and a
     * TIMEOUT failure is posted as onBleDeviceFound.
     */
    private void startBleScan() {
        String log = "startLeScan called - tid: " + Thread.currentThread().getId();

        if (!permissionGranted) {
            return;
        }

        // From here on, leaving the page finishes the activity (see onPause).
        finishOnPause = true;

        // Clearing the previous match keeps an old device from satisfying the new scan's timeout
        // check.
        bleDevice = null;

        BleConnectionManager.getInstance().startScan();

        if (null != timeoutExecutor) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
        this.timeoutExecutor = new ScheduledThreadPoolExecutor(1, new BtTimerThreadFactory());

        this.timeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                if (bleDevice == null || TextUtils.isEmpty(bleDevice.getName())) {
                    String log = "device: " + deviceName + " is not found after 30 seconds. report scan timeout";
                    // BLE manager calls move to the UI thread, while the JS notification below is
                    // posted from the timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopBleScan();

                            BleConnectionManager.getInstance().disconnect();
                            BleConnectionManager.getInstance().closeGatt();
                        }
                    });

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("success", false);
                    jsonObject.put("errorCode", "TIMEOUT");
                    jsonObject.put("errorMsg", "device not found after scanning for 30 seconds");

                    WVStandardEventCenter.postNotificationToJS(
                            "onBleDeviceFound",
                            jsonObject.toJSONString());
                }
            }
        }, 30 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the pending timeout but keeps the executor reference. The next operation calls
     * shutdownNow on it again before replacing it, which has no further effect on an executor that
     * is already shut down.
     */
    private void stopBleScan() {
        final String log = "call stopLeScan - tid: " + Thread.currentThread().getId();

        if (null != timeoutExecutor) {
            timeoutExecutor.shutdownNow();
        }

        BleConnectionManager.getInstance().stopScan();
    }

    /**
     * Sends a BleMessage with type request and action getWifiList, and arms a 30 s timeout that
     * posts TIMEOUT as onGetWifiListFromBleResult. The reply is handled in handleBleMessage, and
     * clearing wifiConnecting first lets that reply through to the page.
     */
    private void requestWifiList() {
        wifiConnecting.set(false);
        final BleMessage message = new BleMessage();
        message.setType("request");
        message.setAction("getWifiList");

        final String messageString = JSON.toJSONString(message);
        BleConnectionManager.getInstance().send(messageString);

        if (null != timeoutExecutor) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }

        this.timeoutExecutor = new ScheduledThreadPoolExecutor(1, new BtTimerThreadFactory());
        this.timeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("success", false);
                jsonObject.put("errorCode", "TIMEOUT");
                jsonObject.put("errorMsg", "get wifi list timeout after 30 seconds");

                WVStandardEventCenter.postNotificationToJS(
                        "onGetWifiListFromBleResult", jsonObject.toJSONString());
                if (null != timeoutExecutor) {
                    timeoutExecutor.shutdownNow();
                }
            }
        }, 30 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * data is the page's connectWiFiFromBle payload, sent unchanged as the message data; the reply
     * comes back as a wifiConnectState message in handleBleMessage.
     */
    private void connectWifi(final String data) {
        final BleMessage message = new BleMessage();
        message.setType("request");
        message.setAction("connectWifi");
        message.setData(data);

        final String messageString = JSON.toJSONString(message);
        BleConnectionManager.getInstance().send(messageString);

        // While this flag is true, Wi-Fi list replies are held back. It is cleared by a state
        // reporting not connecting, or by the 30 s timeout, which posts TIMEOUT as
        // onConnectWifiFromBleCallback.
        wifiConnecting.set(true);

        // timeout
        if (null != timeoutExecutor) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }

        this.timeoutExecutor = new ScheduledThreadPoolExecutor(1, new BtTimerThreadFactory());
        this.timeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("success", false);
                jsonObject.put("errorCode", "TIMEOUT");
                jsonObject.put("errorMsg", "connect Wifi timeout after 30 seconds");

                WVStandardEventCenter.postNotificationToJS(
                        "onConnectWifiFromBleCallback", jsonObject.toJSONString());
                wifiConnecting.set(false);
                if (null != timeoutExecutor) {
                    timeoutExecutor.shutdownNow();
                }
            }
        }, 30 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Connects to the matched device and arms a 30 s timeout that reads BleStateHolder. Any state
     * other than STATE_CONNECTED then closes the GATT, posts a failed TIMEOUT as
     * onBtConnectionStateChanged and disconnects on the UI thread. onServicesDiscovered or a
     * disconnect cancels this timeout first.
     */
    private void connectDevice(final ScanDevice device) {
        final String log = "start to connect ble device - tid: " + Thread.currentThread().getId();

        BleConnectionManager.getInstance().connect(device);

        if (null != timeoutExecutor) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
        this.timeoutExecutor = new ScheduledThreadPoolExecutor(1, new BtTimerThreadFactory());
        this.timeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                final String state = BleStateHolder.getState();
                if (!state.equals("STATE_CONNECTED")) {
                    BleConnectionManager.getInstance().closeGatt();

                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceName", deviceName);
                    jsonObject.put("status", "failed");
                    jsonObject.put("errorCode", "TIMEOUT");
                    jsonObject.put("errorMsg", "ble connection state is not connected after 30 seconds");

                    WVStandardEventCenter.postNotificationToJS(
                            "onBtConnectionStateChanged", jsonObject.toJSONString());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BleConnectionManager.getInstance().disconnect();
                            BleConnectionManager.getInstance().closeGatt();
                        }
                    });

                    if (null != timeoutExecutor) {
                        timeoutExecutor.shutdownNow();
                    }
                }
            }
        }, 30 * 1000, TimeUnit.MILLISECONDS);
    }

    private void disconnectBle() {
        BleConnectionManager.getInstance().disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10010 is the request code from requestEnableBluetooth. On RESULT_OK the manager is
        // initialised again through postBtEnableState; on any other result the page receives
        // isEnabled false directly.
        if (10010 == requestCode) {
            if (RESULT_OK == resultCode) {
                postBtEnableState();
            } else {
                final HashMap<String, Object> map = new HashMap<>();
                map.put("isEnabled", false);
                WVStandardEventCenter.postNotificationToJS("onBtEnableStateChanged", JSON.toJSONString(map));
            }
        }
    }

    /**
     * A scan failure from the connection manager cancels the scan timeout and stops scanning on
     * the UI thread. The manager's errorCode and errorMsg are then forwarded to the page as a
     * failed onBleDeviceFound.
     */
    @Override
    public void onFailure(String errorCode, String errorMsg) {
        final String log = "onBleScanFailed callbacked with errorCode: " + errorCode + ", errorMsg: " + errorMsg;

        if (null != timeoutExecutor) {
            timeoutExecutor.shutdownNow();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopBleScan();
            }
        });

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", false);
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errorMsg", errorMsg);

        WVStandardEventCenter.postNotificationToJS(
                "onBleDeviceFound",
                jsonObject.toJSONString());
    }

    @Override
    public void onDeviceFound(final ScanDevice scanDevice) {
        // Substring match: with deviceName AB12, a scanned name such as Lamp-AB12-01 matches and
        // Lamp-AB1 does not. Results that do not match are ignored, and the scan keeps running.
        if (!(scanDevice.getName()).contains(deviceName)) {
            return;
        }

        final String successLog = "onBleDeviceFound: " + deviceName;

        // Once bleDevice is set, the scan timeout posts nothing if it fires after this point.
        bleDevice = scanDevice;

        // 成功
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", true);
        jsonObject.put("deviceName", scanDevice.getName());
        jsonObject.put("deviceAddr", scanDevice.getScanResult().getDevice().getAddress());

        final String successResultLog = "onBleDeviceFoundResult: " + jsonObject.toJSONString();

        // 发送事件
        WVStandardEventCenter.postNotificationToJS(
                "onBleDeviceFound",
                jsonObject.toJSONString());

        // stopBleScan cancels the scan timeout before connectDevice arms the connect timeout; both
        // run on the UI thread in that order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopBleScan();
                connectDevice(scanDevice);
            }
        });
    }

    /**
     * Only STATE_ON and STATE_OFF act. STATE_ON initialises the manager again and sends two
     * onBtEnableStateChanged notifications: one with the result of init and one with true.
     * STATE_OFF cancels the pending timeout and releases the manager before reporting false.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String log = "received BT_STATE action: " + intent.getAction();

            // A missing EXTRA_STATE defaults to 0, which matches none of the cases, so nothing is
            // sent.
            final int stateInt = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            final HashMap<String, Object> map = new HashMap<>();
            switch (stateInt) {
                case BluetoothAdapter.STATE_ON:
                    postBtEnableState();
                    map.put("isEnabled", true);
                    WVStandardEventCenter.postNotificationToJS("onBtEnableStateChanged", JSON.toJSONString(map));
                    break;
                case BluetoothAdapter.STATE_OFF:
                    if (null != timeoutExecutor) {
                        timeoutExecutor.shutdownNow();
                    }

                    BleConnectionManager.getInstance().release();

                    map.put("isEnabled", false);
                    WVStandardEventCenter.postNotificationToJS("onBtEnableStateChanged", JSON.toJSONString(map));
                    break;

                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The page hears status connected only here, after service discovery, not at STATE_CONNECTED;
     * deviceName is left out when no scan match is stored.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt) {
        final JSONObject jsonObject = new JSONObject();
        if (null != bleDevice) {
            jsonObject.put("deviceName", bleDevice.getName());
        }
        jsonObject.put("status", "connected");

        if (null != timeoutExecutor) {
            timeoutExecutor.shutdownNow();
        }

        WVStandardEventCenter.postNotificationToJS(
                "onBtConnectionStateChanged", jsonObject.toJSONString());
    }

    /**
     * call is the JSON payload that failed to send. It is parsed back into a BleMessage so the
     * failure goes to the notification that matches the request's action, posted 2000 ms later
     * through uiHandler. Other actions are dropped.
     */
    @Override
    public void onSendFailure(String call, final String errorCode, final String errorMsg) {
        if (TextUtils.isEmpty(call)) {
            return;
        }

        BleMessage message = null;
        try {
            message = JSON.parseObject(call, BleMessage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null == message) {
            return;
        }

        switch(message.getAction()) {
            case "getWifiList":
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("success", false);
                        jsonObject.put("errorCode", errorCode);
                        jsonObject.put("errorMsg", errorMsg);

                        WVStandardEventCenter.postNotificationToJS(
                                "onGetWifiListFromBleResult", jsonObject.toJSONString());
                    }
                }, 2 * 1000);
                break;
            case "connectWifi":
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("success", false);
                        jsonObject.put("errorCode", errorCode);
                        jsonObject.put("errorMsg", errorMsg);

                        WVStandardEventCenter.postNotificationToJS(
                                "onConnectWifiFromBleCallback", jsonObject.toJSONString());
                    }
                }, 2 * 1000);
                break;
            default:
                break;
        }
    }

    /**
     * On STATE_DISCONNECTED it cancels the timeout, tells the page and releases the manager on the
     * UI thread. On STATE_CONNECTED it only starts service discovery on the UI thread, and the
     * page is told later in onServicesDiscovered. Other states are ignored.
     */
    @Override
    public void onConnectionStateChanged(int state) {
        final String log = "onBleDeviceConnectStateChanged: " + state;

        final JSONObject jsonObject = new JSONObject();
        if (null != bleDevice) {
            jsonObject.put("deviceName", bleDevice.getName());
        }

        if (BluetoothProfile.STATE_DISCONNECTED == state) {
            jsonObject.put("status", "disconnected");

            if (null != timeoutExecutor) {
                timeoutExecutor.shutdownNow();
            }

            WVStandardEventCenter.postNotificationToJS(
                    "onBtConnectionStateChanged", jsonObject.toJSONString());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BleConnectionManager.getInstance().release();
                }
            });
        } else if (BluetoothProfile.STATE_CONNECTED == state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BleConnectionManager.getInstance().discoverServices();
                }
            });

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final String log = "start to discoverServices - tid: " + Thread.currentThread().getId();
                }
            }, 600);
        }
    }

    /**
     * Parses a device reply into a BleMessage; data that fails to parse is dropped without
     * cancelling the pending timeout.
     */
    @Override
    public void onResponse(final String data) {
        BleMessage message = null;
        try {
            message = JSON.parseObject(data, BleMessage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != message) {
            final String log = "get ble message: " + message.toString();
            handleBleMessage(message);
        }
    }

    /**
     * Routes a reply by action. getWifiList passes its data on as wifiList unless a Wi-Fi connect
     * is in progress. wifiConnectState data goes to the page unchanged, and its isConnecting value
     * updates wifiConnecting. Every reply with a non-empty action, including unknown ones, then
     * cancels the pending timeout.
     */
    private void handleBleMessage(BleMessage bleMessage) {
        if (null == bleMessage ) {
            Log.e(TAG, "parse ble response failed");
            return;
        }

        if (TextUtils.isEmpty(bleMessage.getAction())) {
            Log.e(TAG, "ble response in illegal");
            return;
        }

        switch (bleMessage.getAction()) {
            case "getWifiList":
                if (!wifiConnecting.get()) {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("success", true);
                    jsonObject.put("wifiList", bleMessage.getData());

                    WVStandardEventCenter.postNotificationToJS(
                            "onGetWifiListFromBleResult", jsonObject.toJSONString());
                }
                break;
            case "wifiConnectState":
                if (!TextUtils.isEmpty(bleMessage.getData())) {
                    WifiConnectState wifiConnectState = null;
                    try {
                        wifiConnectState = JSON.parseObject(bleMessage.getData(), WifiConnectState.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != wifiConnectState) {
                        // For example, a state with isConnecting true keeps later getWifiList
                        // replies from the page until a state with false arrives.
                        wifiConnecting.set(wifiConnectState.isConnecting());
                    }
                    WVStandardEventCenter.postNotificationToJS(
                            "onConnectWifiFromBleCallback", bleMessage.getData());
                }
                break;
            default:
                break;
        }

        if (null != timeoutExecutor) {
            timeoutExecutor.shutdownNow();
        }
    }


    /**
     * Page requests arrive here through the event bus. Each case maps one request name to a method
     * call or to an immediate JS notification.
     */
    @Override
    public void onEvent(String eventName, Object data) {
        switch (eventName) {
            case "openBluetooth":
                requestEnableBluetooth();
                break;
            case "startBleScan":
                startBleScan();
                break;
            case "stopBleScan":
                stopBleScan();
                break;
            case "disconnectBleDevice":
                disconnectBle();
                break;
            case "checkBtAvailability":
                final boolean isSupported = BleConnectionManager.getInstance().isSupported();
                final HashMap<String, Object> availabilityResult = new HashMap<>();
                availabilityResult.put("isAvailable", isSupported);
                WVStandardEventCenter.postNotificationToJS("onCheckBtAvailabilityResult", JSON.toJSONString(availabilityResult));
                break;
            case "checkBtEnable":
                final boolean isEnable = BleConnectionManager.getInstance().isEnabled();
                final HashMap<String, Object> enableResult = new HashMap<>();
                enableResult.put("isEnabled", isEnable);
                WVStandardEventCenter.postNotificationToJS("onBtEnableStateChanged", JSON.toJSONString(enableResult));
                break;
            case "connectBleDevice":
                // An optional JSON string such as {"deviceName":"AB12"} replaces the name from the
                // intent before scanning; any other data keeps the current name. The scan then
                // connects by itself once a match is found.
                if (data instanceof String) {
                    final String param = (String) data;
                    if (!TextUtils.isEmpty(param)) {
                        final JSONObject jsonObject = JSON.parseObject(param);
                        deviceName = jsonObject.getString("deviceName");
                    }
                }
                startBleScan();
                break;
            case "getWifiListFromBle":
                requestWifiList();
                break;
            case "connectWiFiFromBle":
                if (data instanceof String) {
                    String params = (String) data;
                    connectWifi(params);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Names the nine events this listener observes, matching the nine cases handled in onEvent.
     */
    @Override
    public String[] observeEvents() {
        return new String[] {
                "checkBtAvailability",
                "checkBtEnable",
                "openBluetooth",
                "startBleScan",
                "stopBleScan",
                "connectBleDevice",
                "disconnectBleDevice",
                "getWifiListFromBle",
                "connectWiFiFromBle"
        };
    }

    private boolean isDegradeUrl(String u) {
        boolean degrade = false;
        try {
            if(WVCommonConfig.commonConfig.aliNetworkDegradeDomains == null) {
                return degrade;
            }
            Uri uri = Uri.parse(u);
            List<String> degradeUrls;
            degradeUrls = Arrays.asList(WVCommonConfig.commonConfig.aliNetworkDegradeDomains);

            if (degradeUrls != null) {
                degrade = degradeUrls.contains(uri.getHost()) || degradeUrls.contains(uri.getHost() + uri.getPath());
            }
        } catch (NoSuchFieldError e) {
            //nothing to do.
        }
        return degrade;
    }

    /**
     * Creates the bar once and adds it at the top of the content frame at full width and 1 dp
     * high; with density 3.0 the height is (int)(1.0 * 3.0) = 3 px.
     */
    public void attachProgressBar() {
        if (progressBar == null) {
            progressBar = new TBProgressBar(this);
        }

        FrameLayout decorView = (FrameLayout) findViewById(android.R.id.content);
         if (decorView != null) {
             FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                     FrameLayout.LayoutParams.WRAP_CONTENT);
             DisplayMetrics metrics = getResources().getDisplayMetrics();
             if (metrics != null) {
                 params.height = (int) (1.0F * metrics.density);
             }
             params.gravity = Gravity.TOP;
             progressBar.setId(R.id.uik_page_progressbar);
             decorView.addView(progressBar, params);
             progressBar.setCurrentProgress(0);
         }
    }

    /**
     * Back is always handed to the web view while it exists; the default finish runs only once
     * browserView is null.
     */
    @Override
    public void onBackPressed() {
        if (browserView != null) {
            browserView.back();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Always returns true, so every message counts as handled. 400 resets the bar and clears
     * stored page meta data, 401 and 402 both fill the bar to 100, and 1126 uses msg.arg1 as the
     * progress value.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 400: {
                if (progressBar != null) {
                    progressBar.resetProgress();
                }

                WVMetaManager.getInstance().clear();

                break;
            }

            case 402: {
                if (progressBar != null) {
                    progressBar.setCurrentProgress(100);
                }

                break;
            }
            case 401: {
                if (progressBar != null) {
                    progressBar.setCurrentProgress(100);
                }

                break;
            }
            // page loading progress
            case 1126: {
                if (progressBar != null) {
                    progressBar.setCurrentProgress(msg.arg1);
                }

                break;
            }
            // close the page
            case 1102:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Names timer threads Bt_Timer; each timed operation gets a new single-thread executor built
     * from this factory.
     */
    private class BtTimerThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "Bt_Timer");
        }
    }
}
