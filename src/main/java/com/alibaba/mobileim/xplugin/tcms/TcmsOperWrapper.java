/*
 * Wraps the tcms/xpush push library behind a single shared instance plus static helpers, most of
 * which do nothing, or return an empty, false or default value, when the static isNeedTcms flag is
 * false. prepareTCMS is the setup path: it registers a receiver for xpush-status and
 * channel-number broadcasts, maps the IM environment onto the tcms one and, for a non-empty app
 * key, initialises XPushManager. The listener it passes to XPushManager handles control commands
 * and forwards push data, client-id updates and service status to the listeners in
 * sPushListenerSet. Client-id changes are debounced on a private HandlerThread before being sent
 * to the tcms service by intent, and other commands to that service, such as the server-time
 * offset and foreground state, travel as intents too.
 */
package com.alibaba.mobileim.xplugin.tcms;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.DataNetworkManager;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.tcms.PushListener;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.VConnManager;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.client.SDKHelper;
import com.alibaba.tcms.client.ServiceChooseHelper;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.track.CrashHandler;
import com.alibaba.tcms.util.TcmsCheckVersion;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.vconn.ChannelConnectionListener;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * tcms（xpush）操作封装类
 */
public class TcmsOperWrapper {

    private static final String TAG = "TcmsOperWrapper";

    /**
     * Static, so one listener serves the whole process and a later call replaces the earlier one;
     * it only ever receives the "activeim" command.
     */
    private static CustomPushDataListener mCustomDataListener;

    /**
     * Decided once at class load and read by every guarded method below.
     */
    private static boolean isNeedTcms;

    static {
        try {
            // App id 1 forces tcms on without looking for the service class.
            if (IMChannel.getAppId() == 1) {
                isNeedTcms = true;
            } else {
                // Class.forName throws ClassNotFoundException when the service class is absent,
                // which the catch turns into false.
                isNeedTcms = (Class.forName("com.alibaba.tcms.service.TCMSService") != null);
            }
        } catch (ClassNotFoundException e) {
            isNeedTcms = false;
        }
    }

    public static void setCustomDataListener(CustomPushDataListener listener) {
        mCustomDataListener = listener;
    }

    /**
     * Returns an empty string, not null, when tcms is not in use.
     */
    public String getDeviceId() {
        if (isNeedTcms) {
            return XPushManager.getInstance().getDeviceId();
        }
        return "";
    }

    public void startService(Context application) {
        if (isNeedTcms) {
            ServiceChooseHelper.startService(application, "");
        }
    }

    public void dump(String filePath) {
        if (isNeedTcms) {
            VConnManager.getInstance().dump(filePath);
        }
    }

    public void requireTcmsStatus() {
        if (isNeedTcms) {
            VConnManager.getInstance().requireTcmsStatus();
        }
    }

    public void setTcmsCrashHandlerEnable(boolean enable) {
        if (isNeedTcms) {
            CrashHandler.getInstance().setEnable(enable);
        }
    }

    public boolean isTcmsCrashHandlerEnable() {
        if (isNeedTcms) {
            return CrashHandler.getInstance().isEnable();
        }
        return false;
    }

    public static void doCheck(String application) {
        if (isNeedTcms) {
            TcmsCheckVersion.doCheck(application);
        }
    }

    public static void addExtraInfo(String info) {
        if (isNeedTcms) {
            XPushManager.addExtraInfo(info);
        }
    }

