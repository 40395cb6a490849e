/*
 * Builds the half-screen chat bottom bar, whose root view is cast once to a ViewGroup that every
 * lookup uses. The constructor points the product entry and the chat entry at the presenter. When
 * the logged-in user is the broadcaster of the current video, it relabels the product entry with
 * the chat-with-fans text. Later calls rename the product entry by count, hide the chat entry at
 * show end, recolour it from skin data and animate it against a case view; the share callbacks do
 * nothing.
 */
package com.taobao.taolive.room.ui.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AnimationUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;

/**
 * 底部聊天栏
 */
public class HalfScreenBottomBarView extends BaseBottomBar {

    /**
     * Log tag for skin colour parse failures.
     */
    private static final String TAG = "HalfScreenBottomBarView";

    /**
     * 底部中间发布按钮
     */
    private TextView mTvChat;
    /**
     * 商品列表入口
     */
    private TextView mTvProduct;
    /**
     * Same object as mContentView, cast once so show, hide and the stub lookup use it.
     */
    private ViewGroup mRootGroup;

    public HalfScreenBottomBarView(BottomBarContract.IChatBottomBarPresent present, Context context, ViewStub stub) {
        super(present, context, stub);
        if (mContentView == null) {
            return;
        }

        mRootGroup = (ViewGroup) mContentView;
        mTvProduct = (TextView) mRootGroup.findViewById(R.id.taolive_product_switch_btn);
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // TextUtils.equals treats two null ids as equal; if the product view, VideoInfo or
        // broadcaster is missing, the layout's label stays.
        if (mTvProduct != null && videoInfo != null && videoInfo.broadCaster != null) {
            if (TextUtils.equals(UserAccountAdapter.getLoginAdapter().getUserId(),videoInfo.broadCaster.accountId)) {
                mTvProduct.setText(R.string.taolive_chat_with_fans_text);
            }
        }

        mTvProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresent.showProductList();
            }
        });

        mTvChat = (TextView) mRootGroup.findViewById(R.id.taolive_chat_msg_btn);
        mTvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresent.showInputMethod();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.taolive_halfscreen_chat_bottom_bar;
    }

    @Override
    public void onShowShares() {

    }

    @Override
    public void onResetShares() {

    }

    @Override
    public void onUpdateProductNum(int num) {
        if (mTvProduct != null) {
            // Zero shows the goods-package label; otherwise the count fills the taolive_video_item
            // format string, so 5 is passed in as "5".
            if (num == 0) {
                mTvProduct.setText(mContext.getString(R.string.taolive_goodpackage_name));
            } else {
                mTvProduct.setText(mContext.getString(R.string.taolive_video_item, "" + num));
            }
        }
    }

    @Override
    public ViewStub getFavorCountStub() {
        if (mRootGroup != null) {
            return (ViewStub) mRootGroup.findViewById(R.id.taolive_favor_count_stub);
        }
        return null;
    }

    @Override
    public void onShowCaseAnim(View caseView) {
        //商品飘动效果
        AnimationUtils.startAuctionShowAnimation(mTvProduct, caseView);
    }

    @Override
    public void onHideCaseAnim(View caseView) {
        AnimationUtils.startAuctionCloseAnimation(caseView, mTvProduct);
    }

    @Override
    public void onShowEnd() {
        // Show end removes only the chat entry; the product entry stays.
        if (mTvChat != null) {
            mTvChat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowReplay() {
    }

    @Override
    public void hide() {
        if (mRootGroup != null) {
            mRootGroup.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void show() {
        if (mRootGroup != null) {
            mRootGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getViewByName(String name) {
        View targetView = null;
        // Only goods and commentInput map to views; any other name gives null.
        if ("goods".equals(name)) {
            targetView = mTvProduct;
        } else if ("commentInput".equals(name)) {
            targetView = mTvChat;
        }
        return targetView;
    }

    @Override
    public void setUpSkin(HashMap<String, String> skinJson) {
        // A non-empty backgroundColor is parsed with Color.parseColor, so "#FF0000" gives opaque
        // red; an unknown format throws, the error is logged and the old background stays. Null
        // skin data, or a missing or empty colour, resets to the anchor red resource.
        if (skinJson != null && !TextUtils.isEmpty(skinJson.get("backgroundColor"))) {
            try {
                mTvProduct.setBackgroundColor(Color.parseColor(skinJson.get("backgroundColor")));
            } catch (Exception e) {
                TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, e.getMessage());
            }
        } else {
            mTvProduct.setBackgroundResource(R.color.taolive_anchor_red);
        }
    }

    @Override
    public void setHint(String msg) {
        // Null or empty hints leave the current text.
        if (!TextUtils.isEmpty(msg) && mTvChat != null) {
            mTvChat.setText(msg);
        }
    }

    @Override
    public void updateShareIcon(String url) {

    }
}
