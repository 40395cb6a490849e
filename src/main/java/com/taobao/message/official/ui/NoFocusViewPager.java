/*
 * A ViewPager that on Android 8.1 and earlier reports it never has focus and refuses every focus
 * request. This holds while the "enableNoFocusView" business config is "true", which is also its
 * default. Otherwise it behaves as a plain ViewPager. The config is read on every call, so a
 * change takes effect without recreating the view.
 */
package com.taobao.message.official.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.taobao.message.kit.ConfigManager;

public class NoFocusViewPager extends ViewPager {


    public NoFocusViewPager(Context context) {
        super(context);
    }

    public NoFocusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static final String ENABLE_NO_FOCUS_VIEW = "enableNoFocusView";

    @Override
    public boolean hasFocus() {
        // O_MR1 is API 27, so newer devices always fall through to the normal result. Any config
        // value other than "true" also turns the override off.
        if ("true".equals(ConfigManager.getInstance().getConfigCenter().getBusinessConfig(ENABLE_NO_FOCUS_VIEW, "true")) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            return false;
        }
        return super.hasFocus();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Same gate as hasFocus. Returning false tells the framework focus was not taken.
        if ("true".equals(ConfigManager.getInstance().getConfigCenter().getBusinessConfig(ENABLE_NO_FOCUS_VIEW, "true")) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
