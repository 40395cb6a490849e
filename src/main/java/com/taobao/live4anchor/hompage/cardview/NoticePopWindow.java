/*
 * Shows a centered notice dialog with one image and an optional close button. onCreateContentView
 * builds the views and makes this window their click listener. setData then sets whether the close
 * button shows, loads the image, makes it clickable only when a URL exists and sends an exposure
 * event. Tapping the image opens the notice URL, sends a click event and dismisses; tapping close
 * only dismisses.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class NoticePopWindow extends LiveBasePopupWindow implements View.OnClickListener {

    /**
     * Stored by setData and read when the image is tapped, for both the target URL and the tracked
     * type.
     */
    AnchorHomePageObject.AnchorNotice mNotice;
    private TUrlImageView mImageNoticeView;
    private View mNoticecloseView;


    private LinearLayout mContentView;


    public NoticePopWindow(Context context) {
        // Uses the scale dialog style in portrait mode.
        this(context, R.style.talent_daren_dialog_scale, false);
    }

    public NoticePopWindow(Context context, int theme, boolean isLandscape) {
        super(context, theme, isLandscape);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_live_fragment_hompage_cardview_notice, null);
        mImageNoticeView = (TUrlImageView) mContentView.findViewById(R.id.tb_homepage_notice);
        mNoticecloseView = mContentView.findViewById(R.id.tb_homepage_notice_close);
        mNoticecloseView.setOnClickListener(this);
        mImageNoticeView.setOnClickListener(this);
        return mContentView;
    }


    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics screenMetrics) {
        // Starts from the window's current attributes, fixes the width at 350 dp centered on
        // screen, and lets the height follow the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DisplayUtils2.dpToPx(getContext(), 350.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public void setData(AnchorHomePageObject.AnchorNotice data) {
        this.mNotice = data;
        // A notice that is not closeable hides its close button, and show() also turns off closing
        // on an outside touch.
        if (data.closeable) {
            mNoticecloseView.setVisibility(View.VISIBLE);
        } else {
            mNoticecloseView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.image)) {
            mImageNoticeView.asyncSetImageUrl(data.image);
        }
        // setOnClickListener in onCreateContentView already made the image clickable, so this call
        // sets the final state: with no URL, taps on the image are ignored.
        if (!TextUtils.isEmpty(data.url)) {
            mImageNoticeView.setClickable(true);
        } else {
            mImageNoticeView.setClickable(false);
        }
        Map<String, String> params = new HashMap<>();
        if (mNotice != null && !TextUtils.isEmpty(mNotice.type)) {
            params.put("type", mNotice.type);
        }
        UTTracker.sendCustomEventWithLive("Page_main", 2201, "beginnersupport", params);
    }


    @Override
    public void show() {
        // Exceptions from showing are swallowed, and closing on an outside touch is turned off
        // right after showing.
        try {
            super.show();
            setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the image and the close view register this listener; any other ID matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.tb_homepage_notice:
                Nav.a(getContext()).b(mNotice.url);

                Map<String, String> params = new HashMap<>();
                if (mNotice != null && !TextUtils.isEmpty(mNotice.type)) {
                    params.put("type", mNotice.type);
                }
                UTTracker.sendCustomEventWithLive("Page_main", 2101, "button_beginnersupport", params);
                dismiss();
                break;
            case R.id.tb_homepage_notice_close:
                dismiss();
                break;
        }
    }
}
