/*
 * Connects an app to the IDE over a TraceDebugWSChannel and drives the trace session from it. The
 * constructor builds the cache pool, reporter and monitor and sets both base times to the current
 * time. init then builds the channel, gathers DeviceInfo and connects on a background executor. A
 * session starts from either onChannelConnected or initialTraceDebug, and the connected flag turns
 * the second call into a no-op. Incoming IDE messages are parsed as JSON commands that flush the
 * trace buffer, close the channel or resend the device info.
 */
package com.alibaba.ariver.tracedebug.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.tracedebug.bean.DeviceInfo;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannel;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannelCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one trace session per app. It opens the WebSocket channel, starts the cache pool and
 * monitor once the session starts, and tears them down when the connection closes. After close,
 * the pool and monitor are stopped, and the next session starts them again.
 */
public class TraceDebugManager implements TraceDebugWSChannelCallback {

    private App app;

    /**
     * When true, startSession does not start the monitor.
     */
    private boolean netTrace;

    private DeviceInfo deviceInfo;


    private TraceDebugWSChannel channel;

    /**
     * Created only when no forced address is set, which is why every toggle call checks
     * forcedWsAddr first.
     */
    private TraceDebugViewManager viewManager;

    private TraceDebugMonitor monitor;

    private TraceDataCachePool cachePool;

    /**
     * Set at the end of startSession and cleared when the connection closes.
     */
    private volatile boolean connected;

    private String forcedWsAddr;

    private TraceDataReporter reporter;

    /**
     * Static, so every manager writes the same field and the last one constructed wins.
     */
    static String defaultClientType = "";


    public TraceDebugManager(App app) {
        cachePool = new TraceDataCachePool();
        reporter = new TraceDataReporter(app.getStartUrl(), cachePool);
        // Both base times start equal; init may replace the client time and initialTraceDebug the
        // appx time.
        TraceDataReporter.appxBaseTime = System.currentTimeMillis();
        TraceDataReporter.clientBaseTime = TraceDataReporter.appxBaseTime;
        monitor = new TraceDebugMonitor(app, reporter);
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        AppModel appModel = app.getData(AppModel.class);
        if (environmentService != null) {
            /**
             * 能拿到appModel时按其来源转换平台，否则使用默认平台
             */
            if (appModel != null && appModel.getAppInfoModel() != null) {
                defaultClientType = environmentService.convertPlatform(appModel.getAppInfoModel().getOrigin());
            } else {
                defaultClientType = environmentService.defaultPlatform();
            }
        }
    }


    public TraceDataReporter getReporter() {
        return reporter;
    }

    public void startMonitor() {
        if (monitor != null) {
            monitor.start();
        }
    }

    public void stopMonitor() {
        if (monitor != null) {
            monitor.stop();
        }
    }

    public void init(App app, String userAgent, boolean isNetTrace) {
        // A live channel means init already ran for this connection, so repeated page inits do
        // nothing until the connection closes.
        if (channel != null) {
            return;
        }
        this.netTrace = isNetTrace;
        this.app = app;
        String channelId = BundleUtils.getString(app.getStartParams(), "channelId");
        // Without a channelId no channel is created, so isEnable stays false and no session can
        // send data.
        if (TextUtils.isEmpty(channelId)) {
            RVLogger.d("TraceDebugLog_TraceDebugManager", "registerWorker...channelId is null");
            return;
        }
        TraceDataReporter.clientBaseTime = ExtensionPoint.as(TraceDebugPoint.class).node(app).create().onCheckBaseTime();
        // A non-positive value from the extension falls back to the appx base time; for example, 0
        // becomes the time taken in the constructor.
        if (TraceDataReporter.clientBaseTime <= 0) {
            TraceDataReporter.clientBaseTime = TraceDataReporter.appxBaseTime;
        }

        channel = new TraceDebugWSChannel(app.getAppId(), this);
        AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make(app.getAppId()));
        if (appModel == null) {
            appModel = app.getData(AppModel.class);
        }
        deviceInfo = DeviceInfo.getDeviceInfo();
        if (appModel != null) {
            deviceInfo.setAppId(appModel.getAppId());
            deviceInfo.setAppName(appModel.getAppInfoModel().getName());
            deviceInfo.setAppVersion(appModel.getAppVersion());
            deviceInfo.setAppHome(appModel.getAppInfoModel().getMainUrl());
        }
        deviceInfo.setStartTime(TraceDataReporter.appxBaseTime);
        deviceInfo.setBaseTime(TraceDataReporter.clientBaseTime);
        AppConfigModel appConfigModel = app.getData(AppConfigModel.class);
        if (appConfigModel != null) {
            deviceInfo.setConfigPageNum(appConfigModel.getPages().size());
        }

        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            try {
                Context context = appContext.getContext().getApplicationContext();
                String appName = null;
                String packageName = context.getPackageName();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                int stringId = packageInfo.applicationInfo.labelRes;
                // labelRes 0 means the label is a plain string rather than a resource; when
                // neither exists, the client name is left unset.
                if (stringId == 0) {
                    if (packageInfo.applicationInfo.nonLocalizedLabel != null) {
                        appName = packageInfo.applicationInfo.nonLocalizedLabel.toString();
                    }
                } else {
                    appName = context.getResources().getString(stringId);
                }
                if (!TextUtils.isEmpty(appName)) {
                    deviceInfo.setClientName(appName);
                }
                deviceInfo.setClientVersion(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                nameNotFoundException.printStackTrace();
            }
        }
        String wsServerUrl = forcedWsAddr;
        // With no forced address, the panel is shown and the default service address is built from
        // the channelId and the app id.
        if (wsServerUrl == null) {
            viewManager = new TraceDebugViewManager(app, isNetTrace);
            viewManager.showTraceDebugPanel();
            wsServerUrl = String.format("wss://openchannel.alipay.com/group/connect/%s?scene=tinyAppDebug&roleType=TINYAPP&roleId=%s", channelId, app.getAppId());
        }
        RVLogger.e("TraceDebugLog_TraceDebugManager", "connect: " + wsServerUrl);

