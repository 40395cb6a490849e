/*
 * Looks up a conversation row's views by id once per holder and prepares a fade-in for its avatar
 * icon. The icon view and its alpha animator are handed together to
 * ConversationHeadOptimizationHelper. When the fade finishes, the icon's background drawable is
 * dropped. An attach-state listener only logs attach and detach events.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ConversationViewHolder extends RecyclerView.ViewHolder {

    public TUrlImageView mIconView;
    public ImageView mNewIconView;
    public TIconFontTextView mNewCountView;
    public TextView mTitleView;
    public TextView mExtTitleView;
    public TextView mDateView;
    public TextView mContentView;
    public TextView mTypeView;
    public TUrlImageView mNotify;
    public TUrlImageView mSendingState;
    public View mRootView;
    public View mDivider;
    public View mView;
    public View mPadding;
    public View mViewPinned;
    public LinearLayout mContainView;

    /**
     * The speaker area starts as a ViewStub. mSpeakerLayout and mSpeakerView, like mContainView,
     * are not assigned by this constructor and start as null.
     */
    public ViewStub mSpeakerStub;
    public View mSpeakerDivider;
    public LinearLayout mSpeakerLayout;
    public TextView mSpeakerView;

    public ObjectAnimator mAlphaAnim;

    /**
     * ObjectAnimator, used for mAlphaAnim, requires API level 11.
     */
    @RequiresApi(api = 11)
    public ConversationViewHolder(View view) {
        super(view);

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener(){

            @Override
            public void onViewAttachedToWindow(View v) {
                MessageLog.d("Hello", "ConversationViewHolder onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                MessageLog.d("Hello", "ConversationViewHolder onViewDetachedFromWindow");
            }

        });

        // This lookup must happen before the animator is built, because ofInt targets this view.
        mIconView = view.findViewById(R.id.msgcenter_router_icon);
        // Animates the integer alpha property from 50 to 255 over 300 ms. The accelerate
        // interpolator makes it start slowly.
        mAlphaAnim = ObjectAnimator.ofInt(mIconView, "alpha", 50, 255);
        mAlphaAnim.setInterpolator(new AccelerateInterpolator());
        mAlphaAnim.setDuration(300);
        mAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Runs after every completed fade and removes the icon's background drawable.
                mIconView.setBackgroundDrawable(null);
            }
        });
        // Registers the icon and the animator with the helper under the source tag
        // SOURCE_CONVERSATION_LIST. This holder never starts the fade itself.
        ConversationHeadOptimizationHelper.getInstance().
                setupConversationImageView(mIconView, mAlphaAnim, "SOURCE_CONVERSATION_LIST");
        mNewIconView = view.findViewById(R.id.msgcenter_router_new_icon);
        mNewCountView = view.findViewById(R.id.msgcenter_router_new_count);
        mTitleView = view.findViewById(R.id.msgcenter_router_title);
        mExtTitleView = view.findViewById(R.id.msgcenter_router_ext_title);
        mDateView = view.findViewById(R.id.msgcenter_router_date);
        mContentView = view.findViewById(R.id.msgcenter_router_content);
        mTypeView = view.findViewById(R.id.msgcenter_router_type);
        mNotify = view.findViewById(R.id.msgbox_notify);
        mSendingState = view.findViewById(R.id.msgcenter_router_sending_state);
        mViewPinned = view.findViewById(R.id.indicator_pinned);
        mRootView = view.findViewById(R.id.msgcenter_router_main_frame);
        mDivider = view.findViewById(R.id.msgcenter_router_item_divider);
        mPadding = view.findViewById(R.id.msgcenter_router_item_padding);

        // mView is the same object as the inherited itemView.
        mView = view;

        mSpeakerStub = view.findViewById(R.id.loudspeaker_stub);
        mSpeakerDivider = view.findViewById(R.id.loudspeaker_divider);
    }
}
