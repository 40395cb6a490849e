/*
 * Builds a dialog whose content view comes from the subclass and whose window sits either at the
 * bottom at full screen width or at the top right. The constructor runs a fixed sequence: it turns
 * off AppCompat's default night mode and stops forced dark on the decor view. It then asks
 * onCreateContentView for the content, stops forced dark on every view in that tree through
 * ForceDarkCompat, installs it, and sizes the window from the display metrics via
 * onCreateLayoutParams. Both hooks are called from the constructor, so subclass field initialisers
 * have not run yet when they execute.
 */
package com.taobao.gardelix.framework.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.gardelix.framework.R;

/**
 * 底部弹窗的基类
 */
public abstract class BasePopupWindow extends Dialog {
    //默认是底部弹出
    protected boolean mbPopFromRight = false;
    protected Context mContext;
    protected View mContentView;

    private static final String TAG = "ForceDarkDisabler";

    public BasePopupWindow(@NonNull Context context) {
        this(context, R.style.talent_daren_dialog, false);
    }

    /**
     * 是否是从右边弹出
     * 否从底部
     */
    public BasePopupWindow(@NonNull Context context, int themeResId, boolean bPopFromRight) {
        super(context, themeResId);
        this.mContext = context;
        this.mbPopFromRight = bPopFromRight;

        // In AppCompat this default is app-wide, not limited to this dialog, so it also applies to
        // AppCompat components created afterwards.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        performDisableDecorView(getWindow());
        View contentView = onCreateContentView();
        mContentView = contentView;
        performDisableContentView(contentView);
        setContentView(contentView);

        DisplayMetrics dm = new DisplayMetrics();
        // An Activity context gives the metrics of its window's display; any other context falls
        // back to the resources' metrics.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        WindowManager.LayoutParams lp = onCreateLayoutParams(dm);
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 关闭 decorView 的深色模式自动转换
     */
    private void performDisableDecorView(@NonNull Window window) {
        // peekDecorView does not create the decor view, so at this point it may be null, in which
        // case the step is logged and skipped.
        if (window == null) {
            Log.e(TAG, "skip ForceDarkDisabler, window == null");
            return;
        }
        View decorView = window.peekDecorView();
        if (decorView == null) {
            Log.e(TAG, "skip ForceDarkDisabler, decorView == null");
            return;
        }
        ForceDarkCompat.get().setForceDarkAllowed(decorView, false);
        Log.d(TAG, "decorView.setForceDarkAllowed(false) done, activity.name = " + getClass().getSimpleName());
    }

    private void performDisableContentView(@NonNull View contentView) {
        // Children are handled before their group, depth first, so every view in the tree ends up
        // with forced dark off; a leaf view is handled directly.
        if (contentView instanceof ViewGroup) {
            //递归关闭所有子view的深色模式自动转换
            ViewGroup viewGroup = (ViewGroup) contentView;
            for (int index = 0; index < viewGroup.getChildCount(); ++index) {
                performDisableContentView(viewGroup.getChildAt(index));
            }

            ForceDarkCompat.get().setForceDarkAllowed(viewGroup, false);
        } else {
            ForceDarkCompat.get().setForceDarkAllowed(contentView, false);
        }
        Log.d(TAG, "contentView.setForceDarkAllowed(false) done, activity.name = " + getClass().getSimpleName());
    }

    public abstract View onCreateContentView();

    @Override
    public void show() {
        // Any exception thrown while showing is caught and dropped, so callers of show() never see
        // it.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    /**
     * Mutates and returns the window's current attributes. Bottom mode keeps the existing height
     * and sets width to the screen width, e.g. 1080 on a 1080x2340 display; right mode sets both
     * width and height from heightPixels.
     */
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics dm) {
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (mbPopFromRight) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.width = dm.heightPixels;
            lp.height = dm.heightPixels;
        } else { //从底部弹出
            //设置窗口弹出位置
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            lp.width = dm.widthPixels;
        }
        return lp;
    }

}
