/*
 * Looks up the views of one conversation row once, at construction, so binding code can fill them
 * through public fields. The avatar also gets a 300 ms alpha fade from 50 to 255 on an
 * accelerating curve, which clears the avatar's background when it ends. The avatar and its fade
 * are both handed to ConversationHeadOptimizationHelper under the conversation-list source. Attach
 * and detach of the row are only logged.
 */
package com.taobao.message.legacy.category.view.conversation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.legacy.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * ViewHolder 包含会话条目viewholder的属性
 */
public class ConversationViewHolder extends RecyclerView.ViewHolder {

    /**
     * 头像
     */
    public TUrlImageView mIconView;

    /**
     * 走头像优化之后的动画透明度属性
     */
    public ObjectAnimator mAlphaAnim;

    /**
     * 角标(小红点)
     */
    public ImageView mNewIconView;

    /**
     * 角标（未读数量）
     */
    public TIconFontTextView mNewCountView;

    /**
     * 标题
     */
    public TextView mTitleView;

    /**
     * 扩展标题
     */
    public TextView mExtTitleView;

    /**
     * 右侧日期
     */
    public TextView mDateView;

    /**
     * 内容
     */
    public TextView mContentView;

    /**
     * 类型
     */
    public TextView mTypeView;

    /**
     * 会话置顶标识
     */
    public View mViewPinned;

    /**
     * 提示图标
     */
    public TUrlImageView mNotify;

    /**
     * 发送状态
     */
    public TUrlImageView mSendingState;

    /**
     * 根视图
     */
    public View mRootView;

    /**
     * 条目根视图
     */
    public View mView;

    /**
     * 分割线
     */
    public View mDivider;

    /**
     * 间隔条
     */
    public View mPadding;

    /**
     * 发言人
     */
    public LinearLayout mSpeakerLayout;
    /**
     * mSpeakerLayout and mSpeakerView are not assigned in this constructor and start out null.
     */
    public ViewStub mSpeakerStub;

    public TextView mSpeakerView;

    /**
     * 发言人分割线
     */
    public View mSpeakerDivider;

    /**
     * 会话列表显示内容
     */
    public LinearLayout mContainView;

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public ConversationViewHolder(View itemView) {
        super(itemView);

        // This listener only writes debug logs on attach and detach; it changes no state.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                MessageLog.d("Hello", "ConversationViewHolder onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                MessageLog.d("Hello", "ConversationViewHolder onViewDetachedFromWindow");
            }
        });

        mIconView = itemView.findViewById(R.id.msgcenter_router_icon);
        // Animates the avatar's "alpha" property as an int from 50 to 255, where 255 is fully
        // opaque.
        mAlphaAnim = ObjectAnimator.ofInt(mIconView, "alpha", 50, 255);
        mAlphaAnim.setInterpolator(new AccelerateInterpolator());
        mAlphaAnim.setDuration(300);
        mAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the fade finishes, the background is set to null so only the image remains.
                mIconView.setBackgroundDrawable(null);

            }
        });
        // Registers the avatar view and its fade animator with the shared helper under the
        // conversation-list source key.
        ConversationHeadOptimizationHelper.getInstance().setupConversationImageView(mIconView, mAlphaAnim, "SOURCE_CONVERSATION_LIST");

        mNewIconView = itemView.findViewById(R.id.msgcenter_router_new_icon);
        mNewCountView = itemView.findViewById(R.id.msgcenter_router_new_count);
        mTitleView = itemView.findViewById(R.id.msgcenter_router_title);
        mExtTitleView = itemView.findViewById(R.id.msgcenter_router_ext_title);
        mDateView = itemView.findViewById(R.id.msgcenter_router_date);
        mContentView = itemView.findViewById(R.id.msgcenter_router_content);
        mTypeView = itemView.findViewById(R.id.msgcenter_router_type);
        mNotify = itemView.findViewById(R.id.msgbox_notify);
        mSendingState = itemView.findViewById(R.id.msgcenter_router_sending_state);
        mViewPinned = itemView.findViewById(R.id.indicator_pinned);

        // mRootView is the main frame found by id, while mView is the whole item view.
        mRootView = itemView.findViewById(R.id.msgcenter_router_main_frame);
        mDivider = itemView.findViewById(R.id.msgcenter_router_item_divider);
        mPadding = itemView.findViewById(R.id.msgcenter_router_item_padding);
        mView = itemView;

        // The stub and the divider are the only speaker views looked up here.
        mSpeakerStub = itemView.findViewById(R.id.loudspeaker_stub);
        mSpeakerDivider = itemView.findViewById(R.id.loudspeaker_divider);

    }
}
