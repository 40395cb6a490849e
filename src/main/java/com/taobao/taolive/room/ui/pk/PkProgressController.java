/*
 * Drives the PK score bar. It listens to the video engine for PK hot messages and parses each into
 * a game model. It then picks out this room's score and the opponent's and draws their share on a
 * 0–1000 secondary progress, with a moving indicator, score labels, type icons and a topic line.
 * Call order matters: the constructor registers the listener, initView must inflate the stub
 * before any update touches the views, setPKStatus must supply the PK id and opponent id before
 * messages are matched and scored, and onDestroy removes the listener. The last scores and PK type
 * are kept in fields so a later type change can redraw the labels.
 */
package com.taobao.taolive.room.ui.pk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.pk.PKGameModel;
import com.taobao.taolive.room.business.pk.PKGameResultModel;
import com.taobao.taolive.room.business.pk.PKInfoModel;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;

public class PkProgressController implements IPKViewLifeCycle, MessageCenter.MessageListener {
    private Context mContext;

    private ImageView mLeftAddFavorView;
    private TextView mMyAnchorScoreView;
    private TextView mOtherAnchorScoreView;
    private ImageView mRightAddFavorView;
    private LinearLayout mPkCountDownLayout;
    private TextView pkCountDownTextView;
    private TextView pkTopicTextView;
    private ProgressBar pkProgressBar;
    private FrameLayout pkIndicatorView;
    private ImageView pkIndicatorBgView;
    private String mPKStatus;
    private PKGameModel mPkGameModel;
    private String mPkId;
    private String mPkType;
    private String bUserId;
    private String mRoomId;
    private String mPKTopic;
    private RelativeLayout progressLayout;
    /**
     * Set in init; when true, progress jumps straight to its target and the add-favor animation is
     * skipped.
     */
    private boolean lowDevice = false;
    /**
     * Last scores passed to updateScoreView, reused by setPkType to redraw the labels.
     */
    private long myAnchorScore;
    private long otherAnchorScore;
    /**
     * Clamp limits on the 0–1000 scale used for the bar, so even a zero or tiny score still shows
     * 135 of 1000 on its side.
     */
    private static final int PROGRESS_MIN = 135;
    private static final int PROGRESS_MAX = 865;

    private View mContainer;

    public PkProgressController(Context context){
        mContext = context;
        init();
    }

