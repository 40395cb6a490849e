/*
 * Drives a floating product card in a live room: it shows one item with its price, an explanation
 * badge, a benefit tip or a spec card, collapses the card to a mini layout, and hides it on a
 * timer. Engine messages and event-bus events enter through mMessageListener and onEvent. Both
 * turn their payloads into LiveItem lists and pass them to showProducts, which filters the item,
 * fills the views, sets the click handlers, posts the show event and schedules WeakHandler
 * messages that later call showMinView and hide. init() must run after the layout is inflated;
 * until then mContainer is null and showProducts returns false. destroy() removes the listeners
 * and any pending timers. The shown item, the ask-for-explanation flag, the timeshift flag and the
 * last AI recommendation are held in fields shared by the show path, the click handlers and the
 * tracking calls.
 */
package com.taobao.taolive.room.ui.showcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.UserAccountAdapter;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.common.GoodItem;
import com.taobao.taolive.room.business.timeshift.QueryExplainBusiness;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.view.VerticalAlignImageSpan;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.JsonUtils;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.taolive.room.utils.StageGroupUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.abtest.IABTestAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.AiReplyRecommendMsg;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.taolive.sdk.stability.StabilityManager;
import com.taobao.taolive.sdk.stability.XJSON;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.taobao.taolive.sdk.utils.MsgUtil;
import com.taobao.taolive.sdk.utils.TaoLiveConfig;
import com.valtebex.taolive.sdk.utils.VideoStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as an event-bus listener and as the WeakHandler callback, so bus events and delayed
 * hide or collapse requests all reach the same instance.
 */
public class ShowcaseController implements EventListener2, IHandler {
    /**
     * WeakHandler codes: the hide message is posted after the computed auto-hide delay, and the
     * mini-view message is posted 10 seconds after a timeshift item is shown.
     */
    private static final int MSG_HIDE_SHOWCASE   = 1001;
    private static final int MSG_SHOW_MIN_SHOCASE   = 1002;

    private Context          mContext;
    private View             mContainer;

    private View mMinLayout;
    private AliUrlImageView  mNewGoodIcon;
    private TextView         mNewGoodName;
    private TextView         mNewGoodPrice;
    private ImageView mNewAddCart;
    private TextView mAskTimeShift;
    private View             mNewGoodLayout;
    /**
     * Delayed messages come back to handleMessage through this handler; destroy clears them so no
     * hide or collapse runs after teardown.
     */
    private WeakHandler      mWeakHandler = new WeakHandler(this);
    private TextView mIndex;

    private AliUrlImageView  mNewGoodIconForMin;
    private TextView         mNewGoodNameForMin;
    private TextView         mNewGoodPriceForMin;
    private TextView         mIndexForMin;
    /**
     * Item built in init from the room's launch parameters, either a parsed bubble item or a plain
     * property map; it is not assigned anywhere else.
     */
    private LiveItem mGoodInfo;
    /**
     * While true, show() returns without posting, so items can still be filled in but the card is
     * never announced to the host.
     */
    private boolean isPreliveFullScreen = false;
    /**
     * Read only inside init(), so it has to be set before either initView overload runs to have
     * any effect.
     */
    private boolean needShowOnCreate = true;

    private boolean mIsVisible;
    /**
     * Set when a timeshift item fills the card and cleared by hide() or by the next item shown;
     * with the skip config on and timeshift status 1 it stops new items from replacing that card.
     */
    private boolean mTimeShiftItemShowing ;

    //展示选品激励时，标题改为左右栏形态的楼层
    private RelativeLayout mAtomsphereTipLayout;
    private TextView mAtomspherePrefixTextView;
    private TextView mAtomsphereSuffixTextView;

    private View mSpecCardLayout;
    private TextView mSpecCardNumberTipView;
    private TextView mSpecCardTipView;
    private TextView mSpecCardTipRuleView;
    private TextView mSpecCardForwardView;

    /**
     * Last item that passed the filters in showProducts; show() posts it as the event data and the
     * ask button queries its id.
     */
    private LiveItem currentShowItem;
    /**
     * Created on the first tap of the ask button and reused for later taps, so its listener keeps
     * the toast and hide behaviour of that first tap.
     */
    private QueryExplainBusiness mQueryExplainBusiness;
    private LinearLayout   mTopLayer;
    /**
     * Recomputed by showQueryExplain for every single item shown; it selects the ask button
     * layout, tags clickSource on detail clicks, adds a track field and switches the auto-hide
     * delay.
     */
    private boolean        mShowQueryExplain;
    /**
     * Holds the raw AI recommendation JSON only until the next engine message arrives, because the
     * listener clears it first; click handlers check it to decide whether to send AI tracking.
     */
    private JSONObject mAiReplyRecommend = null;

    public ShowcaseController(Context context) {
        mContext = context;

    }

