/*
 * Wraps a PopupWindow that stays null until initView inflates the layout, hands it to the caller's
 * ViewInit and records the anchor. Before that, show and hide do nothing, and isInit tells whether
 * it has run.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup under an anchor view with content from a layout, built once by initView. */
public class YWPopupWindow {

    /** Sets up the popup's content view once it is inflated. */
    public interface ViewInit {
        void initView(View contentView);
    }

    private final Activity activity;
    private PopupWindow popupWindow;
    private View anchor;

    public YWPopupWindow(Activity activity) {
        this.activity = activity;
    }

    public boolean isInit() {
        return popupWindow != null;
    }

    public void initView(View anchor, int layoutResId, int heightDimenResId, ViewInit viewInit) {
        View contentView = LayoutInflater.from(activity).inflate(layoutResId, null);
        viewInit.initView(contentView);
        // Full width, with the height read from the dimension resource; the last argument makes
        // the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(heightDimenResId), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.anchor = anchor;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void showPopUpWindow() {
        // Nothing is shown for a finishing activity, whose window may no longer take a popup.
        if (popupWindow != null && !popupWindow.isShowing() && !activity.isFinishing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void hidePopUpWindow() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }
}