    @Override
    public void init() {
        // Registers for the engine's message stream with a filter that passes only
        // MSG_TYPE_TAOLIVE_PK_HOT, so onMessageReceived sees just those; the registration lasts
        // until onDestroy.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2(){
            @Override
            public boolean accept(int type){
                if(type == MessageCenter.MSG_TYPE_TAOLIVE_PK_HOT){
                    return true;
                }
                return false;
            }
        });
        // Low-device mode needs both device level 2 and the PK animation switch turned off in
        // TaoLiveConfig.
        lowDevice = PelreRixGlobals.getDeviceLevel() == 2 && !TaoLiveConfig.getEnablePkAnim();
    }

    @Override
    public View initView(View defaultRootView) {
        // Only a ViewStub is inflated; any other root returns mContainer as it stands, which stays
        // null until a stub has been inflated.
        if (defaultRootView instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) defaultRootView;
            viewStub.setLayoutResource(R.layout.taolive_pk_progress_layout);
            mContainer = viewStub.inflate();
            // Must follow inflate, since every lookup below searches mContainer.
            initPKProgressView();
        }
        return mContainer;
    }

    private void initPKProgressView() {
        mLeftAddFavorView = (ImageView) mContainer.findViewById(R.id.taolive_linklive_pk_left_anchor);
        mMyAnchorScoreView = (TextView)mContainer.findViewById(R.id.taolive_pk_myanchor_score);
        mOtherAnchorScoreView = (TextView)mContainer.findViewById(R.id.taolive_pk_otheranchor_score);
        View leftFavorLayout = mContainer.findViewById(R.id.taolive_linklive_pk_left_anchor_layout);
        leftFavorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processClickFavor();
            }
        });

        mRightAddFavorView = (ImageView) mContainer.findViewById(R.id.taolive_linklive_pk_right_anchor);
        // Tapping the opponent's icon only shows a toast: the other-anchor message when status is
        // "2", otherwise the finished message.
        mRightAddFavorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toastText = mContext.getApplicationContext().getString(R.string.taolive_pk_finish);
                if (TextUtils.equals(mPKStatus, "2")) {
                    toastText = mContext.getApplicationContext().getString(R.string.taolive_pk_add_favor_other_anchor);
                }
                // Cancelling first drops the shared toast, so showToast builds a fresh one instead
                // of changing the text of one already on screen.
                ToastUtils.cancelToast();
                ToastUtils.showToast(mContext.getApplicationContext(), toastText);
            }
        });
        mPkCountDownLayout = (LinearLayout) mContainer.findViewById(R.id.taolive_pk_countdown_layout);
        mPkCountDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notice page only when a game model with a non-empty noticeUrl was
                // given through setPKStatus.
                if(mPkGameModel != null && !TextUtils.isEmpty(mPkGameModel.noticeUrl)) {
                    TLiveAdapter.getInstance().getNavAdapter().nav(mContext, mPkGameModel.noticeUrl, null);
                }
            }
        });
        pkCountDownTextView = (TextView) mContainer.findViewById(R.id.taolive_pk_progress_countdown_view);
        pkTopicTextView = (TextView) mContainer.findViewById(R.id.taolive_pk_progress_pk_topic);
        pkProgressBar = (ProgressBar) mContainer.findViewById(R.id.taolive_pk_progressbar);
        pkIndicatorView = (FrameLayout) mContainer.findViewById(R.id.taolive_pk_progress_indicator);
        pkIndicatorBgView = (ImageView) mContainer.findViewById(R.id.taolive_pk_progress_indicator_bg);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_pk_progress_indicator_anim);
        pkIndicatorBgView.startAnimation(animation);
        progressLayout = (RelativeLayout) mContainer.findViewById(R.id.taolive_linklive_pk_progress_layout);
        // Starts the bar at 500 of 1000, the even split, with the indicator centered using half
        // the bar's current width minus half its 6dp size.
        pkProgressBar.setSecondaryProgress(500);
        int progressWidth = pkProgressBar.getWidth();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pkIndicatorView.getLayoutParams();
        layoutParams.leftMargin = progressWidth / 2 - AndroidUtils.dip2px(mContext,6) / 2;
        pkIndicatorView.setLayoutParams(layoutParams);
    }

    public void updateCountView(long leftTime){
        if(pkCountDownTextView != null){
            String countDownString = getCountDownTextString(leftTime);
            pkCountDownTextView.setText(countDownString);
        }
    }

    private String getCountDownTextString(long millionSeconds) {
        StringBuilder countdownString = new StringBuilder();
        // Example: 3,725,000 ms gives 3725 s and 62 min, so hour 1, minute 2, second 5, shown as
        // "01:02:05"; 65,000 ms has no hour and shows "01:05".
        long totalSeconds = millionSeconds / 1000;
        long totalMinutes = totalSeconds / 60;
        int hour = (int) (totalMinutes / 60);
        int minute = (int) (totalMinutes % 60);
        int second = (int) (totalSeconds % 60);

        // Hours are omitted when zero and left unpadded from 10 up; minutes and seconds are always
        // two digits.
        if (hour >= 10) {
            countdownString.append(hour);
            countdownString.append(":");
        } else if (hour > 0) {
            countdownString.append("0");
            countdownString.append(hour);
            countdownString.append(":");
        }

        if (minute >= 10) {
            countdownString.append(minute);
            countdownString.append(":");
        } else {
            countdownString.append("0");
            countdownString.append(minute);
            countdownString.append(":");
        }

        if (second >= 10) {
            countdownString.append(second);
        } else {
            countdownString.append("0");
            countdownString.append(second);
        }
        return countdownString.toString();
    }

    /**
     * Only stores the values; nothing is redrawn. mPkId filters incoming messages and bUserId is
     * the key for the opponent's score, so this must be called before messages can move the bar.
     */
    public void setPKStatus(String pkStatus, String pkId, String pkType, PKGameModel pkGameModel, String bUserId,String roomId){
        mPKStatus = pkStatus;
        mPkId = pkId;
        mPkType = pkType;
        mPkGameModel = pkGameModel;
        this.bUserId = bUserId;
        mRoomId = roomId;
    }

    /**
     * Type "2" gets the favor icon on both sides; every other type, null included, gets the cart
     * icon.
     */
    private void updatePKProgressView() {
        if (TextUtils.equals(mPkType, "2")) {
            mLeftAddFavorView.setImageResource(R.drawable.taolive_linklive_pk_favor);
            mRightAddFavorView.setImageResource(R.drawable.taolive_linklive_pk_favor);
        } else {
            mLeftAddFavorView.setImageResource(R.drawable.taolive_linklive_pk_cart);
            mRightAddFavorView.setImageResource(R.drawable.taolive_linklive_pk_cart);
        }
    }

    /**
     * mPkType is replaced here only when the type differs, and then the score labels are redrawn
     * with the last scores, because their unit text depends on the type.
     */
    public void setPkType(String pkType) {
        if (!TextUtils.equals(mPkType, pkType)) {
            mPkType = pkType;
            updateScoreView(myAnchorScore, otherAnchorScore);
        }

        // Icons are refreshed on every call, even when the type did not change.
        updatePKProgressView();
    }

    public void setPKTopic(String pkTopic) {
        mPKTopic = pkTopic;
        updateTopicView();
    }

    public void updateTopicView(){
        if(pkTopicTextView != null){
            if(!TextUtils.isEmpty(mPKTopic)){
                pkTopicTextView.setText(mPKTopic);
                pkTopicTextView.setVisibility(View.VISIBLE);
            }else{
                pkTopicTextView.setVisibility(View.GONE);
            }
        }
    }

    private void setProgressAnimation(final ProgressBar progressBar, int fromProgress, final int toProgress) {
        if(progressBar != null) {
            if(lowDevice){
                progressBar.setSecondaryProgress(toProgress);
                // Maps the 0–1000 value onto pixels: a 1000 px bar at 750 puts the indicator at
                // 750 px, then shifts it left by half of 6dp so it is centered on that point.
                int indicatorPos = (int) ((pkProgressBar.getWidth() * 1.0f / 1000) * toProgress);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pkIndicatorView.getLayoutParams();
                layoutParams.leftMargin = indicatorPos - (AndroidUtils.dip2px(mContext,6) / 2);
                pkIndicatorView.setLayoutParams(layoutParams);
            }else{
                // Animates from the bar's current value to the target over 500 ms, moving the
                // indicator on every frame exactly as the low-device branch does once.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(fromProgress, toProgress).setDuration(500);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        String progress = String.valueOf(animation.getAnimatedValue());
                        if (!TextUtils.isEmpty(progress)) {
                            int value = Integer.valueOf(progress);
                            progressBar.setSecondaryProgress(value);
                            int indicatorPos = (int) ((pkProgressBar.getWidth() * 1.0f / 1000) * value);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pkIndicatorView.getLayoutParams();
                            layoutParams.leftMargin = indicatorPos - (AndroidUtils.dip2px(mContext,6) / 2);
                            pkIndicatorView.setLayoutParams(layoutParams);
                        }

                    }
                });
                valueAnimator.start();
            }

        }

    }

    private void updateScoreView(long myAnchorScore,long otherAnchorScore) {
        this.myAnchorScore = myAnchorScore;
        this.otherAnchorScore  = otherAnchorScore;
        if(mMyAnchorScoreView != null) {
            // The unit text depends on mPkType: "种草" for type "1" and "人气" for any other. The two
            // format strings take unit and number in opposite order.
            String unit = TextUtils.equals(mPkType, "1") ? "种草" : "人气";
            mMyAnchorScoreView.setText(String.format(mContext.getString(R.string.taolive_pk_my_anchor_score), unit, NumberUtils.formatPKNumber(myAnchorScore)));
            mMyAnchorScoreView.setVisibility(View.VISIBLE);
        }
        if(mOtherAnchorScoreView != null) {
            String unit = TextUtils.equals(mPkType, "1") ? "种草" : "人气";
            mOtherAnchorScoreView.setText(String.format(mContext.getString(R.string.taolive_pk_other_anchor_score), NumberUtils.formatPKNumber(otherAnchorScore), unit));
            mOtherAnchorScoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the two scores into the first anchor's share of 1000, clamps it, and animates to it.
     * When both scores are zero or less, the bar is set straight to 500 without animation. Labels,
     * icons and topic are refreshed in both cases.
     */
    public void updateProgress(long myAnchorScore,long otherAnchorScore){
        if(pkProgressBar != null && (myAnchorScore > 0 ||otherAnchorScore > 0)) {
            // Example: 300 vs 100 gives 1000*300/400 = 750. 10 vs 990 gives 10, raised to 135. 0
            // vs 5 passes the check and gives 0, also raised to 135.
            int valueprogress = (int) ((1000 * myAnchorScore * 1.0f) / (myAnchorScore + otherAnchorScore));
            if (valueprogress < PROGRESS_MIN) {
                valueprogress = PROGRESS_MIN;
            } else if (valueprogress > PROGRESS_MAX) {
                valueprogress = PROGRESS_MAX;
            }
            // The current secondary progress is the animation start, so consecutive updates glide
            // from the last drawn value.
            int oldProgress = pkProgressBar.getSecondaryProgress();
            setProgressAnimation(pkProgressBar, oldProgress, valueprogress);
            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }else{
            //两方都是0，显示进度的一半
            if(pkProgressBar != null){
                pkProgressBar.setSecondaryProgress(500);
                int progressWidth = pkProgressBar.getWidth();
                int indicatorPos = (int) ((progressWidth * 1.0f / 1000) * 500);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pkIndicatorView.getLayoutParams();
                layoutParams.leftMargin = indicatorPos - AndroidUtils.dip2px(mContext,6) / 2;
                pkIndicatorView.setLayoutParams(layoutParams);
                if (progressLayout.getVisibility() != View.VISIBLE) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        updateScoreView(myAnchorScore, otherAnchorScore);
        updatePKProgressView();
        updateTopicView();
    }

    private void processClickFavor() {
        // Status "3" blocks the action and shows the finished toast.
        if (TextUtils.equals(mPKStatus, "3")) {
            ToastUtils.cancelToast();
            ToastUtils.showToast(mContext.getApplicationContext(), mContext.getText(R.string.taolive_pk_finish));
            return;
        }
        if(!lowDevice){
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.taolive_pk_add_favor_anim);
            mLeftAddFavorView.startAnimation(animation);
        }

        // Type "1" opens the goods package and tracks a buy click; any other type sends the favor
        // events and tracks a like click. clickTrack receives bUserId as the connection id and
        // mRoomId as the feed id.
        if (TextUtils.equals(mPkType, "1")) {
            EventBus2.getInstance().sendEvent("com.taobao.taolive.room.show_goodspackage");
            PKTrackUtil.clickTrack("VideoCallPK-buy", bUserId, mRoomId, mPkId);
        } else {
            EventBus2.getInstance().sendEvent("com.taobao.taolive.room.pk.send_favor");
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null) {
                // The send_favor event carries the topic of the current video and is skipped when
                // no video info is available.
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.send_favor", videoInfo.topic);
            }

            PKTrackUtil.clickTrack("VideoCallPK-like", bUserId, mRoomId, mPkId);
        }
    }

    @Override
    public void onDestroy() {
        // Must be called to end the registration made in init.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    @Override
    public void onMessageReceived(int type, Object msg) {
        if (type == MessageCenter.MSG_TYPE_TAOLIVE_PK_HOT) {
            TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","onMessageReceived ");
            // Only String payloads are parsed, by fastjson into PKInfoModel; other objects are
            // ignored.
            if (msg instanceof String) {
                TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","onMessageReceived msg progress");
                String messageStr = String.valueOf(msg);
                PKInfoModel pkInfoModel = JSON.parseObject(messageStr, PKInfoModel.class);
                if (pkInfoModel != null && pkInfoModel.bbLinkPkGameDTO != null) {
                    PKGameModel pkGameModel = pkInfoModel.bbLinkPkGameDTO;
                    // Messages for any game other than mPkId are dropped, so nothing updates
                    // before setPKStatus supplies the id.
                    if (TextUtils.equals(pkGameModel.id, mPkId)) {
                        TLiveAdapter.getInstance().getTLogAdapter().logi("ZZZZ","onMessageReceived pkid "+mPkId+" msg = "+JSON.toJSONString(pkGameModel.gameResult));
                        Pair<Long, Long> pair = getPKResultPair(pkGameModel);
                        // A result with both scores at zero leaves the bar where it is rather than
                        // resetting it to the middle.
                        if (pair.first > 0 || pair.second > 0) {
                            updateProgress(pair.first, pair.second);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up this room's score by the video's pushUserId, falling back to the broadcaster's
     * accountId when that is empty, and the opponent's score by bUserId. A missing key or any
     * exception leaves that score at 0.
     */
    private Pair<Long, Long> getPKResultPair(PKGameModel pkGameModel) {
        long myScore = 0;
        long otherScore = 0;
        if (pkGameModel != null && pkGameModel.gameResult != null) {
            try {
                PKGameResultModel resultModel = pkGameModel.gameResult;
                // The inner try lets the opponent's score still be read when reading this room's
                // score throws.
                try {
                    VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                    if(videoInfo != null) {
                        String pushUserId =videoInfo.pushUserId;
                        if(TextUtils.isEmpty(pushUserId) && videoInfo.broadCaster != null){
                            pushUserId = videoInfo.broadCaster.accountId;
                        }
                        if (resultModel.score.containsKey(pushUserId)) {
                            myScore = resultModel.score.get(pushUserId);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                if (!TextUtils.isEmpty(bUserId) && resultModel.score.containsKey(bUserId)) {
                    otherScore = resultModel.score.get(bUserId);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return new Pair<>(myScore, otherScore);
    }
}
