/*
 * Top bar of the chat that shows one ChatTopMessage. setTopViewStyle fills its text, fan-level
 * icon and rounded background, showWithAnimation slides it in and hideWithAnimation fades it out
 * to GONE. Showing starts a 2 s and a 3 s timer on the handler; when either fires, the held
 * message's rank is lowered and the listener hears onTopViewShowEnd or onTopViewHideForce. Hiding
 * cancels both timers. isHighRank lets a caller decide whether a new message should replace the
 * held one.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.taobao.pelrerix_opensdk.widget.fanslevel.FansLevelManager;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.ui.chat.ChatTopMessage;
import com.taobao.taolive.room.utils.AndroidUtils;

/**
 * The chat's top message bar (a user came in, levelled up, a tips line): nick, text and fan-level
 * icon on the message's background. ChatView alternates two of them; a shown message holds its
 * rank for 2 s (then the next queued one may take over) and the bar hides itself after 3 s.
 * The PK bar (pk.TopPKMessageView) is its sibling with the PK texts.
 */
public class TopMessageView extends LinearLayout implements IHandler {
    /**
     * The force-hide timer's delay, in ms.
     */
    private static final int DEFAULT_TOPMESSAGE_SHOW_SEC = 3000;
    /**
     * Timer what codes: 20000 for the 2 s rank timer, 20001 for the 3 s force-hide timer;
     * handleMessage ignores any other code.
     */
    private static final int MSG_HIDE_TOPVIEW_FORCE = 20001;
    private static final int MSG_LOWERING_LEVEL = 20000;

    private View mContentView;
    private AliUrlImageView mFanLevelIcon;
    private TextView mNickTextView;
    private TextView mTipTitleView;
    private AliUrlImageView mBelovedFansBG;
    private TopMsgShowStatusLisener mStatusLisener;
    private ChatTopMessage mTopMessage;
    private WeakHandler mHandler = new WeakHandler(this);

    public TopMessageView(Context context) {
        this(context, null);
    }

    public TopMessageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflated without attaching and then added, so the layout's root becomes the bar's child.
        mContentView = LayoutInflater.from(context).inflate(R.layout.taolive_pk_message_tips, this, false);
        mNickTextView = (TextView) mContentView.findViewById(R.id.taolive_pk_tip_nick);
        mTipTitleView = (TextView) mContentView.findViewById(R.id.taolive_linklive_pk_tip_title);
        mFanLevelIcon = (AliUrlImageView) mContentView.findViewById(R.id.taolive_pk_tips_fans_level);
        addView(mContentView);
    }

    public void setBelovedFansBGView(AliUrlImageView view) {
        mBelovedFansBG = view;
    }

    public void setShowStatusLisener(TopMsgShowStatusLisener lisener) {
        mStatusLisener = lisener;
    }

    public void setTopViewStyle(ChatTopMessage message) {
        if (message == null) {
            return;
        }
        mTopMessage = message;
        String content = message.mContent;
        if (TextUtils.isEmpty(content)) {
            // A message without text falls back to the nick followed by a fixed suffix.
            content = message.mUserNick + " 来了";
        }
        // The nick view is always hidden; the nick appears only inside the title text.
        mNickTextView.setVisibility(View.GONE);
        mTipTitleView.setText(content);

        String level = message.renders != null ? message.renders.get("fanLevel") : null;
        // The icon needs showFansIcon true and a fanLevel that is present and not "0"; otherwise
        // it is set GONE, so a previous message's icon is not kept.
        if (message.showFansIcon() && !TextUtils.isEmpty(level) && !TextUtils.equals(level, "0")) {
            mFanLevelIcon.setImageUrl(FansLevelManager.getInstance().getSmallIcon(level));
            mFanLevelIcon.setVisibility(View.VISIBLE);
        } else {
            mFanLevelIcon.setVisibility(View.GONE);
        }

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(AndroidUtils.dip2px(getContext(), 14));
        // A colour of 0 counts as unset and gives translucent black (alpha 0x66), so a fully
        // transparent background cannot be chosen.
        bg.setColor(message.getBgColor() != 0 ? message.getBgColor() : 0x66000000);
        mContentView.setBackgroundDrawable(bg);
    }

    /** A message outranks this bar's while the bar holds none, or one whose turn has ended. */
    public boolean isHighRank(ChatTopMessage message) {
        // The comparison is strict, so a message of equal rank does not replace the held one.
        return mTopMessage == null || message.getRank() > mTopMessage.getRank();
    }

    public void showWithAnimation() {
        // The timers start before the width check, so they run even when no slide plays.
        setShowRank();
        clearAnimation();
        setVisibility(View.VISIBLE);
        float width = getMeasuredWidth();
        // A bar not yet measured (width 0) just appears, without the slide.
        if (width <= 0) {
            return;
        }
        // Starts one full width to the left and slides into place in 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0 - width, 0f, 0f, 0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(animation);
    }

    /** Fades the bar out and then sets it GONE; then runs onHidden, if any. */
    public void hideWithAnimation(final Runnable onHidden) {
        setHideRank();
        // An already hidden bar skips the fade, but onHidden still runs at once.
        if (getVisibility() != View.VISIBLE) {
            if (onHidden != null) {
                onHidden.run();
            }
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                if (mBelovedFansBG != null) {
                    // The beloved-fans background, when one was set, hides together with the bar.
                    mBelovedFansBG.setVisibility(View.GONE);
                }
                if (onHidden != null) {
                    onHidden.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    public void releaseAnimation() {
        clearAnimation();
    }

    public void setShowRank() {
        if (mTopMessage != null) {
            mTopMessage.setShowRank();
        }
        // Each timer is removed before it is sent again, so a repeated show restarts it instead of
        // leaving two pending.
        mHandler.removeMessages(MSG_LOWERING_LEVEL);
        mHandler.sendEmptyMessageDelayed(MSG_LOWERING_LEVEL, 2000);
        mHandler.removeMessages(MSG_HIDE_TOPVIEW_FORCE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TOPVIEW_FORCE, DEFAULT_TOPMESSAGE_SHOW_SEC);
    }

    public void setHideRank() {
        // Cancels both timers, along with anything else queued on this handler.
        mHandler.removeCallbacksAndMessages(null);
        if (mTopMessage != null) {
            mTopMessage.setHideRank();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != MSG_LOWERING_LEVEL && message.what != MSG_HIDE_TOPVIEW_FORCE) {
            return;
        }
        // Both timers lower the held message's rank, so after 2 s a queued message can pass
        // isHighRank while the bar is still visible.
        if (mTopMessage != null) {
            mTopMessage.setHideRank();
        }
        if (mStatusLisener != null) {
            if (message.what == MSG_LOWERING_LEVEL) {
                mStatusLisener.onTopViewShowEnd();
            } else {
                // This method changes no visibility; hiding on the 3 s timer is up to the
                // listener.
                mStatusLisener.onTopViewHideForce();
            }
        }
    }

    /**
     * Told when the timers fire: show-end after 2 s, force-hide after 3 s.
     */
    public interface TopMsgShowStatusLisener {
        void onTopViewHideForce();

        void onTopViewShowEnd();
    }
}
