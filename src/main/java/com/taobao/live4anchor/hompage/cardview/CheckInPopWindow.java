/*
 * Shows a centered, full-width popup holding a PelreRixWeexView sized from the screen width, plus
 * a close control. onCreateContentView inflates the layout and is the only place mWeexView is
 * assigned, so setData, show and dismiss rely on it having run first. Clicking close dismisses the
 * popup and then sends a named event through EventBus2.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.framework.weex.PelreRixWeexView;
import com.taobao.live4anchor.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;

public class CheckInPopWindow extends LiveBasePopupWindow implements View.OnClickListener {
    private LinearLayout mContentView;
    private PelreRixWeexView mWeexView;

    public CheckInPopWindow(Context context) {
        this(context, R.style.talent_daren_dialog_scale, false);
    }

    public CheckInPopWindow(Context context, int popupBgStyle, boolean needAnim) {
        super(context, popupBgStyle, needAnim);
    }

    @Override
    public View onCreateContentView() {

        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_check_in_popup, null);
        mWeexView = (PelreRixWeexView) mContentView.findViewById(R.id.tb_check_in_weex_view);

        int w = DisplayUtils.getScreenWidth();
        // Height keeps a 750:842 width-to-height ratio, and multiplying before the integer
        // division keeps precision: a 1080 width gives 1080*842/750 = 1212.
        mWeexView.setWidthAndHeight(w, w * 842 / 750);

        mContentView.findViewById(R.id.tb_check_in_close).setOnClickListener(this);
        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics screenSize) {
        // Reuses the window's own attribute object, changing only gravity and size.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return lp;
    }

    public void setData(String data) {
        mWeexView.createWeexComponent(data, null, null);
    }

    @Override
    public void show() {
        try {
            super.show();
            // Set after showing, so a touch outside does not close the popup. Any exception in
            // this block is caught and ignored.
            this.setCanceledOnTouchOutside(false);
            mWeexView.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // The web view learns it is hidden only after the popup is dismissed; exceptions are
            // ignored as in show.
            mWeexView.onInvisible();
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses before posting the close event, so listeners run after the popup is gone.
        if (id == R.id.tb_check_in_close) {
            dismiss();
            EventBus2.getInstance().sendEvent("gardelix_anchor_check_in_close");
        }

    }
}
