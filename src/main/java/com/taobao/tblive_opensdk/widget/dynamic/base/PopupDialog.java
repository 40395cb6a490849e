package com.taobao.tblive_opensdk.widget.dynamic.base;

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
 * Base of the server-driven pop-ups: a dialog without title or frame whose content is the view a
 * subclass makes in createView (made here, so a subclass's views exist before bindData), laid out
 * by the subclass's createLayoutParams when it shows. key names the pop-up for the manager's
 * dismissByKey.
 */
public abstract class PopupDialog extends Dialog {

    protected Context context;
    public String key;

    public interface ButtonClickListener {
        void onBtnClicked(View view);
    }

    public PopupDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(createView());
    }

    public abstract View createView();

    public void bindData(DynamicData data) {
    }

    /** The window's layout; by default the window's own attributes. */
    public WindowManager.LayoutParams createLayoutParams(DisplayMetrics dm) {
        return getWindow().getAttributes();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setAttributes(createLayoutParams(context.getResources().getDisplayMetrics()));
        }
    }

    public void setPositiveButton(String text, ButtonClickListener listener) {
    }

    public void setNegativeButton(String text, ButtonClickListener listener) {
    }

    /** The pop-up's trace id (the server's id of this pop-up), "" when it has none. */
    public String getTraceId() {
        return "";
    }
}
