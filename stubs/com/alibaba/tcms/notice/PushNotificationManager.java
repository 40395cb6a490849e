// Stand-in for the tcms push SDK's notification manager (com.alibaba.tcms.notice.PushNotificationManager, outside
// code no file holds): shows a push message as a system notification (title, text, its id and small icon, the
// app's icon when it names none).
package com.alibaba.tcms.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class PushNotificationManager {
    private static final String CHANNEL_ID = "tcms_push";
    private final Context mContext;

    private PushNotificationManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PushNotificationManager getInstance(Context context) {
        return new PushNotificationManager(context);
    }

    public void showNotification(PushMessage msg) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null || msg == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        int icon = msg.smallIconId != 0 ? msg.smallIconId : mContext.getApplicationInfo().icon;
        builder.setSmallIcon(icon).setContentTitle(msg.title).setContentText(msg.content).setAutoCancel(true);
        if (msg.notifyTime > 0) {
            builder.setWhen(msg.notifyTime);
        }
        nm.notify(msg.notifyId, builder.build());
    }

    /** Cancels the notifications this app posted. */
    public void cancelAllNotifications(String packageName) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && mContext.getPackageName().equals(packageName)) {
            nm.cancelAll();
        }
    }

    /** Cancels the given notifications of this app. */
    public void cancelAllNotifications(String packageName, java.util.Set<Integer> ids) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && ids != null && mContext.getPackageName().equals(packageName)) {
            for (Integer id : ids) {
                nm.cancel(id);
            }
        }
    }
}
