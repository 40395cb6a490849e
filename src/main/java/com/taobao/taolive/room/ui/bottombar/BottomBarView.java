/*
 * Builds the chat bottom bar of a live room from the content view inflated by the base class. The
 * constructor looks up the comment entry, goods entry, share, more, close-more and optional
 * minimise buttons and sends their clicks to the presenter. It then overrides sizes, paddings,
 * icons and colours in code. Later callbacks rename the goods entry by count, toggle the
 * more/close-more pair, hide the comment entry at show end or in some replays, and run the goods
 * fly-in and fly-out animations. The more and close-more buttons act as a pair: each click or
 * reset leaves one shown and the other gone.
 */
package com.taobao.taolive.room.ui.bottombar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.AnimationUtils;
import com.taobao.taolive.room.utils.TaoLiveRoomSharedPreferencesHelper;
import com.taobao.taolive.room.utils.TrackUtils;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;

/**
 * 底部聊天栏
 */
public class BottomBarView extends BaseBottomBar {

    /**  底部中间发布按钮 */
    private View mMsgEditBtn;
    /**
     * Text view inside the comment entry; setHint writes into it and the constructor recolours it.
     */
    private TextView mChatTV;

    /** 商品列表部分 */
    private FrameLayout mAuctionLayout;
    /**
     * Shows the goods count, or a named label when the count is zero; see onUpdateProductNum.
     */
    private TextView mAuctionNum;
    private ImageView mAuctionImg;

    /**
     * Share icon, a bundled drawable by default, replaced by a remote image when updateShareIcon
     * gets a non-empty URL.
     */
    private AliUrlImageView mShareBtn;
    /**
     * Calls showShares on click and swaps with mCloseSharesBtn, so after any click only one of the
     * pair is visible.
     */
    private ImageView mSharesBtn;
    private ImageView mCloseSharesBtn;
    /**     最小化窗口按钮   */
    private AliUrlImageView mMinScreenBtn;
    /**
     * Container found by the same id that onShowEnd hides; onShowShares widens it and
     * getViewByName returns it for the name "more".
     */
    private View mBtnMore;

