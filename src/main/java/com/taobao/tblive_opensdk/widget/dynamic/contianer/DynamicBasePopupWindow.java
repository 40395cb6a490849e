package com.taobao.tblive_opensdk.widget.dynamic.contianer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.tblive_opensdk.widget.dynamic.data.DynamicData;

/**
 * Base of the pop windows DynamicPopWindowManager keeps: a dialog without title or frame whose
 * content is the view a subclass makes in onCreateContentView (made here, so a subclass's views
 * exist before setData), laid out by the subclass's onCreateLayoutParams when it shows. mType is
 * the kind of pop-up the manager dismisses by.
 */
public abstract class DynamicBasePopupWindow extends Dialog {

    protected Context mContext;
    public String mType;

    public interface DialogBtnListener {
        void onBtnClicked(View view);
    }

    public DynamicBasePopupWindow(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(onCreateContentView());
    }

    public abstract View onCreateContentView();

    public void setData(DynamicData data) {
    }

    /** The window's layout; by default the window's own attributes. */
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displaymetrics) {
        return getWindow().getAttributes();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setAttributes(onCreateLayoutParams(mContext.getResources().getDisplayMetrics()));
        }
    }

    public void setPositiveBtn(String title, DialogBtnListener listener) {
    }

    public void setNegativeBtn(String title, DialogBtnListener listener) {
    }

    /** The pop-up's trace id (the server's id of this pop-up), "" when it has none. */
    public String getTraceId() {
        return "";
    }
}
