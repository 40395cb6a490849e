/*
 * Builds a dialog whose content view and window layout come from subclass hooks, sized from the
 * screen metrics either as a full-width bottom panel or as a top-right square panel. The
 * constructor runs the whole setup, calling each hook once, in order, while the object is still
 * being built.
 */
package com.taobao.gardelix.aliliveframework.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.gardelix.adapter.GardeLixAdapters;

public abstract class BasePopupWindow extends Dialog {
    protected Context mContext;
    protected boolean mbPopFromRight = false;

    public BasePopupWindow(Context context) {
        this(context, GardeLixAdapters.getResourceGetter().getDialogTheme(), false);
    }

    public BasePopupWindow(Context context, int theme) {
        this(context, theme, false);
    }

    public BasePopupWindow(Context context, int theme, boolean popFromRight) {
        super(context, theme);
        mContext = context;
        // The flag is stored before the hooks run because onCreateLayoutParams reads it.
        mbPopFromRight = popFromRight;


        // Called from this constructor, before a subclass's own field initializers and constructor
        // body run, so an override cannot rely on its fields yet.
        View rootView = onCreateContentView();
        // 设置主View
        setContentView(rootView);

        DisplayMetrics dm = new DisplayMetrics();
        // An Activity reports metrics of its window manager's default display; other contexts use
        // resource metrics.
        if (context instanceof Activity) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }

        // 设置窗口位置及大小
        WindowManager.LayoutParams localLayoutParams = onCreateLayoutParams(dm);
        getWindow().setAttributes(localLayoutParams);

        //点击外部关闭
        setCanceledOnTouchOutside(true);

    }

    /**
     * 生成内容View
     */
    public abstract View onCreateContentView();

    protected WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics dm) {
        // 设置窗口位置及大小
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();

        // Both sides use heightPixels, e.g. a 2340x1080 landscape screen gives a 1080x1080 panel
        // at the top right.
        if (mbPopFromRight) {
            localLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            localLayoutParams.width = dm.heightPixels; //横竖颠倒
            localLayoutParams.height = dm.heightPixels; //横竖颠倒
        } else {
            // Height is left as the window attributes already had it.
            localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            localLayoutParams.width = dm.widthPixels;
        }

        return localLayoutParams;
    }
}
