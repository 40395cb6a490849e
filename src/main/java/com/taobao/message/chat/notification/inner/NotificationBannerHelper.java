package com.taobao.message.chat.notification.inner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.taobao.message.kit.util.Env;

/**
 * Shows an in-app notification banner: the notification's content view in a popup across the top
 * of the activity on screen. A tap runs the notification's click and closes it; a newer banner
 * replaces it. The tree gives no show time, so a banner stays until tapped or replaced.
 */
public class NotificationBannerHelper {

    private static final NotificationBannerHelper INSTANCE = new NotificationBannerHelper();

    private PopupWindow mShowing;

    public static NotificationBannerHelper instance() {
        return INSTANCE;
    }

    /** False when there is no page on screen to show the banner over. */
    public boolean showNotification(View content, Bundle param, View.OnClickListener onClick,
                                    PopupWindow.OnDismissListener onDismiss) {
        Activity activity = Env.getCurrentActivity();
        if (content == null || activity == null || activity.isFinishing()) {
            return false;
        }
        if (mShowing != null) {
            mShowing.dismiss();
        }
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(() -> {
            if (mShowing == popup) {
                mShowing = null;
            }
            if (onDismiss != null) {
                onDismiss.onDismiss();
            }
        });
        content.setOnClickListener(v -> {
            if (onClick != null) {
                onClick.onClick(v);
            }
            popup.dismiss();
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        mShowing = popup;
        return true;
    }
}
