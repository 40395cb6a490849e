/*
 * Base of the certificate-area banners: a subclass names its message type and may extend bind,
 * getHoldTime and onHoldEnd. show binds a message and runs two entry animations in a row, then
 * posts mHideRunnable after the hold time. The runnable either extends the hold or runs the exit
 * animation, hides the layout and reports the type to the listener. mShowing is true from show
 * until the exit animation ends. The widgets are looked up by id in the given container, so
 * banners built on the same container share them.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.valtebex.taolive.sdk.model.message.TopAtmosphereMessage;

/**
 * One kind of banner above the chat. All kinds share the chat's certificate banner, so
 * TopAtmosphereViewManager lets one show at a time: it comes in, holds, goes out, and then tells
 * the manager, which shows what waits.
 */
public abstract class TopAtmosphereView {

    /**
     * Told when a banner's exit animation has finished, with the type that banner shows.
     */
    public interface TopAtmosphereViewAnimationListener {
        void onAnimationEnd(TopAtmosphereMessage.TopAtmosphereMessageType messageType);
    }

    /** The message of a type that waits while a banner shows (getMessage leaves it, popMessage takes it). */
    public interface TopAtmosphereDataProvider {
        TopAtmosphereMessage getMessage(TopAtmosphereMessage.TopAtmosphereMessageType messageType);

        TopAtmosphereMessage popMessage(TopAtmosphereMessage.TopAtmosphereMessageType messageType);
    }

    protected Context mContext;
    protected TopAtmosphereDataProvider mDataProvider;
    protected View mLayout;
    protected TextView mTitle;
    protected TextView mTagName;
    protected AliUrlImageView mTagIcon;
    protected AliUrlImageView mBackground;
    protected TextView mCountText;
    protected TopAtmosphereMessage mMessage;
    private TopAtmosphereViewAnimationListener mListener;
    private boolean mShowing;
    /**
     * Runs at the end of each hold; when onHoldEnd returns true it reposts itself for one more
     * getHoldTime instead of leaving.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (onHoldEnd()) {
                mLayout.postDelayed(this, getHoldTime());
                return;
            }
            animate(R.anim.taolive_certification_out, new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE rather than GONE, so the layout keeps its space while no banner
                    // shows.
                    mLayout.setVisibility(View.INVISIBLE);
                    // Cleared only once the exit animation is over, so isShowing stays true during
                    // the exit.
                    mShowing = false;
                    if (mListener != null) {
                        mListener.onAnimationEnd(getMessageType());
                    }
                }
            });
        }
    };

    public TopAtmosphereView(Context context, View container, TopAtmosphereDataProvider dataProvider,
                             TopAtmosphereViewAnimationListener listener) {
        mContext = context;
        mDataProvider = dataProvider;
        mListener = listener;
        // A missing certificate_layout leaves mLayout null, and show then returns without doing
        // anything.
        mLayout = container.findViewById(R.id.certificate_layout);
        mTitle = container.findViewById(R.id.certificate_title);
        mTagName = container.findViewById(R.id.certificate_tag_name);
        mTagIcon = container.findViewById(R.id.certificate_tag_icon);
        mBackground = container.findViewById(R.id.certificate_background);
        mCountText = container.findViewById(R.id.comment_count_textview);
    }

    protected abstract TopAtmosphereMessage.TopAtmosphereMessageType getMessageType();

    /** Puts the message's texts and pictures on the banner. */
    protected void bind(TopAtmosphereMessage message) {
        mTitle.setText(message.data.title);
        mTagName.setText(message.data.content);
        mBackground.setImageUrl(message.data.backgroundImg);
        // Icon and count start hidden for every message, so only a subclass that sets them again
        // shows them.
        mTagIcon.setVisibility(View.GONE);
        mCountText.setVisibility(View.GONE);
    }

    /** How long the banner stays in, in ms. */
    protected long getHoldTime() {
        return 1000;
    }

    /** Called when the hold ends; true keeps the banner in for another hold. */
    protected boolean onHoldEnd() {
        return false;
    }

    public void show(TopAtmosphereMessage message) {
        // A message without data is dropped, so bind and its overrides can read message.data
        // without a check.
        if (mLayout == null || message == null || message.data == null) {
            return;
        }
        mShowing = true;
        mMessage = message;
        // Cancels a hold still pending from this banner's previous show, so that old hide cannot
        // cut the new message short.
        mLayout.removeCallbacks(mHideRunnable);
        bind(message);
        mLayout.setVisibility(View.VISIBLE);
        animate(R.anim.taolive_certification_in, new Runnable() {
            @Override
            public void run() {
                animate(R.anim.taolive_certification_in2, new Runnable() {
                    @Override
                    public void run() {
                        // The hold starts only after both entry animations have ended.
                        mLayout.postDelayed(mHideRunnable, getHoldTime());
                    }
                });
            }
        });
    }

    public boolean isShowing() {
        return mShowing;
    }

    private void animate(int anim, final Runnable onEnd) {
        Animation animation = AnimationUtils.loadAnimation(mContext, anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation before the next step, which may start another
                // animation on the same layout.
                mLayout.clearAnimation();
                onEnd.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLayout.startAnimation(animation);
    }
}
