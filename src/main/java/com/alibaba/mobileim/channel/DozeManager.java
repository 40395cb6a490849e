/*
 * Switches message delivery between relying on XPush and not, depending on the time of day and a
 * remote config flag. init registers a broadcast receiver and a config listener, then applies the
 * time rule at once. The time rule sets an exact wake-up alarm that broadcasts ACTION_IDLE at the
 * next switch point, and the receiver reapplies the rule on that broadcast, so each run schedules
 * the next one. An enable_qn_enter_idle value of "0" forces XPush reliance off, both on a config
 * change and when the receiver fires. InetIO is notified only when the reliance actually changes.
 */
package com.alibaba.mobileim.channel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.config.ConfigCenter;
import com.alibaba.mobileim.config.ConfigEvent;
import com.alibaba.mobileim.xplugin.tcms.PushManager;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.TimeUtils;
import com.taobao.message.datasdk.ext.wx.config.WxConfigManager;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;

/**
 * 管理doze下的收发模式：千牛在0-7点依赖长链收发，其余时间短链收发，
 * 配置enable_qn_enter_idle为0时关闭长链收发
 */
public class DozeManager {

    private static final String TAG = "DozeManager";
    private static final String ACTION_IDLE = "DEVICE_IDLE_STATE";

    /**
     * Set after the first registration, so later init calls skip it; apps with other IDs never set
     * it and never register.
     */
    private static boolean hasInit = false;

    public static void init(){
        if(!hasInit && isQNApp()){
            registerDozeChangeReceiver();
            hasInit = true;
        }
    }

    /**
     * Stores the converted form of the given ID; the receiver falls back to the "account"
     * preference when this is empty.
     */
    public static void setCurrentUserId(String currentUserId) {
        DozeManager.currentUserId = AccountUtils.tbIdToHupanId(currentUserId);
    }

    private static String currentUserId;

    private static void registerDozeChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_IDLE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The platform idle-mode broadcast exists only from Android M, so older versions
            // listen only for the alarm action.
            filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        }
        SysUtil.sApp.registerReceiver(new DozeChangedReceiver(), filter);
        ConfigChangeListener configChangeListener = new ConfigChangeListener();
        ConfigCenter.getInstance().register(configChangeListener, "qn_android");
        setRelyOnXPush();
    }

    private static boolean isQNApp(){
        return IMChannel.getAppId() == 1 || IMChannel.getAppId() == 164738;
    }

    private static void setRelyOnXPush(){
        long nowTime = System.currentTimeMillis();
        long curDayZeroClockTime = TimeUtils.getCurDay0ClockInMillis();
        // 7 * 60 * 60 * 1000 = 25,200,000 ms, so this is 07:00 of the current day.
        long curDaySevenClockTime = TimeUtils.getCurDay0ClockInMillis() + 7 * 60 * 60 * 1000;

        // Both bounds are strict: at 03:00 the alarm goes to 07:00 and XPush reliance turns on,
        // while at exactly 00:00 or 07:00 the else branch runs and the alarm goes to the end of
        // the day.
        if(nowTime > curDayZeroClockTime && nowTime < curDaySevenClockTime){
            //1. >today0clock && < today7clock rely on longlink
            setWakeupAlarm(curDaySevenClockTime);
            // The notify call is made only on an actual change, so repeated runs inside the same
            // window send nothing.
            if(!PushManager.isRelyOnXPush()){
                PushManager.setRelyOnXPush(true);
                InetIO.getInstance().notifyXPushEnableWrapper(1);
            }
        }else{
            //2. >today7clock rely on shortlink
            setWakeupAlarm(TimeUtils.getCurDay24ClockInMillis());
            if(PushManager.isRelyOnXPush()){
                PushManager.setRelyOnXPush(false);
                InetIO.getInstance().notifyXPushEnableWrapper(0);
            }
        }
    }

    /**
     * 设置唤醒闹钟
     */
    private static void setWakeupAlarm(long time){
        Intent backHomeIntent = new Intent(ACTION_IDLE);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending broadcast for this
        // action, so an alarm set with it no longer fires.
        PendingIntent pendIntent = PendingIntent.getBroadcast(SysUtil.sApp, 0, backHomeIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) SysUtil.sApp.getSystemService(Context.ALARM_SERVICE);
        // setExactAndAllowWhileIdle lets the alarm fire during doze from M on; KitKat and later
        // use setExact because plain set may be deferred there, and older versions use set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendIntent);
            PushLog.i(TAG, "alarm setExactAndAllowWhileIdle rtc_wakeup " + time);

        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendIntent);
            PushLog.i(TAG, "alarm setExact rtc_wakeup " + time);
        }else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendIntent);
            PushLog.i(TAG, "alarm set rtc_wakeup " + time);
        }
    }

    /**
     * 监听qn_android配置变化
     */
    private static class ConfigChangeListener {

        /**
         * 收到config变化, 拿到enable_qn_enter_idle, 为0时关闭长链收发
         */
        public void onConfigChange(ConfigEvent configEvent) {
            //监听qn_android config 是否更改了enable_qn_enter_idle，如果更改了就直接修改是否进idle
            if("qn_android".equals(configEvent.configFileName) && configEvent.configs != null){
                String enableDoze = configEvent.configs.get("enable_qn_enter_idle");
                // Only a value of "0" acts here, and only to turn reliance off; other values leave
                // the state alone until the time rule runs again.
                if("0".equals(enableDoze)){
                    if(PushManager.isRelyOnXPush()) {
                        PushManager.setRelyOnXPush(false);
                        //关掉idle模式，需要起短连接
                        InetIO.getInstance().notifyXPushEnableWrapper(0);
                    }
                }
            }
        }
    }
    /**
     * doze状态改变接收
     */
    private static class DozeChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(intent.getAction())
                    || ACTION_IDLE.equals(intent.getAction())){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //只记录状态
                    PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    WxLog.d(TAG,"DozeChangedReceiver doze enter:" + pManager.isDeviceIdleMode());
                }

                // Only app ID 1 reacts, although init also registers for the other ID; for that ID
                // this receiver does nothing beyond the M+ log.
                if(IMChannel.getAppId() == 1){
                    if(TextUtils.isEmpty(currentUserId)){
                        currentUserId = IMPrefsTools.getStringPrefs(IMChannel.getApplication(),
                                "account");
                    }
                    WxLog.d(TAG,"currentUserId:" + currentUserId);

                    // Any value other than "0", including a missing one, keeps the time rule
                    // active, and that also schedules the next alarm.
                    if (!"0".equals(WxConfigManager.getConfig(currentUserId, "qn_android",
                            "enable_qn_enter_idle"))) {
                        //进入idle模式逻辑
                        setRelyOnXPush();
                    } else {
                        //关掉idle模式，需要起短连接
                        if(PushManager.isRelyOnXPush()) {
                            PushManager.setRelyOnXPush(false);
                            InetIO.getInstance().notifyXPushEnableWrapper(0);
                        }
                    }
                }
            }
        }
    }
}
