/*
 * Binds the shares button layout to a presenter. Tapping jianbao, link live or the gift list hides
 * the button frame and hands the action on: the first two go to the presenter and the gift list
 * goes to the event bus. A separate cover view is shown at construction and closes the frame when
 * tapped. The visibility methods switch the frame and the cover together.
 */
package com.taobao.taolive.room.ui.screenrecord.sharesbtn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class SharesBtnView implements ISharesBtnContract.ISharesBtnView {
    private static final String TAG = "SharesBtnView";
    private ISharesBtnContract.ISharesBtnPresent mPresent;
    private ViewGroup mRootView;
    private TextView mLinkLive;
    private View mTvJianbao;
    private TextView mGiftListBtn;
    private View mCover;

    public SharesBtnView(ISharesBtnContract.ISharesBtnPresent present, ViewGroup rootView,View coverView) {
        // With no root view the constructor returns here and leaves every field null.
        if (rootView == null) {
            return;
        }
        mPresent = present;
        this.mRootView = rootView;
        // The frame is made visible as soon as it is bound, before any flag is applied.
        mRootView.setVisibility(View.VISIBLE);
        mTvJianbao = mRootView.findViewById(R.id.taolive_jianbao_btn);
        mTvJianbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresent != null) {
                    mPresent.startJianbao();
                }
                // Only the frame is hidden here; the cover keeps its state until one of the
                // visibility methods runs.
                mRootView.setVisibility(View.GONE);
            }
        });

        mLinkLive = (TextView) mRootView.findViewById(R.id.taolive_linklive_btn);
        mLinkLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresent != null) {
                    mPresent.startLinkLive();
                }
                mRootView.setVisibility(View.GONE);
            }
        });

        mGiftListBtn = (TextView) mRootView.findViewById(R.id.taolive_gift_list_text_btn);
        // The gift button shows only when the config enables gifts and the adapter supports the
        // "gift" function; otherwise it is GONE and takes no space.
        mGiftListBtn.setVisibility((TaoLiveConfig.showGift() && TLiveAdapter.getInstance()
            .isSupportFunction("gift")) ? View.VISIBLE : View.GONE);
        mGiftListBtn.setText(TaoLiveConfig.getGiftBtnShowStr());
        mGiftListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, this one does not go through the presenter and
                // posts its event directly.
                mRootView.setVisibility(View.GONE);
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.show_gift_list_window");
            }
        });

        mCover = coverView;
        if(mCover != null){
            // The cover is shown together with the frame, and tapping it acts like the close
            // event.
            mCover.setVisibility(View.VISIBLE);
            mCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseSharesBtn();
                }
            });
        }
    }

    @Override
    public void enableLinkLive(boolean status) {
        if (status) {
            mLinkLive.setVisibility(View.VISIBLE);
        } else {
            mLinkLive.setVisibility(View.GONE);
        }
    }

    @Override
    public void enableJianbao(boolean status) {
        mTvJianbao.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCloseSharesBtn() {
        if(mRootView != null){
            mRootView.setVisibility(View.GONE);
        }
        if(mCover != null){
            mCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowSharesBtn() {
        if(mRootView != null){
            mRootView.setVisibility(View.VISIBLE);
        }
        if(mCover != null){
            // Showing the frame again leaves the cover hidden, so the cover is visible only from
            // construction until the first close, show or destroy.
            mCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if(mRootView != null){
            mRootView.setVisibility(View.GONE);
        }
        if(mCover != null){
            mCover.setVisibility(View.GONE);
        }
    }
}
