/*
 * Renders a pre-live notice card with the start time, title, a subscribe button, and either up to
 * four product thumbnails or a placeholder image, and reports shows and clicks to tracking. The
 * constructor inflates the layout, looks up the views and registers with EventBus2. bindData then
 * fills the views and caches the info in mLiveInfo, which click handlers, tracking and event
 * handling all read. Clicks never change the subscribe state themselves: they post subscribe,
 * unsubscribe, play or goods-package events, and the button only flips when a matching success
 * event comes back. Video start and end events hide or restore the play button around the preview
 * animation.
 */
package com.taobao.taolive.room.ui.fandom.focus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.AnimationUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;
import com.valtebex.taolive.sdk.model.common.LiveItem;

import java.util.ArrayList;
import java.util.HashMap;

public class FandomBubbleFrame extends ViewComponent implements EventListener2 {
    private TextView mLiveStartTime;
    private TextView mLiveTitle;
    private AliUrlImageView mEmptyImg;
    private View mBubbleGoods;
    private AliUrlImageView mGoods1;
    private View mGoods1Wrap;
    private AliUrlImageView mGoods2;
    private View mGoods2Wrap;
    private AliUrlImageView mGoods3;
    private View mGoods3Wrap;
    private AliUrlImageView mGoods4;
    private View mGoods4Wrap;
    private TextView mGoodsCount;
    private View mPlayPreVideo;
    private LinearLayout mSubscribe;
    private TextView mSubscribeText;
    /**
     * Last info passed to bindData. It is null until then, and it keeps its old value when
     * bindData later receives null, because that path returns before assigning.
     */
    private FandomPreLiveInfo mLiveInfo;

    /**
     * init runs here, so every view field is set before bindData can be called. The EventBus2
     * registration made here is undone only in onDestroy.
     */
    public FandomBubbleFrame(Context context, boolean landscape) {
        super(context, landscape);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().removeListener(this);
    }

