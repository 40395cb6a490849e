/*
 * Inflates a bottom bar from a ViewStub with a layout chosen by the subclass, then shows either
 * the chat button or a back-to-live button depending on the current VideoInfo and player state.
 * The constructor runs checkTimePlayMode once. For status 1 with both feature flags on, it asks
 * LiveDetailMessInfo for a live id; otherwise it checks whether the player is in time-shift with
 * status 0 or 3. showBackLiveBtn and hideBackLiveBtn switch the two buttons. They record mLiveId
 * and mTimeShiftStart, which backToLive reads when the button is tapped.
 */
package com.taobao.taolive.room.ui.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.gardelix.adapter.UserAccountAdapter;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponse;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponseData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.valtebex.taolive.sdk.utils.VideoStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用底部栏
 */
public abstract class BaseBottomBar implements BottomBarContract.IChatBottomBarView {
    protected Context mContext;
    protected BottomBarContract.IChatBottomBarPresent mPresent;
    protected View mContentView;
    protected View mBackToLive;
    private View mChatView;
    private TextView mBackToLiveText;
    private AliUrlImageView mBackToLiveImg;

    /**
     * Set when the back-to-live button goes from hidden to visible; backToLive subtracts it from
     * the click time, so a button shown at 10000 ms and tapped at 13500 ms reports a duration of
     * "3500".
     */
    private long mTimeShiftStart;
    /**
     * Filled only from a non-empty hasLive in the mess info response and cleared on error or an
     * empty response; only the status-1 branch of backToLive reads it.
     */
    private String mLiveId;

    /**
     * Called from the constructor, so a subclass must not depend on its own instance fields here,
     * because they are not yet initialized at that point.
     */
    protected abstract int getLayoutRes();

