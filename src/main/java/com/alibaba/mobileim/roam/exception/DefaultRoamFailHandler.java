/*
 * Turns a roam failure code or message into readable text, stores it as the latest reason and
 * reports it to monitoring; it can also post a system notification built from the configured icon
 * and target activity. One shared instance holds both the configuration and the latest reason, so
 * setters and handleFail from any caller change what getFailReason returns and what the
 * notification shows.
 */
package com.alibaba.mobileim.roam.exception;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 表情漫游失败处理器
 */
public class DefaultRoamFailHandler {
    private static final String TAG = "DefaultRoamFailHandler";
    /**
     * Fallback text used when neither the caller's message nor the code table gives any text.
     */
    public static final String DEFAULT_FAIL_REASON = "部分表情可能因过大等原因漫游失败";
    private static DefaultRoamFailHandler instance = new DefaultRoamFailHandler();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Target of the notification's tap intent; while null, the notification gets no content
     * intent.
     */
    private Class activityClass = null;
    /**
     * Drawable resource id for the notification icons; -1 means unset, and then no icon is
     * applied.
     */
    private int iconId = -1;
    /**
     * Starts as the default, so getFailReason returns readable text even before any failure is
     * handled.
     */
    private String failReason = DEFAULT_FAIL_REASON;

    public static DefaultRoamFailHandler getInstance() {
        return instance;
    }

    /**
     * 设置通知栏点击后跳转的页面
     *
     * @param activityClass
     */
    public void setPendingIntentActivity(Class activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * 设置通知栏图标
     *
     * @param iconId
     */
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * 处理失败事件
     */
    public void handleFail(int code, String message) {
        // An empty caller message falls back to the code table, so code 1000 with message "" gives
        // the no-network text.
        if (TextUtils.isEmpty(message)) {
            message = getErrorMessage(code);
        }
        // Codes outside the table map to "", so code 42 with no message ends up as
        // DEFAULT_FAIL_REASON.
        failReason = TextUtils.isEmpty(message) ? DEFAULT_FAIL_REASON : message;
        //alarm
        AppMonitorWrapper.alarmCommitFail(TAG, "flushRoamDirToDataBase", "100", failReason);
    }

    /**
     * Posts a notification with errorMessage as its text and the default sound, vibration and
     * lights; it is removed when tapped.
     */
    private void showNotification(String errorMessage) {
        NotificationManager notificationManager = (NotificationManager) SysUtil.getApplication().getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(
                SysUtil.getApplication()).setTicker("表情漫游失败!")
                .setContentTitle("表情漫游失败!")
                .setContentText(errorMessage).setDefaults(
                        Notification.DEFAULT_ALL);
        if (iconId != -1) {
            builder.setLargeIcon(BitmapFactory.decodeResource(SysUtil.getApplication().getResources(), iconId));
            builder.setSmallIcon(iconId);
        }
        if (activityClass != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(SysUtil.getApplication(), 0, new Intent(
                    SysUtil.getApplication(), activityClass), 0);
            builder.setContentIntent(pendingIntent);
        }
        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed id makes each new post replace the previous roam-failure notification instead of
        // adding another.
        notificationManager.notify(90909, notification); // 通知一下才会生效哦
    }


    /**
     * Unlisted codes return an empty string rather than null, and handleFail treats that as having
     * no message.
     */
    private String getErrorMessage(int errorCode) {
        String fail;
        switch (errorCode) {
            case 100:
                fail = "参数错误";
                break;
            case 101:
                fail = "方法错误";
                break;
            case 102:
                fail = "属性不存在";
                break;
            case 103:
                fail = "设置tair数据失败";
                break;
            case 104:
                fail = "删除tair数据失败";
                break;
            case 105:
                fail = "服务端无时间戳";
                break;
            case 106:
                fail = "数据是以前的数据，不用再次获取";
                break;
            case 107:
                fail = "数据已经更新过，不能设置";
                break;
            case 108:
                fail = "服务端读降级";
                break;
            case 109:
                fail = "大小超过上限";
                break;
            case 1000:
                fail = "网络无连接";
                break;
            case 1001:
                fail = "数据解析错误";
                break;
            case 1002:
                fail = "上传的文件不存在";
                break;
            default:
                fail = "";
                break;
        }
        return fail;
    }

    public String getFailReason() {
        return failReason;
    }

}