    public BottomBarView(BottomBarContract.IChatBottomBarPresent present, Context context, ViewStub stub) {
        super(present, context, stub);
        // The base class may leave mContentView null; then every view field here stays null and no
        // listener is attached.
        if (mContentView == null) {
            return;
        }

        mMsgEditBtn = mContentView.findViewById(R.id.taolive_chat_msg_btn);
        mAuctionLayout = (FrameLayout) mContentView.findViewById(R.id.taolive_product_switch_btn);
        //黑名单房间类型隐藏商品入口
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // The goods entry is made INVISIBLE rather than GONE for rooms whose newRoomType the
        // globals report as blacklisted, so it keeps its place in the layout; a missing VideoInfo
        // counts as not blacklisted.
        boolean isLuXuan = videoInfo == null ? false : PelreRixGlobals.isBlackListRoomType((int)videoInfo.newRoomType);
        if(isLuXuan){
            mAuctionLayout.setVisibility(View.INVISIBLE);
        }

        mAuctionNum = (TextView) mContentView.findViewById(R.id.taolive_product_switch_btn_text);
        mAuctionImg = (ImageView) mContentView.findViewById(R.id.taolive_product_switch_btn_img);

        mChatTV = (TextView) mContentView.findViewById(R.id.taolive_chat_btn_text);

        mBtnMore = mContentView.findViewById(R.id.rl_taolive_share);
        mShareBtn = (AliUrlImageView) mContentView.findViewById(R.id.taolive_share_img_btn);
        mSharesBtn = (ImageView) mContentView.findViewById(R.id.taolive_shares_btn);
        mCloseSharesBtn = (ImageView) mContentView.findViewById(R.id.taolive_close_shares_btn);

        mMsgEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresent.showInputMethod();
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresent != null) {
                    mPresent.showShare(null);
                }
            }
        });
        mSharesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresent != null) {
                    mPresent.showShares();
                    // The swap only happens when a presenter exists, so with no presenter the more
                    // button stays shown.
                    mSharesBtn.setVisibility(View.GONE);
                    mCloseSharesBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mCloseSharesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the more button first, then asks the presenter to close.
                mCloseSharesBtn.setVisibility(View.GONE);
                mSharesBtn.setVisibility(View.VISIBLE);
                mPresent.closeShares();
            }
        });
        mAuctionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresent != null) {
                    mPresent.showProductList();
                }
            }
        });

        // The minimise button is set up only when the global switch allows it; otherwise
        // mMinScreenBtn stays null, which the drawable step at the end checks.
        if (PelreRixGlobals.openMinScreen()) {
            mMinScreenBtn = (AliUrlImageView) mContentView.findViewById(R.id.taolive_min_screen_btn);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMinScreenBtn.getLayoutParams();
            // Width is forced to 39 dp, converted to pixels for this device.
            layoutParams.width = AndroidUtils.dip2px(context, 39);
            mMinScreenBtn.setLayoutParams(layoutParams);

            mMinScreenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click broadcasts the mini-live event, records a click track and stores
                    // true under the taolive_mini_zoom_btn preference key.
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.room.show_global_miniLive");
                    TrackUtils.trackBtnWithExtras("ZoomToMiniPlay");
                    TaoLiveRoomSharedPreferencesHelper.setBoolean("taolive_mini_zoom_btn", true);
                }
            });
            // The show track is sent once per constructed bar, whether or not the button is ever
            // tapped.
            TrackUtils.trackShow("Show_ZoomToMiniPlay", null);
        }

        // TextView.setTextSize(float) takes scaled pixels, so the count is 15 sp and is pushed 10
        // dp down from the top.
        mAuctionNum.setTextSize(15);
        mAuctionNum.setPadding(0, AndroidUtils.dip2px(context, 10), 0, 0);

        mShareBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.taolive_icon_share_new));

        mSharesBtn.setImageResource(R.drawable.taolive_room_bottombar_more_new);
        mCloseSharesBtn.setImageResource(R.drawable.taolive_room_bottombar_close_new);
        mAuctionImg.setVisibility(View.VISIBLE);
        mAuctionImg.setImageResource(R.drawable.taolive_icon_goods_package_new);

        mMsgEditBtn.setBackgroundResource(R.drawable.taolive_room_bottombar_edittext);
        // One 12 dp value, in pixels, is reused as horizontal padding for the comment entry and
        // the back-to-live view and as the bottom padding of the whole bar.
        int paddingHor = AndroidUtils.dip2px(context, 12);
        mMsgEditBtn.setPadding(paddingHor,0,paddingHor,0 );
        // The divider beside the comment text is hidden but keeps its space.
        mContentView.findViewById(R.id.taolive_chat_btn_text_line).setVisibility(View.INVISIBLE);
        mContentView.setPadding(0,0,0,paddingHor);
        mChatTV.setTextColor(mContext.getResources().getColor(R.color.taolive_chat_btn_text_text_color));

        // mBackToLive comes from the base class; its params are cast to RelativeLayout params and
        // given a 3 dp bottom margin and a 39 dp height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBackToLive.getLayoutParams();
        layoutParams.bottomMargin = AndroidUtils.dip2px(mContext, 3);
        layoutParams.height = AndroidUtils.dip2px(mContext, 39);
        mBackToLive.setLayoutParams(layoutParams);
        mBackToLive.setBackgroundResource(R.drawable.taolive_timeplay_back_to_live_btn_new);
        mBackToLive.setPadding(paddingHor,0,paddingHor,0);


        if (mMinScreenBtn != null) {
            Drawable drawable;
            // Context.getDrawable exists from API 21; older releases go through
            // Resources.getDrawable.
            if(Build.VERSION.SDK_INT >= 21){
                drawable = mContext.getDrawable(R.drawable.taolive_room_min_screen);
            }else{
                drawable = mContext.getResources().getDrawable(R.drawable.taolive_room_min_screen);
            }
            mMinScreenBtn.setImageDrawable(drawable);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.taolive_frame_bottombar;
    }

    @Override
    public void onUpdateProductNum(int num) {
        // Zero shows the goods-package label string; any other value, negatives included, is shown
        // as decimal text, so 12 gives "12".
        if (num == 0) {
            mAuctionNum.setText(mAuctionNum.getContext().getString(R.string.taolive_goodpackage_name));
        } else {
            mAuctionNum.setText(String.valueOf(num));
        }
    }

    @Override
    public ViewStub getFavorCountStub() {
        // Looked up on each call rather than cached.
        return (ViewStub) mContentView.findViewById(R.id.taolive_favor_count_stub);
    }

    @Override
    public void onShowShares() {
        // Widens the more container to 39 dp, then shows the more button; each step is skipped if
        // its view is null.
        if (mBtnMore != null) {
            ViewGroup.LayoutParams layoutParams = mBtnMore.getLayoutParams();
            layoutParams.width = AndroidUtils.dip2px(mContext, 39);
            mBtnMore.setLayoutParams(layoutParams);
        }

        if (mSharesBtn != null) {
            mSharesBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResetShares() {
        // Returns the pair to its closed state (close-more gone, more shown), then tells the
        // presenter to close.
        if (mCloseSharesBtn != null) {
            mCloseSharesBtn.setVisibility(View.GONE);
        }
        if (mSharesBtn != null) {
            mSharesBtn.setVisibility(View.VISIBLE);
        }
        if (mPresent != null) {
            mPresent.closeShares();
        }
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
        // At show end the comment entry is removed, the share button gets a right-align rule, and
        // the more container is hidden.
        mMsgEditBtn.setVisibility(View.GONE);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mShareBtn.getLayoutParams();
        if (relativeParams != null) {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Looked up again by id instead of using mBtnMore, which was found with the same id.
        View rltTaoliveShare = mContentView.findViewById(R.id.rl_taolive_share);
        if(rltTaoliveShare != null){
            rltTaoliveShare.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowReplay() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // In replay the comment entry is hidden unless both fetching and publishing comments use
        // Mtop; with no VideoInfo it is left as is.
        if (videoInfo != null && (!videoInfo.fetchCommentsUseMtop || !videoInfo.publishCommentsUseMtop)) {
            mMsgEditBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the bar's space in the parent, so neighbouring views do not shift.
        if (mContentView != null) {
            mContentView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void show() {
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getViewByName(String name) {
        // Maps fixed names to views: goods, commentInput and more; any other name, or null, gives
        // null.
        View targetView = null;
        if ("goods".equals(name)) {
            targetView = mAuctionLayout;
        } else if ("commentInput".equals(name)) {
            targetView = mMsgEditBtn;
        } else if ("more".equals(name)) {
            targetView = mBtnMore;
        }
        return targetView;
    }

    @Override
    public void setHint(String msg) {
        // Null or empty hints are ignored, so the previous text stays.
        if (!TextUtils.isEmpty(msg) && mChatTV != null) {
            mChatTV.setText(msg);
        }
    }

    @Override
    public void updateShareIcon(String url) {
        // A null or empty URL restores the bundled share drawable.
        if (!TextUtils.isEmpty(url)) {
            mShareBtn.setImageUrl(url);
        } else {
            mShareBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.taolive_icon_share_new));
        }
    }

    @Override
    public void setUpSkin(HashMap<String, String> skinJson) {
    }
}
