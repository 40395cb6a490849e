/*
 * Builds the bottom bar used in fandom rooms from its own layout and sends three clicks to the
 * presenter. The goods entry opens the product list, the comment entry opens the input method with
 * a prefix from the wish-list module, and the share image opens sharing. The share toggling,
 * product count, show-end, replay, share-icon and skin callbacks are empty here, so they leave
 * this bar unchanged. Only the case animations, hint text, hide and view lookup act on the views.
 */
package com.taobao.taolive.room.ui.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AnimationUtils;
import com.valtebex.taolive.sdk.model.common.FandomInfo;

import java.util.HashMap;

public class FandomBottomBarView extends BaseBottomBar {

    /**
     * 底部中间发布按钮
     */
    private TextView mChatBtn;

    /**
     * 商品列表部分
     */
    private FrameLayout mAuctionLayout;

    /**
     * 心愿单入口
     */
    private View mMsgEditBtn;

    public FandomBottomBarView(BottomBarContract.IChatBottomBarPresent present, Context context, ViewStub stub) {
        super(present, context, stub);
        // With no content view the constructor stops before any lookup and the fields stay null;
        // getFavorCountStub checks for that case.
        if (mContentView == null) {
            return;
        }

        mAuctionLayout = (FrameLayout) mContentView.findViewById(R.id.taolive_product_switch_btn);
        mMsgEditBtn = mContentView.findViewById(R.id.taolive_chat_msg_btn);
        mChatBtn = (TextView) mContentView.findViewById(R.id.taolive_chat_btn_text);

        mAuctionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresent != null) {
                    mPresent.showProductList();
                }
            }
        });
        mMsgEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
                // The prefix starts as an empty string and is replaced by the wish-list
                // commentPrefix only when the fandom info, its modules and the wish list are all
                // present; that prefix may itself be null.
                String editTips = "";
                if (fandomInfo != null && fandomInfo.modules != null && fandomInfo.modules.wishList != null) {
                    editTips = fandomInfo.modules.wishList.commentPrefix;
                }
                if (mPresent != null) {
                    mPresent.showInputMethod(editTips);
                }
            }
        });
        // The share button is not kept in a field; its listener is attached straight to the
        // looked-up view.
        mContentView.findViewById(R.id.taolive_share_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresent != null) {
                    mPresent.showShare(null);
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.taolive_frame_fandom_bottombar;
    }

    @Override
    public void onShowShares() {

    }

    @Override
    public void onResetShares() {

    }

    @Override
    public void onUpdateProductNum(int num) {

    }

    @Override
    public ViewStub getFavorCountStub() {
        // Returns null when no content view was built.
        if (mContentView != null) {
            return (ViewStub) mContentView.findViewById(R.id.taolive_favor_count_stub);
        }
        return null;
    }

    @Override
    public void onShowCaseAnim(View caseView) {
        //商品飘动效果
        AnimationUtils.startAuctionShowAnimation(mAuctionLayout, caseView);
    }

    @Override
    public void onHideCaseAnim(View caseView) {
        AnimationUtils.startAuctionCloseAnimation(caseView, mAuctionLayout);
    }

    @Override
    public void onShowEnd() {

    }

    @Override
    public void onShowReplay() {

    }

    @Override
    public void hide() {
        if (mContentView != null) {
            mContentView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getViewByName(String name) {
        // Only goods and commentInput map to views here; "more" and any other name give null.
        View targetView = null;
        if ("goods".equals(name)) {
            targetView = mAuctionLayout;
        } else if ("commentInput".equals(name)) {
            targetView = mMsgEditBtn;
        }
        return targetView;
    }

    @Override
    public void setHint(String msg) {
        // Null or empty hints leave the current text.
        if (!TextUtils.isEmpty(msg) && mChatBtn != null) {
            mChatBtn.setText(msg);
        }
    }

    @Override
    public void updateShareIcon(String url) {

    }

    @Override
    public void setUpSkin(HashMap<String, String> skinJson) {

    }
}
