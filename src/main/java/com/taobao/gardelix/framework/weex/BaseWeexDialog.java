/*
 * Base dialog whose content view comes from the subclass's createView, which the constructor
 * calls. The window is anchored top-right when isShowUp is true and bottom-left otherwise. The
 * content is at least as wide as the screen, and tapping outside the dialog cancels it.
 */
package com.taobao.gardelix.framework.weex;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.taobao.gardelix.framework.R;

public abstract class BaseWeexDialog extends Dialog {
    protected Context context;

    public BaseWeexDialog(Context context){
        this(context, R.style.tb_live_weex_dialog, false);
    }

    public BaseWeexDialog(Context context, int themeResId,boolean isShowUp) {
        super(context, themeResId);
        this.context = context;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if(isShowUp){
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        }else{
            lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        }
        // Hands the edited attributes back through the dialog's window-attribute callback so the
        // new gravity is applied to the window.
        onWindowAttributesChanged(lp);
        View view = createView();
        if(view != null) {
            view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        }
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    public abstract View createView();
}