    /**
     * Rebuilds tracking parameters by parsing the stored recommendation's content again on each
     * call and taking the first entry of its item list; returns null when nothing is stored or
     * when any step throws.
     */
    private Map<String, String> getAiReplyUTParams() {
        try {
            if (mAiReplyRecommend != null) {
                String aiReplyRecommendGson = mAiReplyRecommend.getString("content");
                String aiReplyRequestId = mAiReplyRecommend.getString("requestId");
                AiReplyRecommendMsg aiReplyRecommendMsg = XJSON.parseObject(aiReplyRecommendGson, AiReplyRecommendMsg.class);
                if (aiReplyRecommendMsg != null) {
                    // Only the first recommended item is used, matching the item that was shown
                    // when the message arrived.
                    LiveItem liveItem = aiReplyRecommendMsg.itemList.get(0).info;
                    Map<String, String> map = new HashMap<>();
                    map.put("requestId", aiReplyRequestId);
                    if (PelreRixGlobals.getVideoInfo() != null) {
                        map.put("liveId", PelreRixGlobals.getVideoInfo().liveId);
                    }
                    map.put("itemId", String.valueOf(liveItem.itemId));
                    if (UserAccountAdapter.getLoginAdapter() != null) {
                        map.put("userId", UserAccountAdapter.getLoginAdapter().getUserId());
                    }
                    map.put("timeStamp", String.valueOf(UserAccountAdapter.getTimeAdapter().getServerTime()));
                    return map;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 收消息
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {

        @Override
        public void onMessageReceived(int messageType, Object message) {
            // Cleared on every message, so the AI tracking in the click handlers runs only while
            // the most recent message was an AI recommendation.
            mAiReplyRecommend = null;
            ShareGoodsListMessage shareGoodsListMessage = null;
            TLiveMsg tLiveMsg = null;
            if (messageType == 10092
                    || messageType == 10091) {
                // The payload is either a raw TLiveMsg whose data bytes are JSON, or an
                // already-built goods-list object; in the second case tLiveMsg stays null, and the
                // tracking below uses that to mark the item as CDN rather than PM.
                if (message instanceof TLiveMsg) {
                    tLiveMsg = (TLiveMsg)message;
                    shareGoodsListMessage = JSON.parseObject(new String(tLiveMsg.data), ShareGoodsListMessage.class);
                } else {
                    shareGoodsListMessage = (ShareGoodsListMessage)message;
                }
                if (shareGoodsListMessage == null
                        || shareGoodsListMessage.goodsList == null) {
                    return;
                }
                ArrayList<LiveItem> items = new ArrayList<LiveItem>();
                // Items that fail to parse are still added as null. A list with one bad entry has
                // size 1 and a null first item, so showProducts returns false and the failure
                // tracking runs.
                for (int i = 0; i < shareGoodsListMessage.goodsList.length; i++) {
                    LiveItem item = MsgUtil.parseLiveItem(shareGoodsListMessage.goodsList[i]);
                    if(item != null) {
                        item.goodsIndex = shareGoodsListMessage.goodsIndex;
                    }
                    items.add(item);
                }
                // False when the view is not inflated yet, when the single item is null or
                // filtered out, or when a timeshift card is blocking replacement.
                boolean ret = showProducts(items);

                Map<String, String> params = new HashMap<>();
                // The message id for tracking is the msgUuid from the first entry's extendVal,
                // added only when it is non-empty.
                if (shareGoodsListMessage.goodsList.length > 0 && shareGoodsListMessage.goodsList[0] != null && shareGoodsListMessage.goodsList[0].extendVal != null) {
                    String msgUuid = shareGoodsListMessage.goodsList[0].extendVal.get("msgUuid");
                    if (!TextUtils.isEmpty(msgUuid)) {
                        params.put("messageId", msgUuid);
                    }
                }

                if (PelreRixGlobals.getVideoInfo() != null) {
                    params.put("topic", PelreRixGlobals.getVideoInfo().topic);
                    params.put("liveId", PelreRixGlobals.getVideoInfo().liveId);
                }

                if (UserAccountAdapter.getTimeAdapter() != null) {
                    params.put("timeStamp", String.valueOf(UserAccountAdapter.getTimeAdapter().getServerTime()));
                }
                // The event name suffix records whether the goods list came as a raw message or as
                // a prebuilt object.
                if (tLiveMsg == null) {
                    StabilityManager.getInstance().trackInfo("Page_TaobaoLiveWatch-Button-ShowGoodItem_CDN", params);
                } else {
                    StabilityManager.getInstance().trackInfo("Page_TaobaoLiveWatch-Button-ShowGoodItem_PM", params);
                }

                // The success branch needs both a shown card and a UT adapter; when either is
                // missing the failure tracking below runs instead.
                if (ret && TLiveAdapter.getInstance().getUTAdapter() != null) {
                    // PM消息全链路埋点，步骤id 199
                    if (tLiveMsg != null) {
                        TLiveAdapter.getInstance().getLiveMsgService().doFullLink(tLiveMsg, 199, true);
                        StabilityManager.getInstance().commitSuccess("liveroomItemMsg");
                    }
                    if (TaoLiveConfig.enableTrackPmGoodItem() && TLiveAdapter.getInstance().getUTAdapter() != null) {
                        TLiveAdapter.getInstance().getUTAdapter().track4Click("Page_TaobaoLiveWatch", "showGoodItem", StabilityManager.getInstance().getCommonPowerMsgUtPrams(tLiveMsg));
                    }

                } else {
                    // PM消息全链路埋点，步骤id 107
                    if (tLiveMsg != null) {
                        TLiveAdapter.getInstance().getLiveMsgService().doFullLink(tLiveMsg, 107, false);
                    }
                    // The failure record carries a status of 0, the source type and the whole
                    // serialized goods message as errorCode, and is both tracked and committed as
                    // a failure.
                    Map liveCloudMonitor = StabilityManager.getInstance().getCommonPowerMsgUtPrams(tLiveMsg);
                    liveCloudMonitor.put("status", "0");
                    // 区分直接数据获取失败，和pm获取失败
                    liveCloudMonitor.put("type", tLiveMsg != null? "PM" : "CDN");
                    liveCloudMonitor.put("errorCode", "goodlist:" + JSON.toJSONString(shareGoodsListMessage));
                    StabilityManager.getInstance().trackPoint("Page_TaobaoLiveWatch", "showgoodMsg", liveCloudMonitor);
                    StabilityManager.getInstance()
                            .trackError("PM_STEP_ITEM_SHOW");
                    StabilityManager.getInstance().commitFailed("liveroomItemMsg", JSON.toJSONString(liveCloudMonitor),
                            "PM_STEP_ITEM_SHOW",
                            "PM_STEP_ITEM_SHOW");
                }
            } else if (messageType == 2000) {
                // This message type is a JSON string of one item; only items whose extendVal has a
                // non-empty playUrl are shown, and they are flagged so that isTimeshift returns
                // true for them.
                LiveItem item = JSONObject.parseObject((String)message, LiveItem.class);
                if(item != null && item.extendVal != null && !TextUtils.isEmpty(item.extendVal.playUrl)) {
                    item.itemTimeshift = true;
                    showProduct(item);
                }
            } else if (messageType == 1069) {
                try {
                    // The raw JSON is kept in mAiReplyRecommend so the exposure track here and the
                    // later click handlers can rebuild the same parameters; the item is shown only
                    // if the card is not already visible.
                    if (message instanceof JSONObject) {
                        mAiReplyRecommend = (JSONObject) message;
                        AiReplyRecommendMsg aiReplyRecommendMsg = XJSON.parseObject(mAiReplyRecommend.getString("content"), AiReplyRecommendMsg.class);
                        if (aiReplyRecommendMsg != null) {
                            LiveItem liveItem =   aiReplyRecommendMsg.itemList.get(0).info;
                            showAiRecommend(liveItem);

                            if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                                Map<String, String> params = getAiReplyUTParams();
                                TLiveAdapter.getInstance().getUTAdapter().track4Show(
                                        "Page_TaobaoLiveAlime",
                                        "Page_TaobaoLiveAlime_Goods_EXP",
                                        params);
                            }
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } else if (messageType == 10093) {
                // This type changes nothing on screen; it only records an info event with the
                // message id, room ids and server time.
                if (message instanceof TLiveMsg) {
                    TLiveMsg tLiveMsg1 = (TLiveMsg)message;

                    Map<String, String> params = new HashMap<>();
                    if (tLiveMsg1 != null) {
                        params.put("messageId", tLiveMsg1.messageId);
                    }

                    if (PelreRixGlobals.getVideoInfo() != null) {
                        params.put("topic", PelreRixGlobals.getVideoInfo().topic);
                        params.put("liveId", PelreRixGlobals.getVideoInfo().liveId);
                    }

                    if (UserAccountAdapter.getTimeAdapter() != null) {
                        params.put("timeStamp", String.valueOf(UserAccountAdapter.getTimeAdapter().getServerTime()));
                    }

                    StabilityManager.getInstance().trackInfo("Page_TaobaoLiveWatch-Button-ItemInfoInvalid_PM", params);
                }
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        // Both codes come from delayed messages posted at the end of showProducts.
        switch (msg.what) {
            case MSG_HIDE_SHOWCASE:
                hide();
                break;
            case MSG_SHOW_MIN_SHOCASE:
                showMinView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(String event, Object object) {
        // The full-screen event with true hides the card and blocks later show() calls until a
        // false arrives; the item-list visibility event only acts on true; the add-goods event
        // builds a LiveItem from a string map.
        if ("com.taobao.taolive.room.update_chat_frame".equals(event)) {
            updateForReplay(object);
        } else if ("com.taobao.taolive.room.prelive_video_show_full_screen".equals(event)) {
            if (object instanceof Boolean) {
                if ((Boolean)object) {
                    isPreliveFullScreen = true;
                    hide();
                } else {
                    isPreliveFullScreen = false;
                }
            }
        } else if ("com.taolive.taolive.room.mediaplatform_addGoodShowCase".equals(event)) {
            if (object instanceof Map) {
                Map<String, String> properties = (Map<String, String>)object;
                LiveItem item = new LiveItem();
                // Id and price go through the StringUtil parsers; the name falls back to itemTitle
                // when itemName is empty.
                item.itemId = StringUtil.parseLong(properties.get("itemId"));
                item.itemName = properties.get("itemName");
                if(TextUtils.isEmpty(item.itemName)) {
                    item.itemName = properties.get("itemTitle");
                }
                item.itemPic = properties.get("itemPic");
                item.itemPrice = StringUtil.parseFloat(properties.get("itemPrice"));
                item.itemUrl = properties.get("itemUrl");
                item.itemH5TaokeUrl = properties.get("itemH5TaokeUrl");
                // extendVal is parsed only when present, so items from this event without it skip
                // all the extendVal-based filters in showProducts.
                if (!TextUtils.isEmpty(properties.get("extendVal"))) {
                    item.extendVal = JSONObject.parseObject(properties.get("extendVal"), LiveItem.Ext.class);
                }
                showProduct(item);
            }
        } else if ("com.taobao.taolive.room.timeshift_babylist_visibility".equals(event)) {
            if (object instanceof Boolean) {
                if ((Boolean) object) {
                    hide();
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.update_chat_frame",
                "com.taobao.taolive.room.prelive_video_show_full_screen",
                "com.taolive.taolive.room.mediaplatform_addGoodShowCase",
                "com.taobao.taolive.room.timeshift_babylist_visibility"
        };
    }

    public boolean isPreliveFullScreen() {
        return isPreliveFullScreen;
    }

    public void setNeedShowOnCreate(boolean needShowOnCreate) {
        this.needShowOnCreate = needShowOnCreate;
    }

    /**
     * Does not change any view's visibility; it posts the container, and the current item when
     * there is one, so a listener on the bus can place and display the card.
     */
    public void show() {
        if (isPreliveFullScreen) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("View", mContainer);
        if (currentShowItem != null) {
            data.put("Data", currentShowItem);
        }
        EventBus2.getInstance().post(
                "com.taobao.taolive.room.showcase_show",
                data);
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Clears both flags so a later item is not blocked by the timeshift guard, then posts the
     * close event with the container for the host to remove it.
     */
    public void hide() {
        mIsVisible = false;
        mTimeShiftItemShowing = false;
        EventBus2.getInstance().post(
                "com.taobao.taolive.room.showcase_close",
                mContainer);
    }

    /**
     * Inflates the fixed showcase layout from the stub and runs init(); a null stub leaves
     * mContainer as it was and returns it, possibly null.
     */
    public View initView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_frame_showcase_new1);
            mContainer = stub.inflate();
            init();
        }
        return mContainer;
    }

    /**
     * Inflates without attaching to the parent, so the caller has to add the returned view itself.
     */
    public View initView(ViewGroup container) {
        if (container != null) {
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_frame_showcase_new1, container, false);
            init();
        }
        return mContainer;
    }

    /**
     * Undoes the registrations made in init() and drops queued hide or collapse messages so they
     * cannot fire on a torn-down card.
     */
    public void destroy() {
        EventBus2.getInstance().unregisterListener(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts the container hidden and looks up the full and mini layouts; the full icon is sized
     * 75dp square and the mini icon 45dp, both with 9dp corners.
     */
    private void initView() {
        mContainer.setVisibility(View.GONE);
        mNewGoodLayout = mContainer.findViewById(R.id.taolive_showcase_item_layout);
        mNewGoodIcon = (AliUrlImageView)mContainer.findViewById(R.id.taolive_showcase_item_icon);
        mNewGoodName = (TextView)mContainer.findViewById(R.id.taolive_showcase_item_name);
        mNewGoodPrice = (TextView)mContainer.findViewById(R.id.taolive_showcase_item_price);
        mNewAddCart = (ImageView) mContainer.findViewById(R.id.taolive_showcase_item_add_cart);
        mAskTimeShift = (TextView) mContainer.findViewById(R.id.taolive_showcase_item_timeshift);
        int padding75dp = AndroidUtils.dip2px(mContext, 75f);
        int circleRadius = AndroidUtils.dip2px(mContext, 9.0f);
        mNewGoodIcon.setRoundeCornerView(padding75dp, padding75dp, circleRadius, 0, 0);

        mMinLayout = mContainer.findViewById(R.id.taolive_showcase_item_mini_layout);
        mNewGoodIconForMin = (AliUrlImageView)mContainer.findViewById(R.id.taolive_showcase_item_icon1);
        final int dp45 = AndroidUtils.dip2px(mContext, 45f);
        final int circleRadius45 = AndroidUtils.dip2px(mContext, 9);
        mNewGoodIconForMin.setRoundeCornerView(dp45, dp45, circleRadius45, 0, 0);

        mIndexForMin = (TextView) mContainer.findViewById(R.id.tv_index_new1);

        mNewGoodNameForMin = (TextView)mContainer.findViewById(R.id.taolive_showcase_item_name1);
        mNewGoodPriceForMin = (TextView)mContainer.findViewById(R.id.taolive_showcase_item_price1);

        //init atomsphere tip layout

        mAtomsphereTipLayout = (RelativeLayout) mContainer.findViewById(R.id.atomsphere_tip_layout);
        mAtomspherePrefixTextView = (TextView) mContainer.findViewById(R.id.atomsphere_tip_prefix);
        mAtomsphereSuffixTextView = (TextView) mContainer.findViewById(R.id.atomsphere_tip_suffix);

        //init spec card view
        mSpecCardLayout = mContainer.findViewById(R.id.taolive_showcase_spec_card_layout);
        mSpecCardNumberTipView = mContainer.findViewById(R.id.live_spec_number_tip);
        mSpecCardTipView = mContainer.findViewById(R.id.live_spec_tip);
        mSpecCardTipRuleView = mContainer.findViewById(R.id.live_spec_tip_rule);
        mSpecCardForwardView = mContainer.findViewById(R.id.live_spec_forward_tip);
        mIndex = (TextView)mContainer.findViewById(R.id.tv_index_new);

    }

    /**
     * 重置彩蛋信息
     */
    private void resetAtomsphereTip() {
        // Gives the name two lines back and hides the tip row that displayAtomsphereTip shows.
        if (mAtomsphereTipLayout != null && mNewGoodName != null) {
            mNewGoodName.setLines(2);
            mAtomsphereTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示彩蛋信息
     * @param prefix
     * @param suffix
     */
    private void displayAtomsphereTip(String prefix, String suffix, LiveItem.LiveItemBenefitType itemBenefitType) {
        // Cuts the name to one line to make room for the tip row; a special-coupon benefit gets
        // the type-2 backgrounds, and every other type gets the type-1 backgrounds.
        if (mAtomsphereTipLayout != null && mNewGoodName != null) {
            mNewGoodName.setLines(1);
            mAtomsphereTipLayout.setVisibility(View.VISIBLE);
            mAtomspherePrefixTextView.setText(prefix);
            mAtomsphereSuffixTextView.setText(suffix);

            Drawable leftDrawable;
            Drawable rightDrawable;
            if (LiveItem.LiveItemBenefitType.LIVE_SPECIAL_COUPON == itemBenefitType) {
                leftDrawable = mContext.getResources().getDrawable(R.drawable.card_atomsphere_type_2_left);
                rightDrawable = mContext.getResources().getDrawable(R.drawable.card_atomsphere_type_2_right);
            } else {
                leftDrawable = mContext.getResources().getDrawable(R.drawable.card_atomsphere_type_1_left);
                rightDrawable = mContext.getResources().getDrawable(R.drawable.card_atomsphere_type_1_right);
            }
            mAtomspherePrefixTextView.setBackgroundDrawable(leftDrawable);
            mAtomsphereSuffixTextView.setBackgroundDrawable(rightDrawable);
        }
    }

    /**
     * Swaps the full card for the mini layout; showProducts reverses this for the next item.
     */
    private void showMinView() {
        if (mMinLayout != null) {
            mNewGoodLayout.setVisibility(View.GONE);
            mMinLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views must exist before the listeners are registered, because a message may arrive right
     * away and showProducts needs mContainer; the initial item is shown last.
     */
    private void init() {
        initView();
        // The accepted types must match the branches in mMessageListener; a type left out here is
        // never delivered.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == 10091
                        || type == 10092
                        || type == 2000
                        || type == 1069
                        || type == 10093;
            }
        });
        EventBus2.getInstance().registerListener(this);
        if (needShowOnCreate) {
            Map<String, String> liveInitParmas = PelreRixGlobals.getLiveInitParams();
            String sjsdItemId = null;
            // The bubble item and the property map are read only when the launch parameters have
            // no sjsdItemId.
            if (liveInitParmas != null && TextUtils.isEmpty(liveInitParmas.get("sjsdItemId"))) {
                String goodInfoJson = liveInitParmas.get("bubbleGoodInfoJson");
                GoodItem item = null;
                if (!TextUtils.isEmpty(goodInfoJson)) {
                    try {
                        // A parse failure is ignored and leaves item null, so the code falls back
                        // to the goodInfoWeitao property map.
                        item = JSONObject.parseObject(goodInfoJson, GoodItem.class);
                    } catch (Exception ex) {
                    }
                }

                if (item != null) {
                    mGoodInfo = new LiveItem();
                    mGoodInfo.itemPic = item.itemImg;
                    mGoodInfo.itemPrice = item.price;
                    mGoodInfo.itemUrl = item.itemUrl;
                    mGoodInfo.itemName = item.itemTitle;
                    mGoodInfo.itemH5TaokeUrl = item.itemH5TaokeUrl;
                    if (!TextUtils.isEmpty(item.extendVal)) {
                        mGoodInfo.extendVal = JSONObject.parseObject(item.extendVal, LiveItem.Ext.class);
                    }
                } else {
                    String initGoodInfoWeitao = liveInitParmas.get("goodInfoWeitao");
                    Map<String, String> properties = JSONObject.parseObject(initGoodInfoWeitao, HashMap.class);
                    if (properties != null) {
                        if (mGoodInfo == null) {
                            mGoodInfo = new LiveItem();
                        }
                        mGoodInfo.itemPic = properties.get("itemImg");
                        mGoodInfo.itemPrice = StringUtil.parseFloat(properties.get("itemPrice"));
                        mGoodInfo.itemUrl = properties.get("itemUrl");
                        mGoodInfo.itemName = properties.get("itemTitle");
                        mGoodInfo.itemH5TaokeUrl = properties.get("itemH5TaokeUrl");
                    }
                }
            }
            // The time-moving item id is read whenever launch parameters exist, independent of the
            // bubble branch above.
            if (liveInitParmas != null) {
                sjsdItemId = liveInitParmas.get("timeMovingItemId");
            }

            // The engine keeps a set of message uuids; the first showing adds the uuid, and a
            // repeat is only tracked, so the same message is not shown twice in one room.
            if (mGoodInfo != null) {
                if (mGoodInfo.extendVal != null && !TextUtils.isEmpty(mGoodInfo.extendVal.msgUuid)) {
                    if (!PelreRixVideoEngine.getInstance().isContainMsgUUid(mGoodInfo.extendVal.msgUuid)) {
                        PelreRixVideoEngine.getInstance().addItemUUid(mGoodInfo.extendVal.msgUuid);
                        showProduct(mGoodInfo);
                    } else {
                        trackShowCaseExist(mGoodInfo);


                    }
                } else {
                    showProduct(mGoodInfo);
                }
            } else {


                // With no launch item, the room's current item list is used instead, together with
                // its benefit so a spec card can appear.
                VideoInfo info = PelreRixGlobals.getVideoInfo();
                if (info != null && info.status == 1 && !TextUtils.isEmpty(sjsdItemId)) {
                    // 带时移商品 id 进入时不展示当前商品
                } else {
                    if (info != null && info.curItemList != null && info.curItemList.size() > 0) {
                        if (info.curItemList.get(0) != null
                                && info.curItemList.get(0).extendVal != null
                                && !TextUtils.isEmpty(info.curItemList.get(0).extendVal.msgUuid)) {
                            if (!PelreRixVideoEngine.getInstance().isContainMsgUUid(info.curItemList.get(0).extendVal.msgUuid)) {
                                PelreRixVideoEngine.getInstance().addItemUUid(info.curItemList.get(0).extendVal.msgUuid);
                                showProducts(info.curItemList, info.benefit);
                            } else {
                                trackShowCaseExist(info.curItemList.get(0));
                            }
                        } else{
                            showProducts(info.curItemList, info.benefit);
                        }

                    }
                }
            }
        }
    }

    /**
     * Records that an item was skipped because its uuid had already been shown; the user id is
     * empty when no login adapter exists.
     */
    private void trackShowCaseExist(LiveItem liveItem) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            HashMap<String, Object> trackParams = new HashMap<>();
            trackParams.put("itemId", liveItem.itemId);
            trackParams.put("liveId", liveItem.liveId);
            trackParams.put("exist", true);
            trackParams.put("userId", TLiveAdapter.getInstance().getLoginAdapter() != null ? TLiveAdapter.getInstance().getLoginAdapter().getUserId() : "");
            TLiveAdapter.getInstance().getUTAdapter().track4Click("Page_TaobaoLiveWatch", "showCase", trackParams);
        }
    }

    /**
     * Only hides the container view; unlike hide() it posts no close event and leaves mIsVisible
     * and the timeshift flag unchanged.
     */
    private void reset() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null item becomes an empty list, which takes the multi-item branch of showProducts rather
     * than the single-item filters.
     */
    private void showProduct(LiveItem good) {
        List<LiveItem> goods = new ArrayList<LiveItem>();
        if (good != null) {
            goods.add(good);
        }
        showProducts(goods);
    }

    /**
     * Items outside the search pool are allowed only when the room enables query explanation and
     * the non-pocket config switch is on.
     */
    private boolean enableUnItemPocketforQueryExplain(VideoInfo videoInfo) {
        return videoInfo != null && videoInfo.showQueryExplain && com.taobao.taolive.room.utils.TaoLiveConfig.showAskGoodsForNonPocketItem();
    }

    /**
     * Needs the sjsd-id setting and the config switch; when an AB adapter exists its experiment
     * value must also be the string "true", and without one the first two checks decide.
     */
    private boolean enableQueryExplain() {
        boolean ret = PelreRixGlobals.useSjsdItemId() && com.taobao.taolive.room.utils.TaoLiveConfig.enableEnableQueryExplain();
        IABTestAdapter iabTestAdapter = TLiveAdapter.getInstance().getAbTestAdapter();
        if (ret && iabTestAdapter != null) {
            if ("true".equals(iabTestAdapter.activate("taolive", "EnableQueryExplain", "enable", "false"))) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }


    private boolean showProducts(List<LiveItem> goods) {
        return showProducts(goods, null);
    }

    /**
     * Returns false only when the view is missing or the single item is rejected. Any size other
     * than one (zero or several) makes the container visible with the full card hidden, and still
     * schedules the auto-hide.
     */
    private boolean showProducts(List<LiveItem> goods, VideoInfo.LiveShowCaseBenefit liveShowCaseBenefit) {
        if (mContainer == null) {
            return false;
        }
        int size = goods != null ? goods.size() : 0;
        Long timeShiftTimeStamp = 0L;
        boolean isTimeshift = false;
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // Filters run in order: null item, non-pocket item without query explanation, bulk item,
        // stage-group item when the step config is on, then the timeshift replacement guard.
        if (size == 1) {
            final LiveItem good = goods.get(0);
            if (good == null) {
                return false;
            }

            //如果商品不是宝贝主搜池，不显示
            boolean isItemNotInPocket = false;
            if (good.extendVal != null && good.extendVal.itemNotInPocket == 1) {
                isItemNotInPocket = true;
            }
            if (isItemNotInPocket && !enableUnItemPocketforQueryExplain(videoInfo)) {
                return false;
            }


            boolean isBulk = false;
            if (good.extendVal != null && StringUtil.parseBoolean(good.extendVal.isBulk)) {
                isBulk = true;
            }
            if (isBulk) {
                return false;
            }

            //如果宝贝是阶梯商品则不显示
            if (good.extendVal != null && good.extendVal.getGroupInfoObj() != null
                    && good.extendVal.getItemType() != null && good.extendVal.getItemType().contains("stageGroup")
                    && StageGroupUtils.isStageItem(good.extendVal)) {
                if (com.taobao.taolive.room.utils.TaoLiveConfig.enableStepGroupon()) {
                    isBulk = true;
                }
            }
            if (isBulk) {
                return false;
            }

            // Keeps a showing timeshift card in place while timeshift status is 1 and the skip
            // config is on; hide() clears the flag and lifts the block.
            if (com.taobao.taolive.room.utils.TaoLiveConfig.enableSkipShowcaseMsg() && PelreRixGlobals.getTimeShiftStatus() == 1 && mTimeShiftItemShowing){

                return false;
            }
            // Must run before the layout branches below, because mShowQueryExplain decides between
            // the ask button and the cart button.
            showQueryExplain(videoInfo, "" + good.itemId);
            isTimeshift = isTimeshift(good);


            // The timeshift flag is cleared here and set again only if this item turns out to be
            // timeshift.
            mIsVisible = true;
            mTimeShiftItemShowing = false;

            mContainer.setVisibility(View.VISIBLE);

            if (mMinLayout != null) {
                mMinLayout.setVisibility(View.GONE);
            }
            // Landscape hides the cart, but the branches near the end set the cart visibility
            // again, so the final state comes from them.
            if (PelreRixGlobals.sLandScape) {
                mNewAddCart.setVisibility(View.GONE);
            } else {
                mNewAddCart.setVisibility(View.VISIBLE);
            }
            mNewGoodLayout.setVisibility(View.VISIBLE);

            if (mMinLayout != null) {
                // Tapping the mini layout opens the item's detail and, when the last message was
                // an AI recommendation, sends the AI click track.
                mMinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoDetail(good);
                        if (mAiReplyRecommend != null) {
                            if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                                Map<String, String> params = getAiReplyUTParams();
                                TLiveAdapter.getInstance().getUTAdapter().track4Click(
                                        "Page_TaobaoLiveAlime",
                                        "Page_TaobaoLiveAlime_Goods_CLK",
                                        params);
                            }
                        }
                    }
                });
            }

            // A positive goodsIndex shows a numeric badge; zero or less hides it so a badge from
            // the previous item does not remain.
            if(good.goodsIndex > 0 && mIndex != null) {
                mIndex.setVisibility(View.VISIBLE);
                mIndex.setText(Integer.toString(good.goodsIndex));
            } else if(mIndex != null){
                mIndex.setVisibility(View.GONE);
            }

            mNewGoodIcon.setImageUrl(good.itemPic);
            // The first character of the formatted price is drawn at 10dp; the same spannable is
            // reused for the mini price when the item is timeshift.
            SpannableString content = new SpannableString(NumberUtils.formatPrice(good.itemPrice));
            content.setSpan(new AbsoluteSizeSpan(AndroidUtils.dip2px(mContext, 10)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNewGoodPrice.setText(content);
            // The cart button posts the same detail event as gotoDetail, with the AI add-cart
            // track added.
            mNewAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemId = "" + good.itemId;
                    if(mShowQueryExplain) {
                        good.clickSource = "askForTimeshift";
                    }
                    EventBus2.getInstance().post(
                            "com.taobao.taolive.room.gotodetail",
                            good);
                    if (mAiReplyRecommend != null) {
                        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                            Map<String, String> params = getAiReplyUTParams();
                            TLiveAdapter.getInstance().getUTAdapter().track4Click(
                                    "Page_TaobaoLiveAlime",
                                    "Page_TaobaoLiveAlime_Goods_ADD_CART",
                                    params);
                        }
                    }
                }
            });
            // The start stamp comes from timeMovingStampInfo keyed by the item id; when it is
            // missing it stays 0, which later turns off the elapsed-time shortening of the
            // auto-hide.
            if (isTimeshift) {
                mTimeShiftItemShowing = true;
                String stampInfo = good.extendVal.timeMovingStampInfo;
                if (!TextUtils.isEmpty(stampInfo)) {
                    JSONObject stampJSON = JsonUtils.parseObject(stampInfo);
                    if (stampJSON != null) {
                        timeShiftTimeStamp = stampJSON.getLong("" + good.itemId);
                        if (timeShiftTimeStamp == null) {
                            timeShiftTimeStamp = 0L;
                        }
                    }
                }
                // The text is the three-character label plus two spaces before the name; the span
                // over indices 0 to 4 replaces the label and the first space with a 50x15dp badge,
                // leaving one space before the name.
                String str = "讲解中  " + good.itemName;
                SpannableString ss = new SpannableString(str);
                Drawable d = mContext.getResources().getDrawable(R.drawable.taolive_timeshift_for_chowcase);
                d.setBounds(0,0, AndroidUtils.dip2px(mContext, 50), AndroidUtils.dip2px(mContext, 15));
                ImageSpan span = new VerticalAlignImageSpan(d);
                ss.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mNewGoodName.setText(ss);

                if(good.goodsIndex > 0 && mIndexForMin != null) {
                    mIndexForMin.setVisibility(View.VISIBLE);
                    mIndexForMin.setText(Integer.toString(good.goodsIndex));
                } else if(mIndexForMin != null){
                    mIndexForMin.setVisibility(View.GONE);
                }

                mNewGoodIconForMin.setImageUrl(good.itemPic);
                // This label is exactly four characters, so the span over 0 to 4 replaces all of
                // it with the same badge drawable.
                SpannableString ss1 = new SpannableString("讲解中 ");
                ImageSpan span1 = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                ss1.setSpan(span1, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mNewGoodNameForMin.setText(ss1);
                mNewGoodPriceForMin.setText(content);

            } else {
                mNewGoodName.setText(good.itemName);
            }

            // The tip row is reset first so a benefit from the previous item does not remain; only
            // the first benefit of the new item is shown.
            resetAtomsphereTip();
            //隐藏profits view
            if (mSpecCardLayout != null) {
                mSpecCardLayout.setVisibility(View.GONE);
            }
            if (good.personalityData != null && good.personalityData.itemBenefits != null) {
                List<LiveItem.LiveItemBenefit> itemBenefits = good.personalityData.itemBenefits;
                if (itemBenefits.size() > 0) {
                    LiveItem.LiveItemBenefit itemBenefit = itemBenefits.get(0);
                    displayAtomsphereTip(itemBenefit.leftValue, itemBenefit.rightValue, itemBenefit.getBenefitType());
                }
            }

            //如果itemid为初始化customData中的sjsdItemId，不需要展示规格楼层
            Map<String, String> initCustomData = PelreRixGlobals.getLiveInitParams();
            // Without launch parameters, the spec card appears whenever the benefit has a discount
            // model; displaySpecCard hides both the full and mini layouts, so the spec card takes
            // the card's place.
            if (initCustomData != null) {
                String sjsdItemId = initCustomData.get("sjsdItemId");
                if (TextUtils.isEmpty(sjsdItemId) || !sjsdItemId.equals(String.valueOf(good.itemId))) {
                    if (liveShowCaseBenefit != null && liveShowCaseBenefit.discountUIModel != null) {
                        //展示规格卡包楼层
                        displaySpecCard(good.itemId, liveShowCaseBenefit);
                    }
                }
            } else {
                if (liveShowCaseBenefit != null && liveShowCaseBenefit.discountUIModel != null) {
                    //展示规格卡包楼层
                    displaySpecCard(good.itemId, liveShowCaseBenefit);
                }
            }


            // Name, price and tip were changed above, so the layout is redrawn before the click
            // wiring.
            mNewGoodLayout.invalidate();
            // A timeshift item always shows the cart instead of the ask button, and a tap on the
            // body opens the detail.
            if(isTimeshift) {
                mAskTimeShift.setVisibility(View.GONE);
                mNewAddCart.setVisibility(View.VISIBLE);
                mNewGoodLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoDetail(good);
                    }
                });
            } else {
                // A non-pocket item shows the ask button, replaces the name with a question, and
                // gets an empty body click so a previous item's handler is overwritten.
                if (enableUnItemPocketforQueryExplain(videoInfo) && isItemNotInPocket) {
                    mAskTimeShift.setVisibility(View.VISIBLE);
                    mNewAddCart.setVisibility(View.GONE);
                    mNewGoodName.setText("是否要咨询这个宝贝？");
                    mNewGoodLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else if(mShowQueryExplain) {
                    mAskTimeShift.setVisibility(View.VISIBLE);
                    mNewAddCart.setVisibility(View.GONE);
                    mNewGoodName.setText(good.itemName);
                    mNewGoodLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoDetail(good);
                        }
                    });
                } else {
                    mAskTimeShift.setVisibility(View.GONE);
                    mNewAddCart.setVisibility(View.VISIBLE);
                    mNewGoodName.setText(good.itemName);
                    mNewGoodLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoDetail(good);
                        }
                    });
                }

            }
            // Uses currentShowItem at tap time, which is the latest item shown; the query runs
            // only when the anchor's account id and the live id are digit strings, so parseLong
            // can read them.
            mAskTimeShift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mQueryExplainBusiness == null) {
                        mQueryExplainBusiness = new QueryExplainBusiness(new INetworkListener() {
                            @Override
                            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                                // The network callback may arrive off the main thread, so the
                                // toast is posted to the UI thread, and only when the context is
                                // an Activity.
                                hide();
                                if(mContext instanceof Activity) {
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mContext, "主播已收到，请宝宝耐心等待哦", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(int i, NetResponse netResponse, Object o) {
                                error();
                            }

                            @Override
                            public void onSystemError(int i, NetResponse netResponse, Object o) {
                                error();
                            }
                        });
                    }
                    if(currentShowItem != null && videoInfo != null && videoInfo.broadCaster != null
                            && TextUtils.isDigitsOnly(videoInfo.broadCaster.accountId) && !TextUtils.isEmpty(videoInfo.liveId) && TextUtils.isDigitsOnly(videoInfo.liveId)) {
                        mQueryExplainBusiness.query(currentShowItem.itemId, Long.parseLong(videoInfo.broadCaster.accountId), Long.parseLong(videoInfo.liveId));
                    }
                    TrackUtils.trackBtnWithExtras("AskForTimeshiftBubble");
                }
            });
            // Set before show() so the posted event carries this item.
            currentShowItem = good;

            show();

            /**
             * 埋点
             */
            HashMap<String, String> trackInfo = new HashMap<String, String>();
            // Exposure is tracked only when the room has a broadcaster; the new-customer fields
            // are added from the item's personality data.
            if (videoInfo != null && videoInfo.broadCaster != null) {
                trackInfo.put("item_id", "" + good.itemId);
                trackInfo.put("feed_id", videoInfo.liveId);
                trackInfo.put("is_fans", videoInfo.broadCaster.follow ? "1" : "0");
                trackInfo.put("istimeshift", "" + PelreRixGlobals.getTimeShiftStatus());

                if(mShowQueryExplain) {
                    trackInfo.put("clickSource", "askForTimeshift");
                }
                if (good.personalityData != null) {
                    fillNewCustormerTrackParams(good.personalityData, trackInfo);
                }
                TrackUtils.trackShow("Show-watchshowdetail", trackInfo);
            }
        } else {
            mContainer.setVisibility(View.VISIBLE);
            mNewGoodLayout.setVisibility(View.GONE);
        }

        // Query explanation and timeshift each use their own config delay. Example for timeshift:
        // a 300 s window and a stamp 120 s old leave 180 s, and because that is over 15 s the mini
        // view is also queued 10 s later.
        int autoHideTime = com.taobao.taolive.room.utils.TaoLiveConfig.autoHideShowcase();
        if(mShowQueryExplain) {
            autoHideTime = com.taobao.taolive.room.utils.TaoLiveConfig.autoHideShowcaseForQueryExplain();
        } else if(isTimeshift) {
            autoHideTime = com.taobao.taolive.room.utils.TaoLiveConfig.autoHideShowcaseForTimeshift();
            if(autoHideTime <= 0) {
                autoHideTime = 300;
            }


            // The elapsed time is subtracted only outside the timeshift video status and with a
            // known stamp; when the gap is not between 0 and the window, the full delay is kept
            // and no mini view is queued.
            if (VideoViewManager.getInstance().videoStatus() != VideoStatus.VIDEO_TIMESHIFT_STATUS && timeShiftTimeStamp > 0) {
                int gap = (int) (UserAccountAdapter.getTimeAdapter().getServerTime() - timeShiftTimeStamp) / 1000;
                if (gap > 0 && gap < autoHideTime) {
                    autoHideTime -= gap;
                    if (autoHideTime > 15) {
                        mWeakHandler.removeMessages(MSG_SHOW_MIN_SHOCASE);
                        mWeakHandler.sendEmptyMessageDelayed(MSG_SHOW_MIN_SHOCASE, 10000);
                    }
                }
            } else {
                // In timeshift video status, or without a stamp, the card always collapses to the
                // mini view after 10 seconds.
                mWeakHandler.removeMessages(MSG_SHOW_MIN_SHOCASE);
                mWeakHandler.sendEmptyMessageDelayed(MSG_SHOW_MIN_SHOCASE, 10000);
            }

        } else {
            // A non-timeshift item cancels a collapse still pending from a previous timeshift
            // item.
            mWeakHandler.removeMessages(MSG_SHOW_MIN_SHOCASE);
        }

        // A zero or negative config falls back to 10 seconds, so the value is positive and the
        // hide below is always scheduled.
        if(autoHideTime <= 0) {
            autoHideTime = 10;
        }
        if (autoHideTime > 0) {
            // The previous hide is removed so the timer restarts from this item.
            mWeakHandler.removeMessages(MSG_HIDE_SHOWCASE);
            mWeakHandler.sendEmptyMessageDelayed(MSG_HIDE_SHOWCASE, autoHideTime *1000);
        }

        return true;
    }

    /**
     * Looks only at the first benefit and adds the new-customer fields only when its type is
     * NEW_CUSTOMER_BENEFIT; the visitor id is empty without a login adapter.
     */
    private void fillNewCustormerTrackParams(LiveItem.LiveItemPersonalityData personalityData, HashMap<String, String> trackInfo) {
        List<LiveItem.LiveItemBenefit> itemBenefits = personalityData.itemBenefits;
        if (itemBenefits != null && itemBenefits.size() > 0) {
            LiveItem.LiveItemBenefitType benefitType = itemBenefits.get(0).getBenefitType();
            if (benefitType == LiveItem.LiveItemBenefitType.NEW_CUSTOMER_BENEFIT) {
                trackInfo.put("newcustomer", "1");
                trackInfo.put("is_xxtoubiao", "1");
                trackInfo.put("xxc", "pelrerix");
                trackInfo.put("ju_id", personalityData.juId);
                trackInfo.put("visitor_id", TLiveAdapter.getInstance().getLoginAdapter() != null ? TLiveAdapter.getInstance().getLoginAdapter().getUserId() : "");
            }
        }
    }

    /**
     * 展示规格卡包楼层
     * @param itemId
     * @param liveShowCaseBenefit
     */
    private void displaySpecCard(final long itemId, final VideoInfo.LiveShowCaseBenefit liveShowCaseBenefit) {
        // Returns without changes when there is no discount model or no spec layout; otherwise it
        // fills the card, prefixing the amount with a yuan sign or clearing it when empty.
        if (liveShowCaseBenefit == null || liveShowCaseBenefit.discountUIModel == null) {
            return;
        }
        if (mSpecCardLayout == null) {
            return;
        }

        final String numberTip = liveShowCaseBenefit.discountUIModel.discountAmount;
        String tip = liveShowCaseBenefit.discountUIModel.discountTitle;
        String tipRule = liveShowCaseBenefit.discountUIModel.discountSubtitle;
        String forwardTip = liveShowCaseBenefit.discountUIModel.rightText;

        mSpecCardLayout.setVisibility(View.VISIBLE);
        mMinLayout.setVisibility(View.GONE);
        mNewGoodLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(numberTip)) {
            mSpecCardNumberTipView.setText("¥" + numberTip);
        } else {
            mSpecCardNumberTipView.setText("");
        }
        mSpecCardTipView.setText(tip);
        mSpecCardTipRuleView.setText(tipRule);
        mSpecCardForwardView.setText(forwardTip);
        mSpecCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The benefit item list is handed to the engine before the goods-package event
                    // is posted, so a listener of that event can read it.
                    final String itemList = liveShowCaseBenefit.benefitItemList;
                    HashMap<String, String> goodsParams = new HashMap<>();
                    goodsParams.put("benefitItemList", itemList);
                    PelreRixVideoEngine.getInstance().setShowGoodsParams(goodsParams);
                    EventBus2.getInstance().post("com.taobao.taolive.room.show_goodspackage");

                    if (TLiveAdapter.getInstance().getUTAdapter() != null) {
                        HashMap<String, Object> trackParams = getSpecCardTrackParams(itemId);
                        TLiveAdapter.getInstance().getUTAdapter().track4Click(
                                "Page_TaobaoLiveWatch",
                                "newcustomer-card",
                                trackParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The exposure track fires every time the spec card is filled, separately from the click
        // track.
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            HashMap<String, Object> trackParams = getSpecCardTrackParams(itemId);
            TLiveAdapter.getInstance().getUTAdapter().track4Show(
                    "Page_TaobaoLiveWatch",
                    "newcustomer-card",
                    trackParams);
        }
    }

    /**
     * Stores the item id under feed_id and the login user id, empty when no login adapter exists,
     * under account_id.
     */
    private HashMap getSpecCardTrackParams(long itemId) {
        HashMap<String, Object> trackParams = new HashMap<>();
        trackParams.put("feed_id", "" + itemId);
        trackParams.put("account_id", TLiveAdapter.getInstance().getLoginAdapter() != null ? TLiveAdapter.getInstance().getLoginAdapter().getUserId() : "");
        return trackParams;
    }

    /**
     * Shows the recommended item only when the container is not visible, so a card already on
     * screen is not replaced.
     */
    private void showAiRecommend(LiveItem liveItem) {
        if (mContainer.getVisibility() != View.VISIBLE) {
            showProduct(liveItem);
        }
    }

    /**
     * Tags the item itself with the ask source when query explanation is on, then posts it on the
     * bus for the detail page to open.
     */
    private void gotoDetail(LiveItem good) {
        String itemId = "" + good.itemId;
        if(mShowQueryExplain) {
            good.clickSource = "askForTimeshift";
        }
        EventBus2.getInstance().post(
                "com.taobao.taolive.room.gotodetail",
                good);
    }

    /**
     * A type entry for this item other than 1 rules it out. Outside timeshift video status, a
     * start stamp decides by elapsed time: 200 s old with a 300 s window is true, 400 s old is
     * false. Otherwise the item's own flag or a timeshift status of 1 with a matching sjsd id
     * decides.
     */
    private boolean isTimeshift(LiveItem good) {
        if (good != null && good.extendVal != null) {
            String stampInfo = good.extendVal.timeMovingTypeInfo;
            if (!TextUtils.isEmpty(stampInfo)) {
                JSONObject stampJSON = JsonUtils.parseObject(stampInfo);
                if (stampJSON != null && !stampJSON.isEmpty()) {
                    Integer value = stampJSON.getInteger("" + good.itemId);
                    if (value != null && value != 1) {
                        return false;
                    }
                }
            }
            if (VideoViewManager.getInstance().videoStatus() != VideoStatus.VIDEO_TIMESHIFT_STATUS) {
                String stampInfo1 = good.extendVal.timeMovingStampInfo;
                if (!TextUtils.isEmpty(stampInfo1)) {
                    JSONObject stampJSON1 = JsonUtils.parseObject(stampInfo1);
                    if (stampJSON1 != null) {
                        String idStr = "" + good.itemId;
                        if (stampJSON1.containsKey(idStr)) {
                            try {
                                Long timeShiftTimeStamp = stampJSON1.getLong("" + good.itemId);
                                if (timeShiftTimeStamp != null) {
                                    // The window is the timeshift auto-hide config, with 300
                                    // seconds when it is zero or less, the same default used in
                                    // showProducts.
                                    int gap = (int) (UserAccountAdapter.getTimeAdapter().getServerTime() - timeShiftTimeStamp) / 1000;
                                    int autoHideTime = com.taobao.taolive.room.utils.TaoLiveConfig.autoHideShowcaseForTimeshift();
                                    if(autoHideTime <= 0) {
                                        autoHideTime = 300;
                                    }
                                    return gap <= autoHideTime;
                                }
                            } catch (Exception e) {
                                //compat
                            }
                        }
                    }
                }
            }
            return good.itemTimeshift || (PelreRixGlobals.getTimeShiftStatus() == 1 && PelreRixGlobals.getSjsdItemId() != null && PelreRixGlobals.getSjsdItemId().equals("" + good.itemId));
        }

        return false;
    }

    private void showQueryExplain(VideoInfo videoInfo, String itemId) {
        // True only for the item whose id equals the global sjsd id, in a room with query
        // explanation on, and with the gates of enableQueryExplain passed.
        mShowQueryExplain = videoInfo != null
                && videoInfo.showQueryExplain
                && !TextUtils.isEmpty(itemId)
                && itemId.equals(PelreRixGlobals.getSjsdItemId())
                && enableQueryExplain();
    }

    private void error() {
        // Same UI-thread posting as the success toast, used for both error callbacks of the query.
        if(mContext instanceof Activity) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "不好意思，出错啦，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * True only hides the container view through reset(); false runs hide(), which clears the
     * flags and posts the close event.
     */
    private void updateForReplay(Object object) {
        if (object instanceof Boolean) {
            if ((Boolean)object) {
                reset();
            } else {
                hide();
            }
        }
    }
}
