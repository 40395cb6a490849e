// Stands in for the Taobao base library's com.taobao.tao.util.SystemBarDecorator (outside code): lays
// an activity out under a transparent status bar, with dark or light status bar icons.
package com.taobao.tao.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class SystemBarDecorator {
    private final Activity mActivity;

    public SystemBarDecorator(Activity activity) {
        mActivity = activity;
    }

    /** Makes the status bar transparent over the page; darkFont asks for dark status bar icons. */
    public void enableImmersiveStatusBar(boolean darkFont) {
        Window window = mActivity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** Colours the status bar; darkFont asks for dark status bar icons. */
    public void setStatusBarColor(int color, boolean darkFont) {
        mActivity.getWindow().setStatusBarColor(color);
        if (darkFont) {
            View decor = mActivity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
