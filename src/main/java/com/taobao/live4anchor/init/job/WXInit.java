/*
 * Sets up the messaging kit and the IM client at app start. execute first registers the app's log,
 * pinyin, environment, login, executor, time and file-upload providers with the shared
 * ConfigManager, then binds the application to SysUtil. Outside the TCMS service process it
 * initializes the IM SDK in the main process only, binds the conversation-list and notification UI
 * customizations, and logs into IM when a user is already logged in. The nested adapters are thin
 * bridges from the kit's interfaces to the app's login, logging, pinyin and threading utilities.
 */
package com.taobao.live4anchor.init.job;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.initscheduler.IInitJob;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.android.task.Coordinator;
import com.taobao.live4anchor.push.ConversationListUICustom;
import com.taobao.live4anchor.push.CustomIMNotification;
import com.taobao.live4anchor.utils.AppUtils;
import com.taobao.tblive_opensdk.util.timestamp.TimeStampManager;
import com.taobao.live4anchor.wx.TaoFileUploadProvider;
import com.taobao.live4anchor.wx.WxLoginControl;
import com.taobao.live4anchor.wx.pinyin.Pinyin;
import com.taobao.login4android.Login;
import com.taobao.msg.messagekit.ConfigManager;
import com.taobao.msg.messagekit.adapter.EnvParamsProvider;
import com.taobao.msg.messagekit.adapter.ExecutorProvider;
import com.taobao.msg.messagekit.adapter.LogAdapter;
import com.taobao.msg.messagekit.adapter.LoginAdapter;
import com.taobao.msg.messagekit.adapter.PinYinAdapter;
import com.taobao.msg.messagekit.adapter.TimeProvider;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.tao.log.TLog;
import com.taobao.pelrerix_common.utils.SystemUtils;

import java.util.concurrent.ExecutorService;

public class WXInit implements IInitJob {


    @Override
    public void execute(String processName) {
        // Runs in every process, including the TCMS service process, before the process checks
        // below.
        initMessageKit();
        SysUtil.setApplication(SystemUtils.sApplication);
        // The TCMS service process gets only the message-kit setup and the application binding;
        // everything inside is skipped there.
        if (!SysUtil.isTCMSServiceProcess(SystemUtils.sApplication)) {
            if (SysUtil.isMainProcess()) {
                YWAPI.aliInit(SystemUtils.sApplication, WXConstant.APPID.APPID_OPENIM, "YOUR_APP_KEY", "cntaobao");
            }
            //自定义ui
            AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, ConversationListUICustom.class);
            AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, CustomIMNotification.class);
            //已登录时主动登录IM
            if (!TextUtils.isEmpty(Login.getUserId())) {
                WxLoginControl.getInstance().wxLogin();
            }
        }
    }

    private static void initMessageKit() {
        ConfigManager.getInstance().setLogAdapter(new TaoLogAdapter());
        ConfigManager.getInstance().setPinYinAdapter(new TaoPinyinAdapter());
        ConfigManager.getInstance().setEnvParamsProvider(new TaoEnvParamsProvider());
        ConfigManager.getInstance().setLoginAdapter(new TaoLoginAdapter());
        ConfigManager.getInstance().setExecutorProvider(new TaoExecuteAdapter());
        ConfigManager.getInstance().setTimeProvider(new TimeProvider() {
            @Override
            public long getCurrentTimeStamp() {
                return TimeStampManager.instance().getCurrentTimeStamp();
            }
        });
        ConfigManager.getInstance().setFileUploadProvider(new TaoFileUploadProvider());
        // check runs after all seven providers are set, so it sees the full configuration.
        ConfigManager.getInstance().check();
    }

    /**
     * Every method forwards straight to the static Login API, so the kit sees the same session
     * state as the rest of the app.
     */
    public static class TaoLoginAdapter implements LoginAdapter {
        @Override
        public String getNick() {
            return Login.getNick();
        }

        @Override
        public String getUserId() {
            return Login.getUserId();
        }

        @Override
        public boolean checkSessionValid() {
            return Login.checkSessionValid();
        }

        @Override
        public void login(boolean needUI) {
            Login.login(needUI);
        }

        @Override
        public String getSid() {
            return Login.getSid();
        }
    }

    public static class TaoLogAdapter implements LogAdapter {


        @Override
        public void log(int pri, String tag, String msg) {
            // Levels 0 to 4 go to android.util.Log as verbose, info, debug, warn, error, and 10 to
            // 14 go to TLog in that same order; any other value is dropped. Tags get the MSGS.
            // prefix, so pri 13 with tag Sync writes TLog.logw("MSGS.Sync", msg).
            switch (pri) {
                case 0:
                    Log.v("MSGS." + tag, msg);
                    break;
                case 1:
                    Log.i("MSGS." + tag, msg);
                    break;
                case 2:
                    Log.d("MSGS." + tag, msg);
                    break;
                case 3:
                    Log.w("MSGS." + tag, msg);
                    break;
                case 4:
                    Log.e("MSGS." + tag, msg);
                    break;
                case 10:
                    TLog.logv("MSGS." + tag, msg);
                    break;
                case 11:
                    TLog.logi("MSGS." + tag, msg);
                    break;
                case 12:
                    TLog.logd("MSGS." + tag, msg);
                    break;
                case 13:
                    TLog.logw("MSGS." + tag, msg);
                    break;
                case 14:
                    TLog.loge("MSGS." + tag, msg);
                    break;
                default:
                    break;
            }
        }
    }

    public static class TaoPinyinAdapter implements PinYinAdapter {
        @Override
        public String getSimplePinyin(String name) {
            return Pinyin.getSimplePinyin(name);
        }
    }

    public static class TaoEnvParamsProvider implements EnvParamsProvider {
        @Override
        public boolean isDebug() {
            return SystemUtils.isApkDebuggable();
        }

        @Override
        public long getBizCode() {
            return 0;
        }

        @Override
        public String getTTID() {
            return AppUtils.getTTID();
        }

        @Override
        public String getAppKey() {
            return "YOUR_APP_KEY";
        }

        @Override
        public Application getApplication() {
            return SystemUtils.sApplication;
        }

        @Override
        public boolean isAppBackGround() {
            // Background state is read from OnLineMonitor on each call.
            return OnLineMonitor.getOnLineStat().isInBackGround;
        }


    }

    public static class TaoExecuteAdapter implements ExecutorProvider {

        @Override
        public ExecutorService getDefaultExecutorService() {
            // The kit shares Coordinator's default thread pool instead of owning one.
            return Coordinator.getDefaultThreadPoolExecutor();
        }
    }


}
