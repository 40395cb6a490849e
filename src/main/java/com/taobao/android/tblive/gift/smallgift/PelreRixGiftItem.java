/*
 * Shows one small gift as a row: it renders the gift's DinamicX view through the injected show
 * config and runs a string-keyed state machine through the enter, count-pulse, stay and exit
 * animations. executeAnimTask is the single dispatcher. The animation end callbacks and the
 * delayed hide runnable feed it the next action name, and it does nothing unless isPlaying is
 * true, so endShow or destroy stops the chain. Callers must call initView first, then
 * setGiftShowConfig and bindData, and only then startShow. For combo gifts the item passes control
 * to the listener through poolComboGift and waits for continueCombo to say whether to replay, keep
 * staying or exit.
 */
package com.taobao.android.tblive.gift.smallgift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.tblive.gift.R;
import com.taobao.android.tblive.gift.interfaces.IGiftItem;
import com.taobao.android.tblive.gift.interfaces.IGiftShowConfig;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;
import com.taobao.android.tblive.gift.utils.GiftDataUtils;
import com.taobao.android.tblive.gift.utils.GiftLogUtils;

public class PelreRixGiftItem extends RelativeLayout implements IGiftItem {

    private static final String TAG = "PelreRixGiftView";

    /**
     * Durations are in milliseconds and are applied with setDuration, so they replace whatever
     * duration the loaded anim resources declare.
     */
    private static final int ENTER_ANIM_TIME = 800;
    private static final int COMBO_ANIM_TIME = 500;
    private static final int EXIT_ANIM_TIME = 500;
    private static final int PLAY_NORMAL_GIFT_TOTAL_NUMBER = 10; //普通礼物数量变化动画最多逐个播放10次

    private TBLiveGiftEntity mData;               //礼物信息
    /**
     * Gates executeAnimTask: while false, every queued callback or runnable that dispatches an
     * action is ignored.
     */
    private boolean isPlaying;                   //是否正在显示
    private IGiftItem.IShowListener mShowListener;           //显示状态监听
    /**
     * Holds the last action name passed to executeAnimTask; checkNeedCombo acts only while it
     * equals "play_staying".
     */
    private String playCurrentStatus;           //当前处于哪种播放状态
    private String mGiftItemType;                 //礼物item显示的位置，up/down

    private IGiftShowConfig mGiftShowConfig;
    private Animation mEnterAnim;                //小礼物进场动画
    /**
     * Set back to null by releaseComboAnim after each pulse finishes, so a non-null value means a
     * pulse is running.
     */
    private AnimatorSet mComboAnim;              //连击数变化动画
    private Animation mExitAnim;                //小礼物退场动画

    private TextView mGiftCount;                 //礼物连击次数
    private View mGiftCountLayout;               //礼物连击次数容器
    private ViewGroup mGiftInfoLayout;            //礼物信息容器

    public PelreRixGiftItem(Context context) {
        super(context);
    }