        Map<String, String> headings = new HashMap<>();
        headings.put("User-Agent", userAgent);

        final String url = wsServerUrl;
        // Connecting runs on an URGENT executor so init returns at once; a failure here is only
        // logged.
        ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
            @Override
            public void run() {
                try {
                    RVLogger.e("TraceDebugLog_TraceDebugManager", "connect: " + url);
                    channel.connect(url, headings);
                } catch (Exception e) {
                    RVLogger.e("TraceDebugLog_TraceDebugManager", "trace debug connect error!", e);
                }
            }
        });

    }

    /**
     * This call can start the session before onChannelConnected does, but the pool still sends
     * nothing until the channel reports CONNECTED.
     */
    public void initialTraceDebug(final long initialTime) {
        TraceDataReporter.appxBaseTime = initialTime;
        RVLogger.d("TraceDebugLog_TraceDebugManager", "appx: " + TraceDataReporter.appxBaseTime + ", client: " + TraceDataReporter.clientBaseTime);
        startSession();
    }

    public boolean isEnable() {
        return channel != null;
    }

    public void forceSetWebSocketAddr(final String wsAddr) {
        this.forcedWsAddr = wsAddr;
    }

    @Override
    public void onChannelConnected(String peerId) {
        startSession();
    }

    @Override
    public void onConnectClosed(String peerId) {
        // viewManager exists only when no address was forced, so it is toggled only then.
        if (forcedWsAddr == null) {
            viewManager.toggleTraceDebugPanelStatus();
        }
        monitor.stop();
        cachePool.stop();
        // Clearing channel lets the next init build a new one, and clearing forcedWsAddr makes
        // that init use the default address and the panel.
        channel = null;
        forcedWsAddr = null;

        TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(app).create();
        if (traceDebugPoint != null) {
            traceDebugPoint.onStop();
        }

        // Cleared last so that a new startSession can run.
        connected = false;
    }

    private void startSession() {
        if (connected) {
            return;
        }
        // The channel is handed to the pool before the pool starts, so the first polling round can
        // already check its status.
        cachePool.setChannel(channel);
        if (forcedWsAddr == null) {
            viewManager.toggleTraceDebugPanelStatus();
        }
        cachePool.start();
        if (!netTrace) {
            monitor.start();
        }
        // Device info goes to the control queue, which the pool sends before any trace batch.
        sendDeviceInfo();
        TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(app).create();
        if (traceDebugPoint != null) {
            traceDebugPoint.onStart(reporter);
        }
        connected = true;
    }

    @Override
    public void onConnectError(String peerId, int code, String reason) {

    }

    @Override
    public void onMessage(byte[] bytes) {
        // Decoded with the platform default charset.
        onMessage(new String(bytes));
    }

    @Override
    public void onMessage(String message) {
        try {

            // A body that is not JSON throws here and is passed to onConnectError, which ignores
            // it.
            JSONObject jsonObject = JSONObject.parseObject(message);
            RVLogger.d("TraceDebugLog_TraceDebugManager", jsonObject.toJSONString());
            parseIDECommand(jsonObject);

        } catch (Exception exception) {
            this.onConnectError("", 1, String.format("data parse error, message=%s", message));
        }
    }

    public void parseIDECommand(JSONObject jsonObject) {
        if (jsonObject.containsKey("type")) {
            String type = jsonObject.getString("type");
            // Types other than the three in IdeCommand are ignored.
            switch (type) {
                case IdeCommand.REFRESH:
                    // Moves the partly filled trace buffer into a batch, but only while the
                    // channel is connected.
                    cachePool.forceCache();
                    break;
                case IdeCommand.DISCONNECT:
                    this.channel.close();
                    break;
                case IdeCommand.GETDEVICEINFO:
                    sendDeviceInfo();
                    break;
            }
        }

    }

    private void sendDeviceInfo() {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", IdeCommand.GETDEVICEINFO);
            // fastjson serializes the DeviceInfo object when toJSONString runs, so its current
            // field values are sent. The reply type matches the getDeviceInfo command name.
            jsonObject.put("data", deviceInfo);
            cachePool.cacheMsg(jsonObject.toJSONString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Command strings shared by incoming IDE messages and the device-info reply.
     */
    private interface IdeCommand {
        String REFRESH = "refresh";
        String DISCONNECT = "disconnect";
        String GETDEVICEINFO = "getDeviceInfo";
    }
}
