/*
 * Inflates a small tap target from a ViewStub near the parent's left edge, shows the image from
 * PelreRixGlobals.sBackwardUrlImg, and on a tap navigates to PelreRixGlobals.sBackwardUrl.
 * initView sets the size and position, binds the image and click handler through init, and records
 * a show event. destroy acts only after initView has inflated the view.
 */
package com.taobao.taolive.room.ui.rightmid;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.TrackUtils;

public class RightBackwardTipsController {
    private AliUrlImageView imageView;
    private View mContentView;
    private Context mContext;

    public RightBackwardTipsController(Context context) {
        this.mContext = context;
    }

    public View initView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_frame_right_backward_tips);
            this.mContentView = viewStub.inflate();
            // The view is 38×34 dp. Rule 9 is RelativeLayout.ALIGN_PARENT_LEFT. The top margin is
            // 4/7 of the screen max width, multiplied before dividing to keep integer precision: a
            // width of 1080 gives 4320 / 7 = 617 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AndroidUtils.dip2px(this.mContext, 38.0f), AndroidUtils.dip2px(this.mContext, 34.0f));
            params.addRule(9);
            params.topMargin = (AndroidUtils.getScreenMaxWidth() * 4) / 7;
            this.mContentView.setLayoutParams(params);
            init();
            TrackUtils.trackShow("backward_tip_show", null);
        }
        return mContentView;
    }

    /**
     * Hides the view and detaches it from its parent. Nothing happens if initView never inflated
     * it.
     */
    public void destroy() {
        if (this.mContentView != null) {
            this.mContentView.setVisibility(View.GONE);
            ViewParent viewParent = this.mContentView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(this.mContentView);
            }
        }
    }

    private void init() {
        if (this.mContentView != null) {
            // The image is bound only when the URL is non-empty. Otherwise the layout's own
            // content stays.
            if (!TextUtils.isEmpty(PelreRixGlobals.sBackwardUrlImg)) {
                imageView = (AliUrlImageView) this.mContentView.findViewById(R.id.taolive_frame_right_backward_tips_img);
                imageView.setCircleView();
                imageView.setImageUrl(PelreRixGlobals.sBackwardUrlImg);
            }
            this.mContentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (PelreRixGlobals.sBackwardUrl != null) {
                        // The global URL is rewritten in place, so every later tap also carries
                        // backwardSwitch=false. The key forceRefresh with the value true is then
                        // passed to ActionUtils.getUrlByKey. With a null URL a tap does nothing.
                        if (PelreRixGlobals.sBackwardUrl.contains("backwardSwitch=true")) {
                            PelreRixGlobals.sBackwardUrl = PelreRixGlobals.sBackwardUrl.replace("backwardSwitch=true", "backwardSwitch=false");
                        }
                        NavUtils.nav(RightBackwardTipsController.this.mContext, ActionUtils.getUrlByKey(PelreRixGlobals.sBackwardUrl, "forceRefresh", "true"));
                        TrackUtils.trackBtnWithExtras("backward_tip_click");
                    }
                }
            });
        }
    }
}