    /**
     * The 500 ms delay runs on the main looper whether or not tcms is in use; only
     * cancelAllNotification itself checks isNeedTcms.
     */
    public static void afterLoginSuccess() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelAllNotification();
            }
        }, 500);
    }

    /**
     * Cancels only the given notification ids, scoped to this app's package; SysUtil.sApp must
     * already be set.
     */
    public static void cancelNotification(Set<Integer> ids) {
        if (isNeedTcms) {
            PushNotificationManager.getInstance(SysUtil.sApp).cancelAllNotifications(
                    SysUtil.sApp.getPackageName(), ids);
        }
    }

    public static void cancelAllNotification() {
        if (isNeedTcms) {
            PushNotificationManager.getInstance(SysUtil.sApp).cancelAllNotifications(
                    SysUtil.sApp.getPackageName());
        }
    }

    /**
     * Last server-minus-device clock offset in milliseconds sent to the tcms service; because it
     * starts at 0, an offset of exactly 0 is never sent.
     */
    private static int sTimeOffset = 0;

    public static void updateServerTimeToTcms(long BaseServerTime) {
        if (isNeedTcms) {
            // Example: server time 1,000,500 against a local clock of 1,000,000 gives an offset of
            // 500; the long difference is narrowed to int.
            int timeOffset = (int) (BaseServerTime - System.currentTimeMillis());
            // Only a changed offset produces an intent, so repeated calls with steady clocks send
            // nothing.
            if (timeOffset != sTimeOffset) {
                sTimeOffset = timeOffset;
                Intent intent = new Intent("UpdateServerTime");
                ComponentName cn = new ComponentName(SysUtil.sApp,
                        "com.alibaba.tcms.service.TCMSService");
                // The component is named by a string here, so this works without a compile-time
                // reference to the service class; the package is set as well.
                intent.setComponent(cn);
                intent.putExtra("UpdateServerTimeExtra", sTimeOffset);
                intent.setPackage(SysUtil.sApp.getPackageName());
                SysUtil.startServiceSafely(intent);
                WxLog.d(TAG, "更新服务端时间到tcms，偏移量:" + sTimeOffset);
            }
        }
    }

    /**
     * true calls enableHWPush and false calls disableHWPush; nothing happens without tcms.
     */
    void enableHWPush(boolean enable) {
        if (isNeedTcms) {
            if (!enable) {
                XPushManager.getInstance().disableHWPush();
            } else {
                XPushManager.getInstance().enableHWPush();
            }
        }
    }

    void enableXMPush(boolean enable) {
        if (isNeedTcms) {
            if (!enable) {
                XPushManager.getInstance().disableXMPush();
            } else {
                XPushManager.getInstance().enableXMPush();
            }
        }
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, so exactly one wrapper
     * is created without explicit locking.
     */
    private static class TcmsOperWrapperHolder {
        private static TcmsOperWrapper instance = new TcmsOperWrapper();
    }

    public static TcmsOperWrapper getInstance() {
        return TcmsOperWrapperHolder.instance;
    }

    public boolean isNeedTcmsOperation() {
        return isNeedTcms;
    }

    public String getPrivateChannelNo() {
        String channelNo = "";
        if (isNeedTcms) {
            channelNo = VConnManager.getInstance().getPrivateChannelNo();
        }
        return channelNo;
    }

    /**
     * Adds the listener under the set's lock, then, if a client id is already known, replays it to
     * every registered listener, not only the new one. A listener equal to one already stored is
     * kept once.
     */
    static void addPushListener(final PushListener listener) {
        if (isNeedTcms) {
            synchronized (sPushListenerSet) {
                sPushListenerSet.add(listener);
                if (sPushListenerSet.size() > 0 && !TextUtils.isEmpty(IMChannel.sClientId)) {
                    for (PushListener pushListener : sPushListenerSet) {
                        pushListener.onClientIdUpdate(IMChannel.sClientId);
                    }
                }
            }
        }
    }

    public void unRegPublicClient(String sdkId) {
        if (isNeedTcms) {
            SDKHelper.unRegPublicClient(SysUtil.sApp, sdkId);
        }
    }

    /**
     * Shared by addPushListener and the XPush callbacks set up in prepareTCMS; every add and
     * iteration shown holds its monitor, so callbacks on other threads never iterate it
     * mid-change.
     */
    private static final Set<PushListener> sPushListenerSet = new HashSet<PushListener>();

    /**
     * 获取当前环境
     * 
     * @return @see WXEnvType
     */
    public WXType.WXEnvType getWxEnvType() {
        WXType.WXEnvType wxEnvType;
        // Without tcms the value comes from setEnvType, where -1 means unset: debug builds then
        // throw, release builds fall back to online.
        if (!isNeedTcms) {
            if (envType != -1) {
                wxEnvType = WXType.WXEnvType.valueOf(envType);
            } else {
                if (IMChannel.DEBUG) {
                    throw new WXRuntimeException("必须先调用setEnvType(int)进行环境初始化设置！");
                } else {
                    wxEnvType = WXType.WXEnvType.online;
                }
            }
        } else {
            // With tcms the environment is read from EnvManager; each known tcms type maps to its
            // namesake and anything else becomes online.
            TcmsEnvType tcmsEnvType = EnvManager.getInstance().getCurrentEnvType(SysUtil.sApp);

            if (tcmsEnvType == TcmsEnvType.DAILY) {
                wxEnvType = WXType.WXEnvType.daily;
            } else if (tcmsEnvType == TcmsEnvType.PRE) {
                wxEnvType = WXType.WXEnvType.pre;
            } else if (tcmsEnvType == TcmsEnvType.TEST) {
                wxEnvType = WXType.WXEnvType.test;
            } else if (tcmsEnvType == TcmsEnvType.SANDBOX) {
                wxEnvType = WXType.WXEnvType.sandbox;
            } else {
                wxEnvType = WXType.WXEnvType.online;
            }
        }
        return wxEnvType;
    }

    /**
     * Does nothing without tcms. An empty appKey only initialises VConnManager with empty
     * connection callbacks; a non-empty one takes the XPush path. Each call registers another
     * receiver and, on the XPush path, starts another HandlerThread.
     */
    public void prepareTCMS(Application context, String appKey, WXType.WXEnvType envType) {
        if (isNeedTcms) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.alibaba.mobileim.TCMS_NOTIFY_XPUSH_ENABLE_ACTION");
            intentFilter.addAction("ChannelNoAction");
            // From API 34 a receiver of non-system broadcasts must say whether it is exported; these come
            // from the tcms service of whichever app serves the device, which may be another app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(new TcmsActionBroadcastReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(new TcmsActionBroadcastReceiver(), intentFilter);
            }
            // Starting from ONLINE means a null or unlisted envType also maps to ONLINE.
            YWEnvType ywEnvType = YWEnvType.ONLINE;
            if (envType == WXType.WXEnvType.online) {
                ywEnvType = YWEnvType.ONLINE;
            } else if (envType == WXType.WXEnvType.daily) {
                ywEnvType = YWEnvType.DAILY;
            } else if (envType == WXType.WXEnvType.pre) {
                ywEnvType = YWEnvType.PRE;
            } else if (envType == WXType.WXEnvType.sandbox) {
                ywEnvType = YWEnvType.SANDBOX;
            } else if (envType == WXType.WXEnvType.test) {
                ywEnvType = YWEnvType.TEST;
            }
            YWEnvManager.prepare(context, ywEnvType);
            PushLog.initLogLevel(SysUtil.isDebug() ? 3 : 0xFF);

            if (TextUtils.isEmpty(appKey)) {
                VConnManager.getInstance().init(context, appKey, new ChannelConnectionListener() {
                    @Override
                    public void channelConnectSuccess() {

                    }

                    @Override
                    public void channelConnectFails() {

                    }
                }, null);
            } else {
                // A dedicated looper lets client-id reports be delayed and collapsed without
                // touching the caller's or the main thread.
                handlerThread = new HandlerThread("TcmsOperWrapper");
                handlerThread.start();
                final Handler handler = new Handler(handlerThread.getLooper());
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Reads IMChannel.sClientId when it runs rather than the id that scheduled
                        // it, so after several quick updates the latest id is the one sent to the
                        // service, used to refresh the device token and given to every listener.
                        if (!TextUtils.isEmpty(IMChannel.sClientId)) {
                            sendAppCidToTcms(IMChannel.sClientId);
                            XPushManager.getInstance().updateDeviceToken();
                            synchronized (sPushListenerSet) {
                                for (PushListener pushListener : sPushListenerSet) {
                                    pushListener.onClientIdUpdate(IMChannel.sClientId);
                                }
                            }
                        }
                    }
                };
                XPushManager.getInstance().init(context, appKey, new PushListener() {
                    // One throttle shared by "activeim" and "uploadLog": a command accepted at
                    // time T makes either command arriving before T+5000 ms be dropped, so an
                    // uploadLog at T+3000 after an accepted activeim at T is ignored.
                    long lastRecvTime = 0;

                    @Override
                    public void onCustomPushData(Context context, String content) {
                        if ("activeim".equals(content)) {
                            // With no custom listener set, activeim is ignored entirely, including
                            // the foreground switch.
                            if (mCustomDataListener != null) {
                                // The foreground switch happens before the throttle check, so even
                                // a throttled activeim keeps the process foreground.
                                SysUtil.setShouldKeepForeground(true);
                                InetIO.getInstance().java_nSetForeground(1);
                                long curTime = System.currentTimeMillis();
                                if ((curTime - lastRecvTime) > 5000) {
                                    lastRecvTime = curTime;
                                    mCustomDataListener.onCustomPushData(content);
                                }
                            }
                        } else if ("uploadLog".equals(content)) {
                            long curTime = System.currentTimeMillis();
                            if ((curTime - lastRecvTime) > 5000) {
                                // The window is consumed before the client id is checked, so an
                                // uploadLog without a client id still blocks the next 5000 ms.
                                lastRecvTime = curTime;
                                if (!TextUtils.isEmpty(IMChannel.sClientId)) {
                                    LogHelper.asyncRun(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Names the file like log_yyyyMMdd_HHmmss.txt under
                                            // the log path; the 5000 ms throttle keeps two dumps
                                            // from landing in the same second.
                                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault());
                                            String currTime = df.format(new Date());
                                            String fileName = SysUtil.getLogPath() + "log_" + currTime + ".txt";
                                            // 写日志文件
                                            LogUpload.writeFileOfDumpAndLog(fileName);
                                            // 获取tcms状态
                                            VConnManager.getInstance().dump(fileName);
                                            // 上传日志文件
                                            LogUpload.uploadLogFileWithCmd(IMChannel.sClientId);
                                        }
                                    });
                                }
                            }
                        } else if ((SysUtil.sSignature + ":" + "setChannelPrivate" + ":").equals(content)) {
                            // Control commands match only as an exact string of this app's
                            // signature or TTID, a colon, the command name and a trailing colon;
                            // any extra text sends the message to the fallback branch.
                            SysUtil.setShareChannelDomain(3);
                        } else if ((SysUtil.sSignature + ":" + "setChannelPublic" + ":").equals(content)) {
                            SysUtil.setShareChannelDomain(2);
                        } else if ((SysUtil.sSignature + ":" + "enableXpushLogin" + ":").equals(content)) {
                            // Enabling stores the preference and then re-runs the network search;
                            // disabling only stores it.
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putBoolean("config_offlinemsg_xpush", true).apply();
                            DataNetworkManager.getInstance().searchActiveDataNetworkType();
                        } else if ((SysUtil.sSignature + ":" + "disableXpushLogin" + ":").equals(content)) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putBoolean("config_offlinemsg_xpush", false).apply();
                        } else if ((SysUtil.sTTID + ":" + "enableXpushLogin" + ":").equals(content)) {
                            // The TTID-prefixed commands behave exactly like the
                            // signature-prefixed ones above.
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putBoolean("config_offlinemsg_xpush", true).apply();
                            DataNetworkManager.getInstance().searchActiveDataNetworkType();
                        } else if ((SysUtil.sTTID + ":" + "disableXpushLogin" + ":").equals(content)) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putBoolean("config_offlinemsg_xpush", false).apply();
                        } else {
                            // Anything unmatched is forwarded to every registered listener under
                            // the set's lock.
                            if (sPushListenerSet != null) {
                                synchronized (sPushListenerSet) {
                                    for (PushListener pushListener : sPushListenerSet) {
                                        pushListener.onCustomPushData(context, content);
                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onClientIdUpdate(String clientId) {
                        PushLog.i(TAG, "clientID:" + clientId + ", 将更新后的clientId上报服务器");
                        // The global id is overwritten on every callback, even with an empty or
                        // repeated id; only a non-empty id different from the last reported one
                        // schedules a report.
                        IMChannel.sClientId = clientId;
                        if (!TextUtils.isEmpty(clientId) && !TextUtils.equals(sClientId, clientId)) {
                            sClientId = clientId;
                            // Removing before posting collapses bursts: updates at 0 ms and 2000
                            // ms give a single run at 5000 ms.
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 3000);
                        }
                    }

                    @Override
                    public void onServiceStatus(boolean status) {
                        // The status is stored globally first, so listeners reading
                        // IMChannel.sXpushEnable inside onServiceStatus see the new value.
                        IMChannel.sXpushEnable = status;
                        PushLog.i(TAG, "xpush enable:" + IMChannel.sXpushEnable);
                        synchronized (sPushListenerSet) {
                            for (PushListener pushListener : sPushListenerSet) {
                                pushListener.onServiceStatus(status);
                            }
                        }
                    }
                });

                // Fetches the client id off the calling thread; only a result code of 0 stores it,
                // and this path neither notifies listeners nor reports to the service.
                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                    @Override
                    public void run() {
                        TCMResult<String> result = XPushManager.getInstance().getClientId();
                        if (result.getCode() == 0) {
                            IMChannel.sClientId = result.getData();
                        }
                    }
                });
            }

        }
    }

    /**
     * Same value as isNeedTcmsOperation, usable without an instance.
     */
    public static boolean isNeedTcms() {
        return isNeedTcms;
    }

    /**
     * 初始配置
     * 
     * @param largeIcon--status bar的大图标
     * @param smallIcon--status bar的小图标
     * @param rawId--推送到达时播放的声音
     */
    public static void initNotificationConfigs(int largeIcon, int smallIcon, int rawId) {
        if (isNeedTcms) {
            XPushManager.getInstance().initNotificationConfigs(largeIcon, smallIcon, rawId);
        }
    }

    /**
     * 初始配置
     * 
     * @param largeIcon--status bar的大图标
     * @param smallIcon--status bar的小图标
     * @param fileName--推送到达时播放的声音文件
     */
    public static void initNotificationConfigs(int largeIcon, int smallIcon, String fileName) {
        if (isNeedTcms) {
            XPushManager.getInstance().initNotificationConfigs(largeIcon, smallIcon, fileName);
        }
    }

    /**
     * Created and started by prepareTCMS on the XPush path; its looper runs the delayed client-id
     * report.
     */
    private HandlerThread handlerThread;

    /**
     * Last non-empty client id that scheduled a report; it starts null, so the first non-empty id
     * always differs.
     */
    private static String sClientId;

    /**
     * Sends the app key and client id to the tcms service as an explicit intent with the
     * send_app_cid action.
     */
    private static void sendAppCidToTcms(String cid) {
        if (isNeedTcms) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(SysUtil.sApp,
                    TCMSService.class.getName());
            intent.setComponent(cn);
            intent.setAction("send_app_cid");
            intent.putExtra("AppKey", SysUtil.getAppkey());
            intent.putExtra("AppCid", cid);
            SysUtil.startServiceSafely(intent);
        }
    }

    public void clearWearyCheck() {
        if (isNeedTcms) {
            VConnManager.getInstance().clearWearyCheck();
        }
    }

    public void sendHeartBeat() {
        if (isNeedTcms) {
            VConnManager.getInstance().sendHeartbeat();
        }
    }

    public void disablePush() {
        if (isNeedTcms) {
            XPushManager.getInstance().disableXPush();
        }
    }

    public void enablePush() {
        if (isNeedTcms) {
            XPushManager.getInstance().enableXPush();
        }
    }

    public static void needSound(boolean needSound) {
        if (isNeedTcms) {
            XPushManager.getInstance().needSound(needSound);
        }
    }

    public static void needVibrate(boolean needVibrate) {
        if (isNeedTcms) {
            XPushManager.getInstance().needVibrate(needVibrate);
        }
    }

    public static void setNotDisturbTime(int startHour, int startMinute, int endHour, int endMinute) {
        if (isNeedTcms) {
            XPushManager.getInstance().setNotDisturbTime(startHour, startMinute, endHour, endMinute);
        }
    }

    /**
     * Asks the tcms service to run in the foreground with the given notification.
     */
    public static void startTcmsServiceForeground(int notificationId, Notification nf) {
        setTcmsServiceForeground(notificationId, nf);
    }

    /**
     * Id 0 and a null notification make the intent carry the action alone.
     */
    public static void stopTcmsServiceForeground() {
        setTcmsServiceForeground(0, null);
    }
    /**
     * Unlike most methods here this is not guarded by isNeedTcms, so the intent is sent even
     * without tcms.
     */
    private static void setTcmsServiceForeground(int notificationId, Notification nf) {
        Intent intent = new Intent(SysUtil.sApp, TCMSService.class);
        intent.setAction("SetServerForegroundAction");

        // Extras are added only with a notification, so the stop request differs from the start
        // request only by missing them.
        if (nf != null) {
            intent.putExtra("SetServerForegroundNfExtra", nf);
            intent.putExtra("SetServerForegroundIdExtra", notificationId);
        }
        SysUtil.startServiceSafely(intent);
    }

    /**
     * -1 means unset; only getWxEnvType reads it, and only when tcms is not in use.
     */
    private int envType = -1;

    /**
     * 设置当前环境
     * 
     * @param envType @see WXEnvType
     */
    public void setEnvType(int envType) {
        this.envType = envType;
    }

    /**
     * Receives the raw "activeim" content from the XPush callback, at most once per 5000 ms
     * throttle window.
     */
    public static interface CustomPushDataListener {
        public void onCustomPushData(String data);
    }

    /**
     * Handles the two actions registered in prepareTCMS; any Throwable is caught and discarded, so
     * a bad broadcast ends handling silently.
     */
    static class TcmsActionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean xpush = false;
            WxLog.d(TAG, "action: " + intent.getAction());
            try {
                if ("com.alibaba.mobileim.TCMS_NOTIFY_XPUSH_ENABLE_ACTION".equals(intent.getAction())) {
                    // A status is accepted only when the tcms_action_from extra equals the app
                    // name of the service chosen by ServiceChooseHelper; a missing extra never
                    // matches.
                    ClientRegInfo clientRegInfo = ServiceChooseHelper.chooseService(context, true);
                    if (clientRegInfo != null) {
                        if (clientRegInfo.appname.equals(intent.getStringExtra("tcms_action_from"))) {
                            // A missing status extra reads as 0, which counts as not enabled.
                            int xpushStatus = intent.getIntExtra("xpush_enable_status", 0);
                            // Only while the app relies on xpush is the status forwarded and the
                            // reliance flag updated; any status other than 1 clears the flag, and
                            // later broadcasts then no longer reach InetIO through this branch.
                            if (PushManager.isRelyOnXPush()) {
                                InetIO.getInstance().notifyXPushEnableWrapper(xpushStatus);
                                xpush = (xpushStatus == 1);
                                PushManager.setRelyOnXPush(xpush);
                            }
                            // Every non-1 status is counted with the status value as the
                            // dimension, whether or not reliance was on.
                            if (xpushStatus != 1) {
                                AppMonitorWrapper.counterCommit("XPush", "XPushRely",
                                        String.valueOf(xpushStatus), 1.0);
                            }
                            // The latest accepted status is always persisted, including 1.
                            IMPrefsTools.getPreferences(SysUtil.sApp, "xpush_status").edit()
                                    .putInt("xpushStatus", xpushStatus).apply();
                        }
                    }
                } else if (intent.getAction().equals("ChannelNoAction")) {
                    String channelNo = intent.getStringExtra("ChannelNo");
                    String packageName = intent.getStringExtra("PackageName");
                    // The channel number is applied only when the broadcast names this app's
                    // package, since broadcasts from other apps' tcms services can arrive here
                    // too.
                    if (context.getPackageName().equals(packageName)) {
                        WxLog.d(TAG, "receive ChannelNo in InternalBroadcastReceiver:" + channelNo
                                + ", from:" + packageName);
                        InetIO.getInstance().java_nsetChannelNo(channelNo);
                    }
                }
            } catch (Throwable e) {

            }
        }
    }
}
