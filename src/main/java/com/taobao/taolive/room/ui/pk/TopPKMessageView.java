/*
 * Shows one PK top-message banner inside a single inflated tip layout, restyles it from the type
 * of a ChatTopMessage, and hides it on a timer. setTopViewStyle stores the message, hides the fan
 * images and then picks one of three layouts. Types 1 and 3 show a fixed title string with the
 * invite row. Type 4 shows the masked nick, the fan-level icon, a level-coloured background and a
 * badge. setShowRank starts two delayed handler messages that call setHideRank on the message and
 * notify the TopMsgShowStatusLisener, and setHideRank cancels them. mTopMessage is shared by every
 * fan-level helper, so a setter must store it before they run.
 */
package com.taobao.taolive.room.ui.pk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.ui.chat.ChatTopMessage;
import com.taobao.pelrerix_opensdk.widget.fanslevel.FansLevelManager;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;

public class TopPKMessageView extends LinearLayout implements IHandler {
    /**
     * Used by setShowRank as a delay in milliseconds, so the forced hide fires 3000 ms after
     * showing.
     */
    private static final int DEFAULT_TOPMESSAGE_SHOW_SEC = 3000;
    private static final int MSG_HIDE_TOPVIEW_FORCE = 20001;
    /**
     * Handler codes: setShowRank posts MSG_LOWERING_LEVEL after 2000 ms and MSG_HIDE_TOPVIEW_FORCE
     * after 3000 ms.
     */
    private static final int MSG_LOWERING_LEVEL = 20000;
    public float alpha;
    private View mContentView;
    private Context mContext;
    private AliUrlImageView mFanLevelIcon;
    private LinearLayout mInviteLayout;
    private TextView mNickTextView;
    private TopMsgShowStatusLisener mStatusLisener;
    private TextView mTipTitleView;
    /**
     * Current message. Its renders map supplies "fanLevel" to getFansIcon, getFansBg and
     * getFansImageDrawable, which dereference it directly, so it must be set before any of them is
     * called.
     */
    private ChatTopMessage mTopMessage;
    /**
     * Delivers the delayed messages posted here to handleMessage below.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    private ImageView pkFansImage;
    public float x;
    public float y;

    public TopPKMessageView(Context context) {
        this(context, null);
    }

    public TopPKMessageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TopPKMessageView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.mContext = context;
        this.init();

    }

    private void init() {
        // Inflated without attaching and then added as the only child at the end of init, so setBg
        // styles this inner view rather than the layout itself.
        mContentView = LayoutInflater.from(this.getContext()).inflate(R.layout.taolive_pk_message_tips, this, false);
        mNickTextView = (TextView) mContentView.findViewById(R.id.taolive_pk_tip_nick);
        mTipTitleView = (TextView) mContentView.findViewById(R.id.taolive_linklive_pk_tip_title);
        pkFansImage = (ImageView) mContentView.findViewById(R.id.taolive_pk_fans_image);
        mInviteLayout = (LinearLayout) mContentView.findViewById(R.id.taolive_pk_invite_layout);
        // A tap on the invite row sends two bus events in order: the share-panel event first, then
        // the call-friend share event.
        mInviteLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                EventBus2.getInstance().sendEvent("com.taolive.taolive.room.mediaplatform_show_sharepanel");
                EventBus2.getInstance().sendEvent("com.taolive.taolive.pk.call_friend_share");
            }
        });
        mFanLevelIcon = (AliUrlImageView) mContentView.findViewById(R.id.taolive_pk_tips_fans_level);
        addView(mContentView);
    }

    /**
     * The icon is shown only when getFansIcon returns a non-empty URL, and is otherwise removed
     * from layout with GONE.
     */
    private void setFanLevelIcon() {
        String fanLevelIcon = getFansIcon();
        if (!TextUtils.isEmpty(fanLevelIcon)) {
            mFanLevelIcon.setVisibility(View.VISIBLE);
            mFanLevelIcon.setImageUrl(fanLevelIcon);
        } else {
            mFanLevelIcon.setVisibility(GONE);
        }
    }

    private void setIcon4FansLevel() {
        setFanLevelIcon();
    }

