/*
 * Shows the room's like count beside a like icon, counts taps as likes and restyles itself from
 * the room theme. onCreateView inflates the layout, applies default backgrounds and fills the
 * views in setUpView. It then subscribes to engine messages for like-count pushes, live end and
 * skin updates, and to the event bus; onDestroy removes both subscriptions. The count view's tag
 * holds the highest count shown so far, which both server pushes and the optimistic +1 on a tap
 * read, so the displayed number only rises while it stays above zero.
 */
package com.taobao.taolive.room.ui.favor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.dataadapter.RoomDataAdapter;
import com.taobao.taolive.room.utils.AnimationUtils;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;

import java.util.HashMap;

public class FavorCountFrame extends ViewComponent implements EventListener2 {

    private static final String TAG = "FavorCountFrame";

    private TextView mFavorCountView;
    private AliUrlImageView mFavorIconConfig;
    private TextView mFavorText;
    /**
     * Last count passed to updateFavorCount, even when the display did not change; getFavorCount
     * returns it.
     */
    private long mFavorCount = 0;
    private String mFavorIcon;
    /**
     * Read only in setUpView, so enableClick has an effect only when called before onCreateView.
     */
    private boolean mEnableClick = true;
    /**
     * Theme colors for the icon and text backgrounds are applied only in half-screen mode.
     */
    private boolean isHalfScreen = false;

    public FavorCountFrame(Context context, long favorCount, String favorIcon, boolean isForHalfScreen) {
        super(context);
        mFavorCount = favorCount;
        mFavorIcon = favorIcon;
        isHalfScreen = isForHalfScreen;
    }

    public FavorCountFrame(Context context, long favorCount, String favorIcon) {
        this(context, favorCount, favorIcon, false);
    }