    /**
     * Without a container this does nothing, and a null info hides the whole card. The subscribe
     * wording depends on extendInfo.subscribeLottery, which is read as false when extendInfo is
     * missing.
     */
    public void bindData(FandomPreLiveInfo liveInfo) {
        if (mContainer == null) {
            return;
        }
        if (liveInfo == null) {
            mContainer.setVisibility(View.GONE);
            return;
        }

        mContainer.setVisibility(View.VISIBLE);
        mLiveInfo = liveInfo;
        mLiveStartTime.setText(liveInfo.startTimeDesc);
        mLiveTitle.setText(liveInfo.title);

        if (liveInfo.extendInfo != null) {
            updateSubscribe(liveInfo.userSubscribe, liveInfo.extendInfo.subscribeLottery);
        } else {
            updateSubscribe(liveInfo.userSubscribe, false);
        }

        // A positive preItemCount shows the goods strip with the count, while the thumbnails come
        // from preLiveItems, which may hold fewer entries than the count. With 2 items, for
        // example, slots 1 and 2 get images and slots 3 and 4 become INVISIBLE, which keeps their
        // space so the row does not shift.
        if (liveInfo.preItemCount > 0) {
            mEmptyImg.setVisibility(View.GONE);
            mBubbleGoods.setVisibility(View.VISIBLE);
            mGoodsCount.setText(String.valueOf(liveInfo.preItemCount));

            // All four slots are reset to VISIBLE first, because an earlier bind with fewer items
            // may have hidden some of them.
            mGoods1Wrap.setVisibility(View.VISIBLE);
            mGoods2Wrap.setVisibility(View.VISIBLE);
            mGoods3Wrap.setVisibility(View.VISIBLE);
            mGoods4Wrap.setVisibility(View.VISIBLE);

            // With five or more items, only the first four are shown.
            if (liveInfo.preLiveItems.size() >= 4) {
                mGoods1.setImageUrl(liveInfo.preLiveItems.get(0).itemPic);
                mGoods2.setImageUrl(liveInfo.preLiveItems.get(1).itemPic);
                mGoods3.setImageUrl(liveInfo.preLiveItems.get(2).itemPic);
                mGoods4.setImageUrl(liveInfo.preLiveItems.get(3).itemPic);
            } else if (liveInfo.preLiveItems.size() == 1) {
                mGoods1.setImageUrl(liveInfo.preLiveItems.get(0).itemPic);
                mGoods2Wrap.setVisibility(View.INVISIBLE);
                mGoods3Wrap.setVisibility(View.INVISIBLE);
                mGoods4Wrap.setVisibility(View.INVISIBLE);
            } else if (liveInfo.preLiveItems.size() == 2) {
                mGoods1.setImageUrl(liveInfo.preLiveItems.get(0).itemPic);
                mGoods2.setImageUrl(liveInfo.preLiveItems.get(1).itemPic);
                mGoods3Wrap.setVisibility(View.INVISIBLE);
                mGoods4Wrap.setVisibility(View.INVISIBLE);
            } else if (liveInfo.preLiveItems.size() == 3) {
                mGoods1.setImageUrl(liveInfo.preLiveItems.get(0).itemPic);
                mGoods2.setImageUrl(liveInfo.preLiveItems.get(1).itemPic);
                mGoods3.setImageUrl(liveInfo.preLiveItems.get(2).itemPic);
                mGoods4Wrap.setVisibility(View.INVISIBLE);
            }

        } else {
            // A zero or negative count shows the placeholder image instead of the goods row.
            mBubbleGoods.setVisibility(View.GONE);
            mEmptyImg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void show() {
        super.show();
        trackShow();
    }

    private void init() {
        // The layout is inflated only if the superclass has not already supplied a container;
        // initViews needs mContainer to be non-null.
        if (mContainer == null) {
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_fandom_live_bubble_frame, null, false);
        }
        initViews();
        EventBus2.getInstance().addListener(this);
    }

    private void initViews() {
        mLiveStartTime = (TextView) mContainer.findViewById(R.id.taolive_fandom_live_start_time);
        mLiveTitle = (TextView) mContainer.findViewById(R.id.taolive_fandom_live_des);

        mEmptyImg = (AliUrlImageView) mContainer.findViewById(R.id.taolive_fandom_bubble_empty_img);
        mBubbleGoods = mContainer.findViewById(R.id.taolive_fandom_bubble_goods);
        mGoods1 = (AliUrlImageView) mContainer.findViewById(R.id.taolive_fandom_bubble_goods_1);
        mGoods2 = (AliUrlImageView) mContainer.findViewById(R.id.taolive_fandom_bubble_goods_2);
        mGoods3 = (AliUrlImageView) mContainer.findViewById(R.id.taolive_fandom_bubble_goods_3);
        mGoods4 = (AliUrlImageView) mContainer.findViewById(R.id.taolive_fandom_bubble_goods_4);

        mGoods1Wrap = mContainer.findViewById(R.id.taolive_fandom_bubble_goods_1_wrap);
        mGoods2Wrap = mContainer.findViewById(R.id.taolive_fandom_bubble_goods_2_wrap);
        mGoods3Wrap = mContainer.findViewById(R.id.taolive_fandom_bubble_goods_3_wrap);
        mGoods4Wrap = mContainer.findViewById(R.id.taolive_fandom_bubble_goods_4_wrap);

        mGoodsCount = (TextView) mContainer.findViewById(R.id.taolive_fandom_bubble_item_count);

        // The placeholder image URL comes from config. The image is 339x63 dp, while the
        // thumbnails below are 63x63 dp squares; both get the same 6 dp corner value.
        mEmptyImg.setImageUrl(TaoLiveConfig.fandomNoGoodsImg());
        mEmptyImg.setRoundeCornerView(AndroidUtils.dip2px(mContext, 339), AndroidUtils.dip2px(mContext, 63), AndroidUtils.dip2px(mContext, 6), 0, 0);

        int width = AndroidUtils.dip2px(mContext, 63f);
        int height = width;

        int i = AndroidUtils.dip2px(mContext, 6);
        int roundeCornerBottomRight = 0;
        int roundeCornerBottomLeft = 0;
        mGoods1.setRoundeCornerView(width, height, i, roundeCornerBottomRight, roundeCornerBottomLeft);
        mGoods2.setRoundeCornerView(width, height, i, roundeCornerBottomRight, roundeCornerBottomLeft);
        mGoods3.setRoundeCornerView(width, height, i, roundeCornerBottomRight, roundeCornerBottomLeft);
        mGoods4.setRoundeCornerView(width, height, i, roundeCornerBottomRight, roundeCornerBottomLeft);

        mPlayPreVideo = mContainer.findViewById(R.id.taolive_fandom_play_video);
        mSubscribe = (LinearLayout) mContainer.findViewById(R.id.taolive_subscribe_live);
        mSubscribeText = (TextView) mContainer.findViewById(R.id.taolive_subscribe_live_text);

        // Play posts the cached info, which can be null before bindData, and tracks a replay
        // click.
        mPlayPreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.bubble_click_play", mLiveInfo);
                trackBtnClick("replay");
            }
        });

        // Picks unsubscribe or subscribe from the cached userSubscribe flag, and clicks before
        // bindData are ignored. The flag and the button only change later, in onEvent, when the
        // success event arrives.
        mSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveInfo != null) {
                    if (mLiveInfo.userSubscribe) {
                        EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.unsubscribe_live", mLiveInfo);
                        trackBtnClick("unsubscribe");
                    } else {
                        EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.subscribe_live", mLiveInfo);
                        trackBtnClick("subscribe");
                    }
                }
            }
        });

        // A tap elsewhere on the card opens the goods package, passing the live id when it is
        // known and sending a bare event otherwise.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLiveInfo != null) {
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.show_goodspackage", mLiveInfo.liveId);
                }else {
                    EventBus2.getInstance().sendEvent("com.taobao.taolive.room.show_goodspackage");
                }
                trackBtnClick("adnotice_card");
            }
        });
    }

    /**
     * feed_id is added only when info exists, and isLottery, sent as 1 or 0, only when extendInfo
     * exists as well.
     */
    private void trackBtnClick(String type) {
        if (mLiveInfo != null) {
            if (mLiveInfo.extendInfo != null) {
                TrackUtils.trackBtnWithExtras(type, "type=card",
                        "feed_id=" + mLiveInfo.liveId,
                        "isLottery=" + (mLiveInfo.extendInfo.subscribeLottery ? "1" : "0"));
            }else {
                TrackUtils.trackBtnWithExtras(type, "type=card",
                        "feed_id=" + mLiveInfo.liveId);
            }
        } else {
            TrackUtils.trackBtnWithExtras(type, "type=card");
        }
    }

    /**
     * item_id joins the pre-live item ids with underscores; for example, ids 11 and 22 give 11_22.
     */
    private void trackShow() {
        HashMap<String, String> extraArgs = new HashMap<>();
        if (mLiveInfo != null) {
            extraArgs.put("feed_id", mLiveInfo.liveId);
            extraArgs.put("item_id", join(mLiveInfo.preLiveItems));
        }
        TrackUtils.trackShow("Show-adnotice_card", "", extraArgs);
    }

    /**
     * When not subscribed, it uses the subscribe background, white text and the lottery wording
     * when isLottery is set. When subscribed, it uses the subscribed background and colour and
     * ignores isLottery.
     */
    private void updateSubscribe(boolean subscribe, boolean isLottery) {
        if (!subscribe) {
            mSubscribe.setBackgroundResource(R.drawable.taolive_fandom_subscribe_bg);
            if (isLottery) {
                mSubscribeText.setText(R.string.taolive_fandom_subscribe_lottery);
            }else {
                mSubscribeText.setText(R.string.taolive_fandom_subscribe);
            }

            mSubscribeText.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            mSubscribe.setBackgroundResource(R.drawable.taolive_fandom_subscribed_bg);
            mSubscribeText.setText(R.string.taolive_fandom_subscribed);
            mSubscribeText.setTextColor(mContext.getResources().getColor(R.color.taolive_fandom_subscribed));
        }
    }

    /**
     * Called when preview playback ends, which is when the replay button becomes visible again.
     */
    private void trackReplayShow() {
        HashMap<String, String> extraArgs = new HashMap<>();
        if (mLiveInfo != null) {
            extraArgs.put("feed_id", mLiveInfo.liveId);
        }
        TrackUtils.trackShow("Show-replay", "", extraArgs);
    }

    @Override
    public void onEvent(String event, Object object) {
        // On playback start, it animates from the play button to the given view, then sets the
        // button INVISIBLE so its space stays reserved.
        if ("com.taobao.taolive.room.fandom.video_play_start".equals(event)) {
            if (object instanceof View) {
                AnimationUtils.fandomCoverStartAnimation(mPlayPreVideo, (View) object);
            }

            if (mPlayPreVideo != null) {
                mPlayPreVideo.setVisibility(View.INVISIBLE);
            }
        } else if ("com.taobao.taolive.room.fandom.video_play_end".equals(event)) {
            // If the end event carries a View, restoring the play button is left to the close
            // animation. Otherwise the button is shown at once and video_play_anim_end is sent
            // directly.
            trackReplayShow();
            if (object instanceof View) {
                AnimationUtils.fandomCoverCloseAnimation((View) object, mPlayPreVideo);
            } else {
                mPlayPreVideo.setVisibility(View.VISIBLE);
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.fandom.video_play_anim_end");
            }
        } else if ("com.taobao.taolive.room.fandom.subscribe_live_success".equals(event)) {
            // Success events carry a live id and are applied only when it matches the bound info,
            // so results for another live are ignored. The cached flag is updated too, so the next
            // click posts the opposite request.
            if (object instanceof String) {
                String liveId = (String) object;
                if (mLiveInfo != null && liveId.equals(mLiveInfo.liveId)) {
                    mLiveInfo.userSubscribe = true;
                    if (mLiveInfo.extendInfo != null) {
                        updateSubscribe(true, mLiveInfo.extendInfo.subscribeLottery);
                    }else {
                        updateSubscribe(true, false);
                    }
                }
            }
        } else if ("com.taobao.taolive.room.fandom.unsubscribe_live_success".equals(event)) {
            if (object instanceof String) {
                String liveId = (String) object;
                if (mLiveInfo != null && liveId.equals(mLiveInfo.liveId)) {
                    mLiveInfo.userSubscribe = false;
                    if (mLiveInfo.extendInfo != null) {
                        updateSubscribe(false, mLiveInfo.extendInfo.subscribeLottery);
                    }else {
                        updateSubscribe(false, false);
                    }
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.fandom.video_play_start",
                "com.taobao.taolive.room.fandom.video_play_end",
                "com.taobao.taolive.room.fandom.subscribe_live_success",
                "com.taobao.taolive.room.fandom.unsubscribe_live_success",
        };
    }

    @Override
    public void onCreateView(ViewStub stub) {
    }

    /**
     * Joins the ids with underscores and drops the trailing separator, so an empty list yields an
     * empty string. Any exception, such as the loop throwing on a null list, is printed, and the
     * text built so far is returned.
     */
    private static String join(ArrayList<LiveItem> itemIds) {
        StringBuilder result = new StringBuilder();
        try {
            for (LiveItem item : itemIds) {
                result.append(item.itemId);
                result.append("_");
            }
            if (result.length() > 0) {
                result.deleteCharAt(result.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