    /**
     * Any exception is swallowed. A null drawable, which getFansBg can return, clears the
     * background instead of keeping the previous one.
     */
    public void setBg(Drawable drawable) {
        try {
            mContentView.setBackgroundDrawable(drawable);
        } catch (Exception e) {
        }
    }


    /**
     * Each timer is removed before it is re-posted, so repeated calls restart the countdown
     * instead of stacking it. For example, calls at t=0 and t=1000 give the lowering message at
     * 3000 ms and the forced hide at 4000 ms.
     */
    public void setShowRank() {
        if (this.mTopMessage != null) {
            this.mTopMessage.setShowRank();
        }
        mHandler.removeMessages(MSG_LOWERING_LEVEL);
        mHandler.sendEmptyMessageDelayed(MSG_LOWERING_LEVEL, 2000);
        mHandler.removeMessages(MSG_HIDE_TOPVIEW_FORCE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TOPVIEW_FORCE, (long) DEFAULT_TOPMESSAGE_SHOW_SEC);
    }

    /**
     * Clears every pending message first, so no listener callback fires after an explicit hide.
     */
    public void setHideRank() {
        this.mHandler.removeCallbacksAndMessages(null);
        if (this.mTopMessage != null) {
            this.mTopMessage.setHideRank();
        }
    }

    /**
     * Both cases hide the rank on the message and differ only in the listener call. After one
     * setShowRank, onTopViewShowEnd arrives at 2 s and onTopViewHideForce at 3 s.
     */
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_LOWERING_LEVEL:
                if (this.mTopMessage != null) {
                    this.mTopMessage.setHideRank();
                }
                if (this.mStatusLisener != null) {
                    this.mStatusLisener.onTopViewShowEnd();
                }
                break;

