package com.taobao.live4anchor.bindingview.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.R;
import com.taobao.pelrerix_common.utils.CountFormatter;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The live page's new header (layout_header2): the anchor's avatar and nick from the video info,
 * and the watch count. Like the binding views it is made on the application context.
 */
public class TopComponent {

    private FrameLayout mView;
    private TUrlImageView mAvatar;
    private TextView mNick;
    private TextView mWatchCount;

    public View getView() {
        if (mView == null) {
            mView = new FrameLayout(SystemUtils.sApplication);
        }
        return mView;
    }

    /** Builds the header's views into the component's view. */
    public void init() {
        Context context = getView().getContext();
        int avatarSize = (int) (32 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        mAvatar = new TUrlImageView(context);
        mAvatar.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);
        layout.addView(mAvatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(avatarSize / 4, 0, 0, 0);
        mNick = new TextView(context);
        mNick.setTextColor(0xFFFFFFFF);
        mWatchCount = new TextView(context);
        mWatchCount.setTextColor(0xCCFFFFFF);
        texts.addView(mNick);
        texts.addView(mWatchCount);
        layout.addView(texts);
        mView.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Binds the video info (as JSON): the broadcaster's head image and name. */
    public void bindData(JSONObject info) {
        JSONObject broadCaster = info == null ? null : info.getJSONObject("broadCaster");
        if (broadCaster == null || mNick == null) {
            return;
        }
        mAvatar.asyncSetImageUrl(broadCaster.getString("headImg"));
        mNick.setText(broadCaster.getString("accountName"));
    }

    public void updateWatchCount(int watchCount) {
        if (mWatchCount != null) {
            mWatchCount.setText(CountFormatter.formatCount(watchCount) + "观看");
        }
    }

    /** Takes the header's views out of the page. */
    public void release() {
        if (mView != null) {
            mView.removeAllViews();
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        mAvatar = null;
        mNick = null;
        mWatchCount = null;
    }
}