    public void enableClick(boolean enableClick) {
        mEnableClick = enableClick;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_frame_favor_count);
            mContainer = viewStub.inflate();
            mFavorCountView = (TextView) mContainer.findViewById(R.id.taolive_favor_count);
            mFavorIconConfig = (AliUrlImageView) mContainer.findViewById(R.id.taolive_favor_icon_config);
            mFavorText = (TextView) mContainer.findViewById(R.id.taolive_favor_text_version);
            // Runs before setUpView makes the icon visible and hides the text, so its visibility
            // checks see the states from the inflated layout.
            updateSkinByDefault();
            setUpView();
            // The filter passes only like-count, live-end and skin-update messages to
            // mMessageListener.
            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                       @Override
                       public boolean accept(int msgType) {
                           switch (msgType) {
                               case MessageCenter.MSG_TYPE_FAVOR:
                               case MessageCenter.MSG_TYPE_LIVE_END:
                               case MessageCenter.MSG_TYPE_UPDATE_SKIN_4_FRAME:
                                   return true;
                           }
                           return false;
                       }
                   });
            EventBus2.getInstance().addListener(this);
            // These run after setUpView, so they replace any count background that a theme update
            // in setUpView set.
            if (PelreRixGlobals.isFandomRoom()) {
                mFavorCountView.setBackgroundResource(R.drawable.taolive_updatable_favor_count_bg);
                mFavorCountView.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                mFavorCountView.setBackgroundResource(R.drawable.taolive_updatable_favor_count_bg_new);
                mFavorCountView.setTextColor(mContext.getResources().getColor(R.color.taolive_updatable_favor_count_text_color));
            }
        }
    }

    private void setUpView() {
        updateFavorCount(mFavorCount);

        // The icon is always the image variant; the text variant stays hidden.
        mFavorIconConfig.setVisibility(View.VISIBLE);
        mFavorText.setVisibility(View.GONE);
        if (PelreRixGlobals.isFandomRoom()) {
            mFavorIconConfig.setImageDrawable(mContainer.getResources().getDrawable(R.drawable.taolive_room_favor_icon_default_new));
        } else {
            mFavorIconConfig.setImageUrl("https://cdn.example/favor_icon.png");
        }

        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (mEnableClick) {
            if (videoInfo != null) {
                // Status 1 disables the container and any other status enables it; with no video
                // info the enabled state is left as inflated, while the click listener is attached
                // either way.
                if (videoInfo.status == 1) {
                    mContainer.setEnabled(false);
                } else {
                    mContainer.setEnabled(true);
                }
            }
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
        }

        if (videoInfo != null && TextUtils.equals(videoInfo.themeAction, "update")) {
            updateSkin(videoInfo.theme);
        }
    }

    /**
     * With a valid session the like is processed; otherwise login starts with the context cast to
     * an Activity. With no login adapter a tap does nothing.
     */
    private void performClick() {
        if ((TLiveAdapter.getInstance().getLoginAdapter() != null)
                && TLiveAdapter.getInstance().getLoginAdapter().checkSessionValid()) {
            processClickLike();
        } else if (TLiveAdapter.getInstance().getLoginAdapter() != null) {
            TLiveAdapter.getInstance().getLoginAdapter().login((Activity) mContext, null);
        }
    }

    private void processClickLike() {
        //track
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.track", "Like");
        //播放动画
        AnimationUtils.startFavorAnimation(mContainer);
        //赞一次
        String topicId = RoomDataAdapter.getTopic();
        // The like is sent only when a topic id exists, but tracking, the animation and the local
        // +1 happen regardless.
        if (!TextUtils.isEmpty(topicId)) {
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.send_favor", topicId);
            EventBus2.getInstance().sendEvent("com.taobao.taolive.room.pk.send_favor");
        }

        //乐观更新
        if (mFavorCountView != null) {
            // Counts up from the tag, the highest count shown, not from mFavorCount: with tag 41
            // the view goes to 42, and with no tag yet the base is 0, giving 1.
            Object obj = mFavorCountView.getTag();
            long orignalCount = 0;
            if (obj != null) {
                orignalCount = (long) obj;
            }
            long targetCount = orignalCount + 1;
            updateFavorCount(targetCount);
        }
    }

    public long getFavorCount() {
        return mFavorCount;
    }

    /**
     * Removes both subscriptions made in onCreateView and clears the icon's image-load listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().removeListener(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        if (mFavorIconConfig != null) {
            mFavorIconConfig.setImageLoadListener(null);
        }
    }

    private void updateFavorCount(long count) {
        mFavorCount = count;
        if (mFavorCountView == null) {
            return;
        }
        // A count is shown only if it exceeds the tag: with tag 100, a push of 98 leaves 100 on
        // screen and a push of 120 shows 120. Zero or negative hides the view without clearing the
        // tag.
        long orignalCount = 0;
        if (count > 0) {
            mFavorCountView.setVisibility(View.VISIBLE);
            Object obj = mFavorCountView.getTag();
            if (obj != null) {
                orignalCount = (long) obj;
            }
            if (orignalCount < count) {
                mFavorCountView.setTag(count);
                mFavorCountView.setText(NumberUtils.formatOnLineNumber(count));
            }
        } else {
            mFavorCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Half screen gives red chat-button backgrounds to whichever of icon and text is visible; both
     * modes reset the count background.
     */
    private void updateSkinByDefault() {
        if (isHalfScreen) {
            if (mFavorIconConfig != null && mFavorIconConfig.getVisibility() == View.VISIBLE) {
                mFavorIconConfig.setBackgroundResource(R.drawable.taolive_chat_btn_red_bg);
            }
            if (mFavorText != null && mFavorText.getVisibility() == View.VISIBLE) {
                mFavorText.setBackgroundResource(R.drawable.taolive_chat_btn_red_bg);
            }
            if (mFavorCountView != null) {
                mFavorCountView.setBackgroundResource(R.drawable.taolive_favor_count_bg);
            }
        } else {
            if (mFavorCountView != null) {
                mFavorCountView.setBackgroundResource(R.drawable.taolive_favor_count_bg);
            }
        }
    }

    /**
     * Tints only in half-screen mode with a non-empty backgroundColor; a null skin, full screen or
     * missing color falls back to the defaults. Each view gets its background first, then its
     * GradientDrawable is set to the parsed color, such as #FF336699; a string Color.parseColor
     * rejects leaves the backgrounds untinted.
     */
    private void updateSkin(HashMap<String, String> skin) {
        String backgroundColor = null;
        if (skin != null) {
            backgroundColor = skin.get("backgroundColor");
        }
        if (skin != null && isHalfScreen) {
            if (TextUtils.isEmpty(backgroundColor)) {
                updateSkinByDefault();
            } else {
                if (mFavorIconConfig != null && mFavorIconConfig.getVisibility() == View.VISIBLE) {
                    mFavorIconConfig.setBackgroundResource(R.drawable.taolive_updatable_chat_btn_bg);
                }
                if (mFavorText != null && mFavorText.getVisibility() == View.VISIBLE) {
                    // The text variant keeps the red chat background but is still tinted below.
                    mFavorText.setBackgroundResource(R.drawable.taolive_chat_btn_red_bg);
                }
                if (mFavorCountView != null) {
                    mFavorCountView.setBackgroundResource(R.drawable.taolive_updatable_favor_count_bg);
                }
                if (mFavorIconConfig != null && mFavorIconConfig.getVisibility() == View.VISIBLE) {
                    GradientDrawable gradientDrawable = (GradientDrawable) mFavorIconConfig.getBackground();
                    try {
                        gradientDrawable.setColor(Color.parseColor(backgroundColor));
                    } catch (Exception e) {
                    }
                }
                if (mFavorText != null && mFavorText.getVisibility() == View.VISIBLE) {
                    GradientDrawable gradientDrawable = (GradientDrawable) mFavorText.getBackground();
                    try {
                        gradientDrawable.setColor(Color.parseColor(backgroundColor));
                    } catch (Exception e) {
                    }
                }
                if (mFavorCountView != null) {
                    GradientDrawable gradientDrawable = (GradientDrawable) mFavorCountView.getBackground();
                    try {
                        gradientDrawable.setColor(Color.parseColor(backgroundColor));
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        } else {
            updateSkinByDefault();
        }
    }

    /**
     * Receives only messages that pass the filter registered in onCreateView.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int msgType, Object obj) {
            if (msgType == MessageCenter.MSG_TYPE_FAVOR) {
                // A like-count message carries the count as a boxed long.
                long favorCount = (long) obj;
                updateFavorCount(favorCount);
            } else if (msgType == MessageCenter.MSG_TYPE_LIVE_END) {
                // Live end hides the whole frame.
                mContainer.setVisibility(View.GONE);
            } else if (msgType == MessageCenter.MSG_TYPE_UPDATE_SKIN_4_FRAME) {
                // Skin updates re-read the theme from the global video info rather than from the
                // message payload.
                VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                if (videoInfo != null) {
                    updateSkin(videoInfo.theme);
                }
            }
        }
    };

    @Override
    public void onEvent(String eventType, Object eventData) {
        // A media-platform add-favor event goes through the same login check and like path as a
        // tap.
        if ("com.taolive.taolive.room.mediaplatform_addfavor".equals(eventType)) {
            performClick();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taolive.taolive.room.mediaplatform_addfavor"
        };
    }
}