            case MSG_HIDE_TOPVIEW_FORCE:
                if (this.mTopMessage != null) {
                    this.mTopMessage.setHideRank();
                }
                if (this.mStatusLisener != null) {
                    this.mStatusLisener.onTopViewHideForce();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the message. No views are restyled until one of the style setters runs.
     */
    public void setMessage(ChatTopMessage chatTopMessage) {
        this.mTopMessage = chatTopMessage;
    }

    public ChatTopMessage getMessage() {
        return this.mTopMessage;
    }

    public void setShowStatusLisener(TopMsgShowStatusLisener topMsgShowStatusLisener) {
        this.mStatusLisener = topMsgShowStatusLisener;
    }

    /**
     * Type 1 layout: fixed background, no nick or fan images, the thanks title, and the invite row
     * visible.
     */
    public void setTopMessageView1(ChatTopMessage chatTopMessage) {

        if (chatTopMessage == null) {
            return;
        }
        this.mTopMessage = chatTopMessage;

        setBg(this.getResources().getDrawable(R.drawable.taolive_pk_style_msg_tips));

        mNickTextView.setVisibility(View.GONE);
        mFanLevelIcon.setVisibility(View.GONE);
        pkFansImage.setVisibility(View.GONE);
        mTipTitleView.setText(this.mContext.getText(R.string.taolive_pk_thanks_add_anchor_score));
        mInviteLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Type 3 layout: the same as type 1 except for the score-limit title.
     */
    public void setTopMessageView2(ChatTopMessage chatTopMessage) {

        if (chatTopMessage == null) {
            return;
        }
        this.mTopMessage = chatTopMessage;

        setBg(this.getResources().getDrawable(R.drawable.taolive_pk_style_msg_tips));

        mNickTextView.setVisibility(View.GONE);
        mFanLevelIcon.setVisibility(View.GONE);
        pkFansImage.setVisibility(View.GONE);
        mTipTitleView.setText(this.mContext.getText(R.string.taolive_pk_add_score_limit));
        mInviteLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Type 4 layout: level-based background and icon, the masked nick, an optional badge, and no
     * invite row.
     */
    public void setTopMessageView3(ChatTopMessage chatTopMessage) {

        if (chatTopMessage == null) {
            return;
        }
        this.mTopMessage = chatTopMessage;

        Drawable bg = getFansBg();
        setBg(bg);
        setIcon4FansLevel();

        // The nick goes through StringUtil.hideNick before it is displayed.
        String text = StringUtil.hideNick(chatTopMessage.mUserNick);
        mNickTextView.setText(text);
        mNickTextView.setVisibility(View.VISIBLE);

        // Only levels 8 and above produce a badge drawable. Lower or non-numeric levels hide it.
        Drawable drawable = getFansImageDrawable();
        if (drawable != null) {
            pkFansImage.setImageDrawable(drawable);
            pkFansImage.setVisibility(View.VISIBLE);
        } else {
            pkFansImage.setVisibility(View.GONE);
        }

        mTipTitleView.setText(this.mContext.getText(R.string.taolive_pk_add_anchor_score));
        mInviteLayout.setVisibility(View.GONE);

    }

    /**
     * When showFansIcon() is false the level is forced to "0". A null, empty or "0" level yields
     * null, which hides the icon. Any other level string is passed as is to FansLevelManager for
     * its small icon URL.
     */
    private String getFansIcon() {
        String level = this.mTopMessage.renders.get("fanLevel");
        if (!this.mTopMessage.showFansIcon()) {
            level = "0";
        }
        if (!TextUtils.isEmpty(level) && !TextUtils.equals(level, "0")) {
            return FansLevelManager.getInstance().getSmallIcon(level);
        }
        return null;
    }

    /**
     * Callers check the string is digits only before calling, because Integer.valueOf would throw
     * otherwise. Bands: up to 3 is green (this includes 0), 4–7 is normal, 8–12 is purple, and
     * above 12 is red. For example, "10" gives purple.
     */
    private int getFansBgDrawable(String level) {
        int lev = Integer.valueOf(level);
        int drawable;
        if (lev <= 3) {
            drawable = R.drawable.taolive_pk_fans_style_green;
        } else if (lev <= 7) {
            drawable = R.drawable.taolive_pk_fans_style_normal;
        } else if (lev <= 12) {
            drawable = R.drawable.taolive_pk_fans_style_purple;
        } else {
            drawable = R.drawable.taolive_pk_fans_style_red;
        }
        return drawable;
    }

    /**
     * Returns null when fanLevel is missing or not all digits, and setBg then clears the
     * background.
     */
    private Drawable getFansBg() {
        Drawable drawable = null;
        String level = this.mTopMessage.renders.get("fanLevel");
        if (!TextUtils.isEmpty(level) && TextUtils.isDigitsOnly(level)) {
            drawable = mContext.getResources().getDrawable(getFansBgDrawable(level));
        }
        return drawable;
    }

    /**
     * Levels 8–12 give the purple badge and levels above 12 the red one. For example, "5" returns
     * null and the badge stays hidden.
     */
    private Drawable getFansImageDrawable() {
        String level = this.mTopMessage.renders.get("fanLevel");
        if (!TextUtils.isEmpty(level) && TextUtils.isDigitsOnly(level)) {
            int lev = Integer.valueOf(level);
            if (lev >= 8 && lev <= 12) {
                return mContext.getResources().getDrawable(R.drawable.taolive_pk_fans_purple);
            } else if (lev > 12) {
                return mContext.getResources().getDrawable(R.drawable.taolive_pk_fans_red);
            }
        }
        return null;
    }

    /**
     * Dispatches on the message type after hiding both fan images. Any type other than 1, 3 or 4
     * only stores the message and hides those images, leaving the title, background and invite row
     * as the last style set them.
     */
    public void setTopViewStyle(ChatTopMessage chatTopMessage) {
        if (chatTopMessage == null) {
            return;
        }
        this.mTopMessage = chatTopMessage;

        if (pkFansImage != null) {
            pkFansImage.setVisibility(View.GONE);
        }

        if (mFanLevelIcon != null) {
            mFanLevelIcon.setVisibility(View.GONE);
        }

        int type = this.mTopMessage.getType();
        if (type == 1) {
            this.setTopMessageView1(chatTopMessage);
        } else if (type == 3) {
            this.setTopMessageView2(chatTopMessage);
        } else if (type == 4) {
            this.setTopMessageView3(chatTopMessage);
        }

    }

    /**
     * Callbacks fired from handleMessage: onTopViewShowEnd when the 2 s timer ends and
     * onTopViewHideForce when the 3 s timer ends.
     */
    public interface TopMsgShowStatusLisener {
        public void onTopViewHideForce();

        public void onTopViewShowEnd();
    }

}