    public BaseBottomBar(BottomBarContract.IChatBottomBarPresent present, Context context, ViewStub viewStub) {
        mPresent = present;
        mContext = context;
        // Without a stub nothing is inflated and checkTimePlayMode is skipped, so every view field
        // stays null; each later method checks for that.
        if (viewStub == null) {
            return;
        }
        viewStub.setLayoutResource(getLayoutRes());
        mContentView = viewStub.inflate();
        mChatView = mContentView.findViewById(R.id.taolive_chat_msg_btn);
        mBackToLive = mContentView.findViewById(R.id.taolive_timeplay_back_to_live);
        mBackToLiveImg = (AliUrlImageView) mContentView.findViewById(R.id.pelrerix_icon_back_to_live_img);
        mBackToLiveText = (TextView)mContentView.findViewById(R.id.pelrerix_icon_back_to_live_text);
        // The button starts hidden and only appears once checkTimePlayMode or
        // updateTimeshiftStataus decides to show it.
        if (null != mBackToLive) {
            mBackToLive.setVisibility(View.GONE);
            mBackToLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backToLive();
                }
            });
        }
        checkTimePlayMode();
    }

    @Override
    public void show() {
        if (null != mContentView) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (null != mContentView) {
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Both flags must be on for a status-1 video to trigger the network lookup; with either flag
     * off, status 1 falls through to the time-shift check, which hides the button.
     */
    private boolean  showBackToLive() {
        return PelreRixGlobals.useSjsdItemId() && TaoLiveConfig.enableEnableNewReplayStyle();
    }


    @Override
    public void checkTimePlayMode() {
        final VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (null != videoInfo && null != videoInfo.broadCaster) {
            if (videoInfo.status == 1 && showBackToLive()) {
                // The lookup is asynchronous, so the chat button stays as it is until a callback
                // decides.
                LiveDetailMessInfo.getInstance().getMessInfo(new INetworkListener() {
                    @Override
                    public void onSuccess(int type, NetResponse result, NetBaseOutDo baseOutDo, Object
                            extra) {
                        // A response of any other type changes nothing, leaving both buttons and
                        // mLiveId as they were.
                        if (baseOutDo instanceof LiveDetailMessinfoResponse) {
                            LiveDetailMessinfoResponseData data = ((LiveDetailMessinfoResponse)baseOutDo).getData();
                            // A missing or empty hasLive means there is no live to return to, so
                            // the chat button is restored.
                            if (null == data || TextUtils.isEmpty(data.hasLive)) {
                                hideBackLiveBtn();
                                mLiveId = null;
                            } else {
                                mLiveId = data.hasLive;
                                showBackLiveBtn(videoInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(int type, NetResponse result, Object extra) {
                            hideBackLiveBtn();
                            mLiveId = null;
                    }

                    @Override
                    public void onSystemError(int type, NetResponse result, Object extra) {
                        hideBackLiveBtn();
                        mLiveId = null;
                    }
                });
            } else {
                // The button shows only while the player reports time-shift and status is 0 or 3;
                // any other combination restores the chat button.
                if ( (VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS ) &&
                        (videoInfo.status == 0 || videoInfo.status == 3) ) {
                    showBackLiveBtn(videoInfo);
                } else {
                    hideBackLiveBtn();
                }
            }
        }
    }

    /**
     * Runs the same time-shift check as checkTimePlayMode without the network lookup, so here a
     * status-1 video always ends with the button hidden.
     */
    @Override
    public void updateTimeshiftStataus() {
        final VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (null != videoInfo && null != videoInfo.broadCaster) {
            if ((VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS) &&
                    (videoInfo.status == 0 || videoInfo.status == 3)) {
                showBackLiveBtn(videoInfo);
            } else {
                hideBackLiveBtn();
            }
        }
    }

    /**
     * This does not reset mTimeShiftStart; the next hidden-to-visible transition in
     * showBackLiveBtn overwrites it.
     */
    private void hideBackLiveBtn(){
        if (null != mChatView) {
            mChatView.setVisibility(View.VISIBLE);
        }
        if (null != mBackToLive) {
            mBackToLive.setVisibility(View.GONE);
        }
    }

    private void showBackLiveBtn(final VideoInfo videoInfo) {
        if (null == videoInfo)
            return;
        if (null != mChatView) {
            mChatView.setVisibility(View.GONE);
        }
        if (null != mBackToLive) {
            // The start time and the show event are recorded only on a hidden-to-visible
            // transition, so repeated calls while it is visible neither restart the duration nor
            // track twice.
            if (mBackToLive.getVisibility() != View.VISIBLE) {
                mTimeShiftStart = System.currentTimeMillis();
                mBackToLive.setVisibility(View.VISIBLE);
                HashMap<String, String> tapArgs = new HashMap<>();
                if (videoInfo.broadCaster != null) {
                    tapArgs.put("account_id", videoInfo.broadCaster.accountId);
                }
                tapArgs.put("feed_id", videoInfo.liveId);
                tapArgs.put("istimeshift", "1");
                tapArgs.put("item_id", PelreRixGlobals.getTimePlayVideoItem());
                tapArgs.put("show_time", Long.toString(System.currentTimeMillis()));
                //Show-Gotolive
                TrackUtils.trackShow("Show-Gotolive", tapArgs);
            }
        }

        // Text and icon depend on status. Status 1 loads a remote image URL from the resource URL
        // provider, skipping auto-size, and tracks its show event on every call. Other statuses
        // use a local drawable.
        if (videoInfo.status == 1) {
            if (null != mBackToLiveText) {
                mBackToLiveText.setText(mContext.getResources().getText(R.string.taolive_timeplay_back_to_live_1_new));
            }
            if(null != mBackToLiveImg && UserAccountAdapter.getResourceUrlProvider() != null) {
                mBackToLiveImg.setSkipAutoSize(true);
                mBackToLiveImg.setImageUrl(UserAccountAdapter.getResourceUrlProvider().getDrawableUrl(R.drawable.taolive_replay1));
            }
            TrackUtils.trackShow("Show-PlaybackToLive", null);
        } else {
            if (null != mBackToLiveText) {
                mBackToLiveText.setText(mContext.getResources().getText(R.string.taolive_timeplay_back_to_live_new));
            }
            if (null != mBackToLiveImg) {
                mBackToLiveImg.setSkipAutoSize(false);
                mBackToLiveImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pelrerix_icon_back_to_live));
            }
        }
    }

    /**
     * Does nothing when there is no video info or no broadcaster.
     */
    private void backToLive() {
        final VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (null != videoInfo && null != videoInfo.broadCaster) {
            if (videoInfo.status == 1) {
                // The live URL from ActionUtils is extended with extra query parameters joined by
                // '&'.
                NavUtils.nav(mContext, ActionUtils.getLiveUrl(mLiveId) + "&livesource=PlayBackToLive&backwardSwitch=true");
                TrackUtils.trackBtnWithExtras("PlaybackToLive");
            } else {
                Map<String, String> args = new HashMap<>();
                if (videoInfo != null) {
                    if (videoInfo.broadCaster != null) {
                        args.put("account_id", videoInfo.broadCaster.accountId);
                    }
                    args.put("feed_id", videoInfo.liveId);
                }
                args.put("istimeshift", "1");
                // Measures from when the button last became visible to this click, because
                // showBackLiveBtn set mTimeShiftStart on that transition.
                args.put("duration", (System.currentTimeMillis() - mTimeShiftStart) + "");
                args.put("item_id", PelreRixGlobals.getTimePlayVideoItem());
                args.put("click_time", Long.toString(System.currentTimeMillis()));
                TrackUtils.trackBtnWithExtras("Gotolive", args);
                Toast toast = Toast.makeText(mContext, R.string.taolive_timeplay_back_to_toast3, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // This only posts the event; switching the player back to live is left to whoever
                // listens for this name on EventBus2.
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.backToLive");
            }
        }
    }
}
