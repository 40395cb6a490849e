/*
 * Turns a roaming failure into a readable reason, keeps it for later callers, and reports it to
 * the monitor. A single eagerly created instance holds the last reason. It also holds the
 * notification icon and target activity that callers may set for showNotification. handleFail
 * picks a message in order: the given text, then a message mapped from the error code, then a
 * default resource string. getFailReason returns whatever handleFail stored last, or the default
 * if it was never called.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.exception;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.roam.IRoamServer;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.kit.util.Env;

public class DefaultRoamFailHandler {

    private static final String TAG = "DefaultRoamFailHandler";

    private static DefaultRoamFailHandler instance = new DefaultRoamFailHandler();

    public static DefaultRoamFailHandler getInstance() {
        return instance;
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    private Class activityClass = null;

    /**
     * When set, tapping the notification opens this activity; when null, the notification has no
     * content intent.
     */
    public void setPendingIntentActivity(Class activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * -1 means no icon was set, so the builder gets no small or large icon.
     */
    private int iconId = -1;

    public void setIconId(int id) {
        this.iconId = id;
    }

    public final static String DEFAULT_FAIL_REASON = Env.getApplication().getString(R.string.roam_expressions_fail_tips);

    public void handleFail(int errorCode, String failReason) {
        // Both an empty string and the literal text "null" count as no reason, so the error code
        // is used instead. For example, handleFail(1000, "null") stores
        // IRoamServer.MESSAGE.NETWORK_UNCONNECT.
        if (TextUtils.isEmpty(failReason) || "null".equals(failReason)) {
            failReason = getErrorMessage(errorCode);
        }
        // Codes missing from the switch, such as 105, map to "" and end up as the default reason.
        if (TextUtils.isEmpty(failReason)) {
            failReason = DEFAULT_FAIL_REASON;
        }
        this.failReason = TextUtils.isEmpty(failReason) ? Env.getApplication().getString(R.string.roam_expressions_fail_tips) : failReason;
        // Every failure is reported under the same point name and code "100", whatever errorCode
        // was passed; only the reason text varies.
        AppMonitorWrapper.alarmCommitFail(TAG, "flushRoamDirToDataBase", "100", this.failReason);
    }

    private void showNotification(final String content) {
        NotificationManager nm = (NotificationManager) Env.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(Env.getApplication())
                .setTicker(Env.getApplication().getString(R.string.roam_expressions_fail))
                .setContentTitle(Env.getApplication().getString(R.string.roam_expressions_fail))
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_ALL);
        if (iconId != -1) {
            builder.setLargeIcon(BitmapFactory.decodeResource(Env.getApplication().getResources(), iconId));
            builder.setSmallIcon(iconId);
        }
        if (activityClass != null) {
            builder.setContentIntent(PendingIntent.getActivity(Env.getApplication(), 0, new Intent(Env.getApplication(), activityClass), 0));
        }
        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed id means each new failure notification replaces the previous one instead of
        // stacking.
        int id = 90909;
        nm.notify(id, notification);
    }

    /**
     * Maps server and client error codes to the IRoamServer message texts; any other code returns
     * an empty string.
     */
    private String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 100:
                return IRoamServer.MESSAGE.Error_ParamFormat;
            case 101:
                return IRoamServer.MESSAGE.Error_MethodType;
            case 102:
                return IRoamServer.MESSAGE.Error_PropertyNotExist;
            case 103:
                return IRoamServer.MESSAGE.Error_SetProperty;
            case 104:
                return IRoamServer.MESSAGE.Error_DelProperty;
            case 106:
                return IRoamServer.MESSAGE.Error_TimestampNotExist;
            case 109:
                return IRoamServer.MESSAGE.Error_PropertySizeLimit;
            case 107:
                return IRoamServer.MESSAGE.Error_SetPropertyAlready;
            case 108:
                return IRoamServer.MESSAGE.Error_ServerDegrade;
            case 110:
                return IRoamServer.MESSAGE.Error_GetPropertyAlready;
            case 1000:
                return IRoamServer.MESSAGE.NETWORK_UNCONNECT;
            case 1001:
                return IRoamServer.MESSAGE.DATAPARSE_ERROR;
            case 1002:
                return "文件不存在或者文件被上传到云端";
        }
        return "";
    }

    private String failReason = DEFAULT_FAIL_REASON;

    public String getFailReason() {
        return failReason;
    }
}
