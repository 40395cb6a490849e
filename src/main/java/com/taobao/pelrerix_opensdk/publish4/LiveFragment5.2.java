package com.taobao.pelrerix_opensdk.publish4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.lib.event.bus.EventCenter;
import com.valtebex.lib.event.bus.EventObserver;
import com.valtebex.taolive.sdk.model.LiveUserBlacklist;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.bindingview.component.TopComponent;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.CountFormatter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.greenNew.InfoPopWindow;
import com.taobao.pelrerix_opensdk.nps.NpsEventRecorder;
import com.taobao.pelrerix_opensdk.publish4.utils.CommonParamsHelper;
import com.taobao.tblive_opensdk.publish4.guide.GuideTracker;
import com.taobao.tblive_opensdk.publish4.guide.TrialGuide;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback, View.OnClickListener,
        EventObserver, ToolItemUpdateListener {

    /**
     * 无跳转
     */
    public static int JumpType_None = 1;
    /**
     * 跳转到上播页
     */
    public static int JumpType_StartLivePage = 2;
    /**
     * 跳转到结束页
     */
    public static int JumpType_EndPage = 3;
    protected View root;
    protected int mItemNum = 0;    // 购物车宝贝数量
    protected long mWatchCount; // 用户看过数
    protected long mOnlineCount; // 在线人数
    protected long mFavorCount; // 点赞数

    private boolean enableNewKMPView;
    protected View mTvGoods;
    protected TextView mTvAnchorId;
    protected TextView mTvAnchorDesc;
    protected View mTvAddGoods;
    protected TextView mTvGoodsList;
    protected View mTvShare;
    protected FrameLayout mTvShareLayout;
    protected View mTvInteractive;
    protected View mTvMore;

    protected TextView mGoodsTvBadge;
    protected View mGoodsImgBadge;
    protected TextView mInteractiveTvBadge;
    protected View mInteractiveImgBadge;
    protected TextView mShareTvBadge;
    protected View mShareImgBadge;
    protected TextView mMoreTvBadge;
    protected View mMoreImgBadge;

    protected TUrlImageView mIvAnchorPhoto;
    private TopComponent topComponent;
    private View mLiveStatusLayout;

    private String mLiveID;
    private ConfirmPopupWindow mPopupWindow;
    private LivePunishFrame mLivePunishFrameAnchor;

    private String mShowLocationStr;
    private String mToken;
    private InfoPopWindow mInfoPopWindow;

    /**
     * Looks up the bottom bar buttons and badges and wires their clicks. root must already be
     * inflated. Each button's exposure event is sent once per call.
     */
    protected void initBottom() {
        mTvGoodsList = (TextView) root.findViewById(R.id.tv_goods_list);
        mTvGoodsList.setOnClickListener(this);
        // With no items the label shows "宝贝" instead of a count of zero.
        mTvGoodsList.setText(mItemNum>0?String.valueOf(mItemNum):"宝贝");
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","goodsList_EXP", null);

        mTvAddGoods = root.findViewById(R.id.tv_add_goods);
        mTvAddGoods.setOnClickListener(this);
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","addGoods_EXP", null);

        mTvGoods = root.findViewById(R.id.tv_goods);
        mTvGoods.setOnClickListener(this);
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","liveGoods_EXP", null);

        mTvInteractive = root.findViewById(R.id.tv_interactive);
        mTvInteractive.setOnClickListener(this);
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","liveInteractive_EXP", null);

        mTvShareLayout = (FrameLayout) root.findViewById(R.id.tv_share_layout);
        mTvShare = root.findViewById(R.id.tv_share);
        mTvShare.setOnClickListener(this);
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","liveShare_EXP", null);

        mTvMore = root.findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","liveMore_EXP", null);

        mGoodsTvBadge = (TextView) root.findViewById(R.id.tv_goods_badge_text);
        mGoodsImgBadge = root.findViewById(R.id.tv_goods_badge_img);
        mInteractiveTvBadge = (TextView) root.findViewById(R.id.tv_interactive_badge_text);
        mInteractiveImgBadge = root.findViewById(R.id.tv_interactive_badge_img);
        mShareTvBadge = (TextView) root.findViewById(R.id.tv_share_badge_text);
        mShareImgBadge = root.findViewById(R.id.tv_share_badge_img);
        mMoreTvBadge = (TextView) root.findViewById(R.id.tv_more_badge_text);
        mMoreImgBadge = root.findViewById(R.id.tv_more_badge_img);
    }

    protected void initHeader() {
        VideoInfo info = LiveDataHolder.getVideoInfo();
        // Exactly one header is used. The old header hides layout_header2, and the new component
        // hides layout_header.
        if (!enableNewKMPView) {
            mLiveStatusLayout = root.findViewById(R.id.rl_live_status);
            mLiveStatusLayout.setOnClickListener(this);

            mIvAnchorPhoto = (TUrlImageView) root.findViewById(R.id.iv_anchor_photo);
            mIvAnchorPhoto.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);
            if (info != null && info.broadCaster != null) {
                mIvAnchorPhoto.asyncSetImageUrl(info.broadCaster.headImg);
            }
            mTvAnchorId = (TextView) root.findViewById(R.id.id_tip_view);
            // The room number and viewer counts are filled only when live data is already loaded.
            // Otherwise the ID view keeps its layout visibility.
            if (LiveDataManager.getInstance().getLiveData() != null) {
                mTvAnchorId.setText("淘宝直播 ID:" + LiveDataManager.getInstance().getLiveData().getString("roomNum"));
                mTvAnchorId.setVisibility(View.VISIBLE);
            }
            mTvAnchorDesc = (TextView) root.findViewById(R.id.tv_anchor_desc);
            if (LiveDataManager.getInstance().getLiveData() != null) {
                updateUserCount(LiveDataManager.getInstance().getLiveData().getLong("totalJoinCount"), LiveDataManager.getInstance().getLiveData().getLong("viewCount"));
            }
            root.findViewById(R.id.tv_end_live).setOnClickListener(this);
            UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","endLive_EXP", null);

            root.findViewById(R.id.layout_header2).setVisibility(View.INVISIBLE);
        } else {
            topComponent = new TopComponent();
            FrameLayout flytTop = root.findViewById(R.id.layout_header2);
            flytTop.addView(topComponent.getView());
            topComponent.init();
            // Video info is round-tripped through a JSON string to turn it into a JSONObject for
            // the component.
            topComponent.bindData(JSONObject.parseObject(JSON.toJSONString(info)));

            View endLive = root.findViewById(R.id.tv_end_live2);
            endLive.setOnClickListener(this);
            endLive.bringToFront();
            ViewGroup.LayoutParams paramsEndLive = endLive.getLayoutParams();

            // The cast requires the end button's parent to be a FrameLayout. Any other parent type
            // throws ClassCastException here. A height of WRAP_CONTENT or MATCH_PARENT is negative
            // and would push the margin past the bar centre.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)paramsEndLive;
            // Resources.getSystem() reports the full display width, not the fragment's own width.
            // In split-screen or a narrow container the button is placed for the whole screen.
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            // vertically center the end button within a 36/375-width bar placed 12/375 width from the top
            int marginTop = 12 * screenWidth / 375 + (36*screenWidth/375 - params.height)/2;
            params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin);
            endLive.setLayoutParams(params);
            UTTracker.sendShowEvent("Page_TaobaoLiveWatch_On","endLive_EXP", null);

            root.findViewById(R.id.layout_header).setVisibility(View.INVISIBLE);
        }
    }

    protected void updateFavorCount(long count) {
        // The favour count only ever grows. A lower or stale count from a late or repeated message
        // is ignored, so the shown likes never go backwards.
        if (count > mFavorCount) {
            mFavorCount = count;
        }
    }

    protected void updateUserCount(long onlineCount, long viewCount) {
        mWatchCount = viewCount;
        mOnlineCount = onlineCount;
        if (!enableNewKMPView) {
            // Only the old header inflates mTvAnchorDesc. This branch must stay guarded by
            // enableNewKMPView, or the new layout hits a null view.
            mTvAnchorDesc.setText(CountFormatter.formatCount(mWatchCount) + "观看" + (TextUtils.isEmpty(mShowLocationStr)?"":" | " + mShowLocationStr));
        } else {
            if (topComponent != null) {
                // The cast to int silently wraps for counts above Integer.MAX_VALUE. The old
                // header path formats the full long instead.
                topComponent.updateWatchCount((int)mWatchCount);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_goods_list) {
            showItemList();
        } else if (id == R.id.tv_add_goods) {
            addNewItem();
        } else if (id == R.id.tv_share) {
            onShareClicked();
        } else if (id == R.id.tv_goods) {
            onGoodsClicked();
        } else if (id == R.id.tv_interactive) {
            onInteractiveClicked();
        } else if (id == R.id.tv_more) {
            onMoreClicked();
        } else if (id == R.id.tv_assistant || id == R.id.layout_assistant) {
            onAssistantClicked();
        } else if (id == R.id.tv_end_live || id == R.id.tv_end_live_treatment) {
            if (id == R.id.tv_end_live_treatment) {
                Map<String, String> map = new HashMap<>();
                // getSilent() decides the tracked type: true is reported as "pic&sound", false as
                // "only_pic".
                String type = LiveFragment5.getSilent() ? "pic&sound" : "only_pic";
                map.put("spm-cnt", "a21171.8904213");
                map.put("spm-url", "a21171.8904628");
                map.put("account_id", Login.getUserId());
                map.put("type", type);
                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "blackscreen_page_close_CLK", map);
            }
            onShowConfirmEndLive();
        } else if (id == R.id.tv_end_live2) {
            onShowConfirmEndLive();
        } else if (id == R.id.rl_live_status) {
            onLiveStatusClicked();
        }
    }

    private void onLiveStatusClicked() {
        if (TaoLiveOrangeConfig.isNewOnlineUserEnabled()) {
            String url = TaoLiveOrangeConfig.getNewOnlineUserOnlineUrl();
            // The pre-release environment switches to its own page address. Every other
            // environment uses the online one.
            if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                url = TaoLiveOrangeConfig.getNewOnlineUserPreUrl();
            }
            Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("liveId", mLiveID)
                    .appendQueryParameter("dataType", "generalData")
                    .build();

            Intent intent = new Intent();
            // The target URL is percent-encoded as a single value, so its own query string stays
            // inside the url parameter of the host action.
            intent.putExtra("action",
                    "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=h5&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=yes&url=" + Uri.encode(uri.toString()));
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_open_action", intent);
        }
    }

    private void onAssistantClicked() {
        // When the new online-user page is off, the assistant click falls back to switching the
        // pager to its first page. The click is tracked in both cases.
        if (TaoLiveOrangeConfig.isNewOnlineUserEnabled()) {
            String url = TaoLiveOrangeConfig.getNewOnlineUserOnlineUrl();
            if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                url = TaoLiveOrangeConfig.getNewOnlineUserPreUrl();
            }
            Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("liveId", mLiveID)
                    .appendQueryParameter("dataType", "userData")
                    .build();

            Intent intent = new Intent();
            intent.putExtra("action",
                    "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=h5&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=yes&url=" + Uri.encode(uri.toString()));
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_open_action", intent);
        } else {
            if (mPageChangeCallback != null) {
                mPageChangeCallback.setItem(0);
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        if (LiveDataManager.getInstance().getLiveData() != null) {
            // live_id is only added when live data exists, so the event may be sent without it.
            params.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
        }
        params.put("spm-cnt", "a21171.8904213");
        UTTracker.sendButtonClickEventWithMap("Page_TaobaoLiveWatch_On", "online_CLK", params);
    }

    /**
     * 点击结束直播
     */
    protected void onShowConfirmEndLive() {
        // The three linking checks run from most to least specific: multi-link, then chat room,
        // then plain link. The first active one only sends its own quit tip and stops. No end-live
        // dialog is shown while any link is active.
        if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isMultiLinking()) {
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_multi_quit_tip");
            return;
        }

        if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isChatRoomLinking()) {
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_chatroom_quit_tip");
            return;
        }

        if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isLinking()) {
            EventCenter.getInstance().sendEvent("gardelix_anchor_tool_link_quit_tip");
            return;
        }

        // A trial broadcast gets its own dialog and returns early, so the normal confirm popup is
        // never shown for trials.
        if (TrialGuide.isTrialBroadcastActive(getContext())) {
            final Dialog dialog = new Dialog(getContext(), R.style.talent_daren_dialog);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_dialog_trial_end, null);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.v_jump).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    // The jump button can fire after the fragment has detached. Bail out instead
                    // of building a window on a dead activity.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The info window is created once and reused. InfoPopWindow.type is a static
                    // field set just before construction, so it affects every later instance, not
                    // only this one.
                    if (mInfoPopWindow == null) {
                        InfoPopWindow.type = InfoPopWindow.TYPE_TRIAL;
                        mInfoPopWindow = new InfoPopWindow(getContext());
                    }
                    mInfoPopWindow.show();
                    GuideTracker.trackFlowAssistPlanButton();
                }
            });
            view.findViewById(R.id.v_end).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "endLiveButtonClick", mToken, mLiveID, null);
                    UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On","exitLive_CLK");
                    // Ending now leaves the user on the current screen (JumpType_None). The start
                    // button below ends with JumpType_StartLivePage instead.
                    onEndLive(JumpType_None);
                    // Recorded NPS events are flushed only after onEndLive has been asked to end
                    // the room.
                    NpsEventRecorder.getInstance().flush();
                    TrialGuide.dismissTrialEndGuide(getContext());
                    GuideTracker.trackEndNowButton();
                }
            });
            view.findViewById(R.id.v_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "endLiveButtonClick", mToken, mLiveID, null);
                    UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On","exitLive_CLK");
                    onEndLive(JumpType_StartLivePage);
                    NpsEventRecorder.getInstance().flush();
                    TrialGuide.dismissTrialEndGuide(getContext());
                    GuideTracker.trackGoOfficiallyStartButton();
                }
            });
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            GuideTracker.trackEndBroadcastShow();
            return;
        }
        // This local shadows the mPopupWindow field. The confirm popup is therefore never stored,
        // and onShowLiveEnd's field is left untouched.
        final ConfirmPopupWindow mPopupWindow = new ConfirmPopupWindow(getContext());
        mPopupWindow.setCanceledOnTouchOutside(false);
        mPopupWindow.setTitle("确定要结束直播吗");
        mPopupWindow.setDesc("你的观众正在赶来的路上，确定要结束直播吗？");
        // "暂时退出" only finishes the activity without calling onEndLive. The stream is left to
        // whatever the hosting activity does on finish.
        mPopupWindow.setPositiveBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View view) {
                mPopupWindow.dismiss();
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "endTmpClick");
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);
                UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On","stopLive_CLK");
                // getActivity() is not null-checked here, unlike the other dismiss paths. A click
                // after detach would throw a NullPointerException.
                getActivity().finish();
                NpsEventRecorder.getInstance().flush();
            }
        });
        mPopupWindow.setNegativeBtn("终止直播", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View view) {
                mPopupWindow.dismiss();
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "endLiveButtonClick", mToken, mLiveID, null);
                UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On","exitLive_CLK");
                // Only a real end jumps to the end page and clears the user blacklist. The
                // temporary exit keeps the blacklist.
                onEndLive(JumpType_EndPage);
                NpsEventRecorder.getInstance().flush();
                LiveUserBlacklist.getInstance().clear();
            }
        });
        mPopupWindow.show();
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        CommonParamsHelper.addCommonParams(params);
        UTTracker.sendButtonClickEventWithMap("Page_TaobaoLiveWatch_On","endLive_CLK", params);
    }

    protected void onShowLiveEnd() {
        // No "live ended" popup is shown while the punishment frame is visible. That frame takes
        // precedence.
        if (mLivePunishFrameAnchor != null && mLivePunishFrameAnchor.getView().getVisibility() == View.VISIBLE) {
            return;
        }

        mPopupWindow = new ConfirmPopupWindow(getContext());
        mPopupWindow.setCanceledOnTouchOutside(false);
        mPopupWindow.setTitle("本场直播已结束");
        mPopupWindow.setPositiveBtn("退出直播间", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View view) {
                mPopupWindow.dismiss();
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The ending page opens only when video info is still present. The activity
                // finishes either way.
                if (LiveDataHolder.getVideoInfo() != null) {
                    Nav nav = Nav.a(activity);
                    nav.b(TaoLiveOrangeConfig.getLiveEndingUrl(LiveDataHolder.getVideoInfo().liveId));
                }
                activity.finish();
            }
        });
        // The close icon is hidden and outside touches are ignored, so the exit button is the only
        // way out of this popup.
        mPopupWindow.hideCloseView();
        mPopupWindow.show();
    }
}