    public PelreRixGiftItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PelreRixGiftItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before bindData or startShow, because setGiftCount writes to mGiftCount and the
     * animation tasks use the anim fields assigned here.
     */
    public void initView(String giftItemType) {
        mGiftItemType = giftItemType;
        inflate(getContext(), R.layout.taolive_duke_gift_item, this);
        mGiftCount = (TextView) findViewById(R.id.duke_gift_count);
        mGiftCountLayout = findViewById(R.id.duke_gift_count_layout);
        mGiftInfoLayout = (ViewGroup) findViewById(R.id.duke_gift_info_layout);

        //进场动画
        mEnterAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.taolive_gift_item_in);
        mEnterAnim.setDuration(ENTER_ANIM_TIME);
        mEnterAnim.setInterpolator(new DecelerateInterpolator());
        mEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the enter animation decides between a combo pulse and the gift count
                // steps.
                executeAnimTask("play_enter_anim_finish");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //离场动画
        mExitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.taolive_gift_item_out);
        mExitAnim.setDuration(EXIT_ANIM_TIME);
        mExitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reaching the end of the exit animation is the only path in this class that calls
                // endShow through the dispatcher.
                executeAnimTask("play_exit_anim_finish");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setShowListener(IGiftItem.IShowListener l) {
        mShowListener = l;
    }

    /**
     * A null argument is ignored and keeps the previous data. The DX view is rendered and the
     * starting count text is set before startShow makes the row visible.
     */
    public void bindData(TBLiveGiftEntity data) {
        if (data == null) {
            return;
        }
        mData = data;
        renderSmallGiftDxView();
        setGiftCount();
    }

    /**
     * Shows cur and pulses the count container once. For a combo gift it then reports
     * play_combo_anim_finish. Otherwise it recurses with cur + 1 until cur reaches sum, then
     * enters staying. For example, a gift count of 3 gives combo(1,3), which pulses 1, 2 and 3 at
     * 500 ms each and then dispatches play_staying. When cur is zero or less, or the item is not
     * playing, nothing happens and the state stays as it was.
     */
    private void combo(final int cur, final int sum) {
        if (cur > 0 && isPlaying) {
            if (mComboAnim != null) {
                // Listeners are removed before cancel, so no end-driven step fires. The
                // replaced chain stops without advancing the state.
                mComboAnim.removeAllListeners();
                mComboAnim.cancel();
            }
            // The text changes before the pulse starts, so each new number appears at the start of
            // its scale-up.
            setGiftCountText(String.valueOf(cur));

            mComboAnim = new AnimatorSet();
            // Both axes scale 1.0 to 1.4 and back to 1.0 together over COMBO_ANIM_TIME.
            mComboAnim.playTogether(
                    ObjectAnimator.ofFloat(mGiftCountLayout, "scaleX",
                            new float[] {1.0f, 1.4f, 1.0f}),
                    ObjectAnimator.ofFloat(mGiftCountLayout, "scaleY",
                            new float[] {1.0f, 1.4f, 1.0f}));
            mComboAnim.setDuration(COMBO_ANIM_TIME);
            mComboAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dropping the finished set first lets the next combo call start from a null
                    // mComboAnim.
                    releaseComboAnim();
                    // The check uses the current mData, which continueCombo may have replaced
                    // while the pulse was running.
                    if (GiftDataUtils.isComboGift(mData)) {
                        executeAnimTask("play_combo_anim_finish");
                    } else if (cur < sum) {
                        combo(cur + 1, sum);
                    } else {
                        executeAnimTask("play_staying");
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mComboAnim.start();
        }
    }

    private void setGiftCountText(final String count) {
        // A non-breaking space is appended after the number.
        String comboStr = count + "\u00A0";
        mGiftCount.setText(comboStr);
    }

    public boolean isPlaying() {
        log("small gift isplaying=" + isPlaying);
        return isPlaying;
    }

    public void startShow() {
        if (mData == null) {
            return;
        }
        // Without an image url, or with the small-gift view disabled, the item reports onDisappear
        // at once and leaves isPlaying false, so the container can reuse this slot.
        if (TextUtils.isEmpty(mData.mAnimationImg) || !mData.mEnableShowSmallGiftView) {
            isPlaying = false;
            GiftLogUtils.i(TAG, "small gift url is null.");
            if (mShowListener != null) {
                mShowListener.onDisappear(mData);
            }
            return;
        }
        log("small gift show.");
        // This has to be set before dispatching, because executeAnimTask returns early while
        // isPlaying is false.
        isPlaying = true;
        // Clears the offset and any leftover animation from a previous show, so the enter
        // animation starts from the resting position.
        setTranslationY(0);
        setVisibility(VISIBLE);
        clearAnimation();
        executeAnimTask("play_enter_anim");
        if (mShowListener != null) {
            mShowListener.onShow(mData);
        }
    }

    public void endShow() {
        log("small gift endShow.");
        // Cleared first, so combo end callbacks and executeAnimTask calls arriving afterwards do
        // nothing.
        isPlaying = false;

        clearAnimation();
        if (mGiftCountLayout != null) {
            mGiftCountLayout.clearAnimation();
        }

        setVisibility(View.INVISIBLE);
        if (mShowListener != null) {
            mShowListener.onDisappear(mData);
        }
    }

    /**
     * Only an item that is in its stay phase asks the listener for the next combo batch.
     */
    public void checkNeedCombo() {
        log("small gift checkNeedCombo.");
        if ("play_staying".equals(playCurrentStatus)) {
            executeAnimTask("need_play_combo_anim");
        }
    }

    public boolean isPlayingSameComboGift(String comboId) {
        // Matches only a non-empty comboId equal to the bound data's comboId while the item is
        // still showing.
        if (mData != null && !TextUtils.isEmpty(comboId) && comboId.equals(mData.mComboId) && isPlaying) {
            return true;
        }
        return false;
    }

    /**
     * This is the listener's answer to poolComboGift. A non-null entity replaces the data and
     * replays the combo pulse with its mComboNum. With a null entity, a "play_staying_finish" task
     * exits; any other task restarts the stay timer. For example, after a combo finish is polled
     * with no new gift, play_staying hides the item after mShowMills.
     */
    public void continueCombo(String taskName, TBLiveGiftEntity entity) {
        log("small gift pollComBoGift. | continueCombo:" + playCurrentStatus);
        //有相同礼物时用新数据替换旧数据并播放连击
        if (entity != null) {
            mData = entity;
            executeAnimTask("play_combo_anim");
            return;
        }
        if ("play_staying_finish".equals(taskName)) {
            executeAnimTask("play_exit_anim");
        } else {
            executeAnimTask("play_staying");
        }
    }

    /**
     * 渲染DX小礼物View
     */
    private void renderSmallGiftDxView() {
        // Without the origin data or a show config, the previously rendered child is left in
        // place.
        if (mData == null || mData.originGiftData == null) {
            log("small gift renderSmallGiftDxView. | data is null!");
            return;
        }
        if (mGiftShowConfig == null) {
            log("small gift renderSmallGiftDxView. | mGiftShowConfig is null!");
            return;
        }
        log("small gift renderSmallGiftDxView.");
        DXRootView smallGiftView = mGiftShowConfig.createGiftItemView("taolive_small_gift_view");
        if (smallGiftView != null && mGiftInfoLayout != null) {
            // The old child is removed before the new one is added, so the info container holds
            // only one DX view.
            mGiftInfoLayout.removeAllViews();
            mGiftInfoLayout.addView(smallGiftView);
            mGiftShowConfig.renderGiftItemView(smallGiftView, mData.originGiftData);
        }
    }

    public void destroy() {
        // The listener is cleared first so that nothing reports after teardown. The pending hide
        // runnable is also removed, so it cannot fire once the item is gone.
        mShowListener = null;
        isPlaying = false;
        clearAnimation();
        if (mGiftCountLayout != null) {
            mGiftCountLayout.clearAnimation();
        }
        releaseComboAnim();
        removeCallbacks(mHideTask);
        setVisibility(View.GONE);
    }

    private void log(String message) {
        // Logs nothing until data is bound, because every message carries fields of mData.
        if (mData == null) {
            return;
        }
        GiftLogUtils.i(TAG, message
                + "| url=" + mData.mAnimationMp4
                + "| smallGift url: " + mData.mAnimationImg
                + "| giftId:" + mData.mGiftId
                + "| giftType:" + mGiftItemType
                + "| giftComboId:" + mData.mComboId);
    }

    /**
     * Records the action, then performs the step for that state. Names not listed here are only
     * recorded. The usual chain for a normal gift is play_enter_anim, then play_enter_anim_finish,
     * then the count pulses, play_staying, play_staying_finish, play_exit_anim,
     * play_exit_anim_finish and finally endShow.
     */
    private void executeAnimTask(final String action) {
        if (!isPlaying) {
            return;
        }
        this.playCurrentStatus = action;
        log("small gift executeAnimTask. | playCurrentStatus:" + playCurrentStatus);
        switch (action) {
            case "play_combo_anim":
                // Passing the same value as cur and sum gives a single pulse that shows the final
                // combo number.
                combo(mData.mComboNum, mData.mComboNum);
                break;
            case "play_combo_anim_finish":
                // The combo is saved as played before the listener is polled for the next one.
                GiftDataUtils.savePlayedCombo(mData);
                pollComBoGift("play_combo_anim_finish");
                break;
            case "need_play_combo_anim":
                pollComBoGift("need_play_combo_anim");
                break;
            case "play_exit_anim":
                if (mExitAnim != null) {
                    // Clears the running view animation so the exit animation starts immediately.
                    clearAnimation();
                    startAnimation(mExitAnim);
                }
                break;
            case "play_enter_anim_finish":
                //判断是否有连击，有的话执行连击动画，没有则播放数量变化动画
                if (GiftDataUtils.isComboGift(mData)) {
                    executeAnimTask("play_combo_anim");
                } else {
                    playGiftNumberChangeAnim();
                }
                break;
            case "play_staying":
                // Removing the callback first means that re-entering the stay phase restarts the
                // timer instead of queuing a second hide.
                removeCallbacks(mHideTask);
                postDelayed(mHideTask, mData.mShowMills);
                break;
            case "play_enter_anim":
                if (mEnterAnim != null) {
                    startAnimation(mEnterAnim);
                }
                break;
            case "play_exit_anim_finish":
                endShow();
                break;
            case "play_staying_finish":
                executeAnimTask("play_exit_anim");
                break;
        }
    }

    /**
     * At the end of the stay phase, a combo gift asks the listener, which answers through
     * continueCombo with "play_staying_finish"; any other gift goes straight to exit.
     */
    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            if (GiftDataUtils.isComboGift(mData)) {
                pollComBoGift("play_staying_finish");
            } else {
                executeAnimTask("play_staying_finish");
            }
        }
    };

    /**
     * 播放礼物数量变化动画
     */
    private void playGiftNumberChangeAnim() {
        // Counts up to the limit step from 1, for example 1, 2, 3 for a count of 3. Larger counts
        // start at count minus the limit, so a count of 25 steps from 15 to 25.
        if (mData.mGiftCount <= PLAY_NORMAL_GIFT_TOTAL_NUMBER) {
            combo(1, mData.mGiftCount);
        } else {
            combo(mData.mGiftCount - PLAY_NORMAL_GIFT_TOTAL_NUMBER, mData.mGiftCount);
        }
    }

    /**
     * Uses the same starting number that the count animation will show, so the text does not jump
     * when the pulses begin. A gift that is not a combo and has a count of 0 or less gets empty
     * text.
     */
    private void setGiftCount() {
        String count = "";
        if (GiftDataUtils.isComboGift(mData)) {
            count = String.valueOf(mData.mComboNum);
        } else if (mData.mGiftCount > 0) {
            if (mData.mGiftCount <= PLAY_NORMAL_GIFT_TOTAL_NUMBER) {
                count = "1";
            } else {
                count = String.valueOf(mData.mGiftCount - PLAY_NORMAL_GIFT_TOTAL_NUMBER);
            }
        }
        setGiftCountText(count);
    }

    private void pollComBoGift(String reason) {
        log("small gift pollComBoGift. | playCurrentStatus:" + reason);
        if (mShowListener != null) {
            // The item type is sent with the reason so that the listener's reply can be routed
            // back to this slot through continueComb.
            mShowListener.poolComboGift(reason, mGiftItemType, mData);
        }
    }

    private void releaseComboAnim() {
        if (mComboAnim != null) {
            // Listeners are removed before the reference is dropped, so a stale end callback
            // cannot advance the state.
            mComboAnim.removeAllListeners();
            mComboAnim = null;
        }
    }

    public void setGiftShowConfig(IGiftShowConfig giftShowConfig) {
        mGiftShowConfig = giftShowConfig;
    }
}
