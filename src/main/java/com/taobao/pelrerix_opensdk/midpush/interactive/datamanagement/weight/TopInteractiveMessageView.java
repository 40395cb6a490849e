/*
 * A LinearLayout that shows one pinned top message (avatar, nickname, fan-level badge, text and,
 * in assistant mode, an action icon) and times its own display. initView must run first: it
 * inflates one of two layouts and picks the background drawable, and the click, background and
 * style methods use the fields it sets. setTopMessageViewStyle fills the views from an
 * OnlineTopMessageData. setShowRank posts two delayed messages that come back through
 * handleMessage, telling the ShowStatusListener to lower the level after 3 seconds and to hide
 * after 10; setHideRank cancels both.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtebex.taolive.sdk.model.MessageHandler;
import com.valtebex.taolive.sdk.model.MessageSubscriber;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineTopMessageData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TopInteractiveMessageView extends LinearLayout implements MessageSubscriber {
    /**
     * Message codes for mHandler; the hide code is derived as the lowering code plus one, so the
     * two stay distinct in handleMessage's switch.
     */
    private final static int MSG_LOWERING_LEVEL = 20000;
    private final static int MSG_HIDE_TOPVIEW_FORCE = MSG_LOWERING_LEVEL + 1;
    /**
     * Used as a delay for sendEmptyMessageDelayed, so the unit is milliseconds: 10000 means 10
     * seconds.
     */
    private final static int DEFAULT_TOPMESSAGE_SHOW_SEC = 10000;
    private static final String TAG = "TopInteractiveMessageView";

    private Context mContext;
    private View mContentView;
    private TextView mTopMessageContent;
    private TUrlImageView mFanLevelIcon;
    private ImageView mTopMessageIcon;
    private TextView mUserNameTxt;
    private TUrlImageView mUserIcon;
    private TUrlImageView mUserActionView;
    private int drawableBg;

    /**
     * Built with this view as its subscriber, so the messages posted in setShowRank are delivered
     * to handleMessage.
     */
    private MessageHandler mHandler = new MessageHandler(this);
    private ShowStatusListener mStatusLisener;
    private OnlineTopMessageData mTopMessage;

    public TopInteractiveMessageView(Context context) {
        this(context, null);
    }

    public TopInteractiveMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopInteractiveMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Inflates without attaching, then adds the content once with addView. mUserActionView is
     * looked up only in assistant mode and stays null otherwise.
     */
    public void initView(boolean isAssistant) {
        if (!isAssistant) {
            mContentView = LayoutInflater.from(getContext()).inflate(R.layout.kb_top_msg_layer, this, false);
        } else {
            mContentView = LayoutInflater.from(getContext()).inflate(R.layout.kb_top_msg_layer_assistant, this, false);
        }
        mTopMessageContent = (TextView)mContentView.findViewById(R.id.kb_topmessage_user_content);
        mTopMessageContent.setMaxLines(2);
        mFanLevelIcon = (TUrlImageView)mContentView.findViewById(R.id.kb_topmessage_user_fans_level);
        mUserNameTxt = (TextView) mContentView.findViewById(R.id.kb_topmessage_user_name);
        mUserIcon = (TUrlImageView)mContentView.findViewById(R.id.kb_topmessage_user_icon);
        // A missing or failed avatar URL falls back to the default anchor avatar.
        mUserIcon.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);
        mUserIcon.setErrorImageResId(R.drawable.tb_anchor_avatar);
        addView(mContentView);
        if (isAssistant){
            mUserActionView = (TUrlImageView)mContentView.findViewById(R.id.kb_topmessage_user_action);
            // This runs after addView, so the whole inflated layout stays attached, but click
            // listeners and backgrounds now go to the inner container only.
            mContentView = mContentView.findViewById(R.id.top_message_container);
        }

        drawableBg = isAssistant ? R.drawable.taolive_assistant_msg_default_bg : R.drawable.taolive_assistant_live_msg_default_bg;
    }

    public void setText(String txt) {
        if (mTopMessageContent != null) {
            mTopMessageContent.setText(txt);
        }
    }

    public void setTextColor(int color) {
        if (mTopMessageContent != null) {
            mTopMessageContent.setTextColor(color);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks go to the content view rather than to this layout, so this throws if initView has
        // not run.
        mContentView.setOnClickListener(l);
    }

    public void setBg(Drawable drawable) {
        // Any exception from setBackground is swallowed and the old background stays.
        try {
            mContentView.setBackground(drawable);
        } catch (Exception e) {
        }
    }

    /**
     * Each timer is removed before it is posted again, so repeated calls restart both timers
     * rather than stacking them: calls at 0 s and 2 s give one lower event at 5 s and one hide at
     * 12 s.
     */
    public void setShowRank() {
        mHandler.removeMessages(MSG_LOWERING_LEVEL);
        mHandler.sendEmptyMessageDelayed(MSG_LOWERING_LEVEL, 3000);
        mHandler.removeMessages(MSG_HIDE_TOPVIEW_FORCE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TOPVIEW_FORCE, DEFAULT_TOPMESSAGE_SHOW_SEC);
    }

    public void setHideRank() {
        // A null token clears every pending message and callback on this handler, so neither
        // listener event fires.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOWERING_LEVEL:
                if (mStatusLisener != null) {
                    mStatusLisener.onLowerLevel();
                }
                break;
            case MSG_HIDE_TOPVIEW_FORCE:
                if (mStatusLisener != null) {
                    mStatusLisener.onHide();
                }
                break;
            default:
                break;
        }
    }

    public void setMessage(OnlineTopMessageData topMessageData) {
        mTopMessage = topMessageData;
    }

    public OnlineTopMessageData getMessage() {
        return mTopMessage;
    }

    public void setShowStatusLisener(ShowStatusListener listener) {
        mStatusLisener = listener;
    }

    public interface ShowStatusListener {
        void onLowerLevel();
        void onHide();
    }

    /**
     * Empty tag, text, icon or nickname hides the matching view. An empty avatar leaves whatever
     * image the avatar view already shows.
     */
    public void setTopMessageViewStyle(OnlineTopMessageData message) {
        if (message == null) {
            return;
        }
        if (!TextUtils.isEmpty(message.tag)) {
            mFanLevelIcon.asyncSetImageUrl(message.tag);
            mFanLevelIcon.setVisibility(View.VISIBLE);
        } else {
            mFanLevelIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message.avatar)) {
            mUserIcon.asyncSetImageUrl(message.avatar);
        }

        if (!TextUtils.isEmpty(message.text)) {
            mTopMessageContent.setText(message.text);
            mTopMessageContent.setVisibility(View.VISIBLE);
        } else {
            mTopMessageContent.setVisibility(View.GONE);
        }

        if (mUserActionView != null && !TextUtils.isEmpty(message.icon)) {
            mUserActionView.asyncSetImageUrl(message.icon);
            mUserActionView.setVisibility(View.VISIBLE);
        } else if (mUserActionView != null){
            mUserActionView.setVisibility(View.GONE);
        }

        // mutate() gives this drawable its own state, so setting its color does not change other
        // drawables loaded from the same resource. backgroundColor must be bare RRGGBB: "FF0000"
        // becomes "#B3FF0000". Any other form makes parseColor throw, and the exception is
        // ignored, so the resource's own color is kept.
        if (getResources().getDrawable(drawableBg) instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(drawableBg);
            drawable.mutate();
            try {
                // "B3" prefixes the RGB value with an alpha of about 70%
                if (!TextUtils.isEmpty(message.backgroundColor))
                    drawable.setColor(Color.parseColor("#B3" + message.backgroundColor));
            } catch (Exception e) {
            }
            setBg(drawable);
        } else
            setBg(getResources().getDrawable(drawableBg));

        if (!TextUtils.isEmpty(message.nickname)) {
            mUserNameTxt.setText(message.nickname);
            mUserNameTxt.setVisibility(View.VISIBLE);
        } else {
            mUserNameTxt.setVisibility(View.GONE);
        }

        // The text color is reset on every call, which overrides any earlier setTextColor.
        setTextColor(getResources().getColor(R.color.taolive_topmessage_text));
    }

    /**
     * Unlike setTopMessageViewStyle, this also stores the message for getMessage.
     * setTopMessageViewStyle then sets the badge's visibility again from message.tag.
     */
    public void setTopViewStyle(OnlineTopMessageData message) {
        if (message == null) return;

        mTopMessage = message;
        if (mFanLevelIcon != null)
            mFanLevelIcon.setVisibility(View.GONE);

        setTopMessageViewStyle(message);
    }
}
