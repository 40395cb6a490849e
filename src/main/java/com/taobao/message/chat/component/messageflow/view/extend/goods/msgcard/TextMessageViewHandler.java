/*
 * Detects item links in a chat text message and renders the message as a goods card. A text that
 * splits into exactly one segment becomes a single full card; any other text becomes a vertical
 * mix of text views and compact goods items. getView splits the text at each url, numbers the
 * non-blank segments and notes which are item links, and seeds the caches from goods data stored
 * in the message. It then either reuses the view cached for the message code or builds
 * placeholders that fill in as goods arrive from the caches or goodsService. The LruCaches are
 * keyed by item id, message code and link, and label views sit in a plain map; results are applied
 * on the UI thread through UIHandler, or by asking messageFlow to rebind the message's row, which
 * rebuilds the card through getView. messageFlow is assigned only by getView, so getView must run
 * before the callbacks and the label code that read it.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.chat.message.text.ITextMessageViewHandler;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.IGoodService;
import com.taobao.message.datasdk.facade.bc.NewMessageSaveGoodsOpenPoint;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.message.uikit.util.PriceUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 集成文字中的商品链接识别和展现
 */
public class TextMessageViewHandler implements ITextMessageViewHandler {
    private static final String TAG = "TextMessageViewHandler";
    // 商品卡片特有类型
    public static final String NAME = "component.message.flowItem.linkGoods";
    /**
     * Render pool key for the compact item layout used for each link in a mixed card; NAME keys
     * the full single-goods layout.
     */
    public static final String MULTI_ITEM_NAME = "component.message.flowItem.multi.linkGoods";
    /**
     * Key for the outer card layout, made by appending a suffix to NAME so it stays distinct from
     * the two item keys.
     */
    public static final String CONTAINER_NAME = NAME + "Container";
    // 商品信息缓存，key为商品id
    protected LruCache<String, Goods> cache = new LruCache<>(20); // 商品id第一次查询的数据缓存
    // 消息中带的商品信息缓存
    protected LruCache<MsgCode, Goods> goodsInMsgCache = new LruCache<>(20); // 商品
    // 商品视图缓存
    protected LruCache<MsgCode, View> goodsViewCache = new LruCache<>(20); // 商品页面
    // 商品标签视图缓存
    protected Map<MsgCode, GoodsLabelCardView> goodsLabelViewCache = new HashMap<>(20); // 商品页面
    // 更新缓存
    protected LruCache<MsgCode, Boolean> updateCache = new LruCache<>(20); // 消息是否更新
    // 请求结果缓存，请求后的缓存
    protected LruCache<String, Boolean> goodsRequestResult = new LruCache<>(20);

    protected Context context;
    /**
     * Looked up once from GlobalContainer; used for requests in inflateGoodsItemView and for its
     * own cache in getGoodsFromCache.
     */
    protected IGoodService goodsService; // 商品service
    protected int screenWidth; // 屏幕宽度
    protected int cardWidth; // 卡片的宽度,单个商品的宽度
    /**
     * Final, and used whenever the split text has other than one segment, so every mixed
     * text-and-goods card has the same width; cardWidth is used only for a lone link.
     */
    protected final int newCardWidth; // 卡片的新的宽度,多个商品的宽度
    protected int cardHeight; // 卡片的高度
    /**
     * Derived from cardWidth in the constructor and assigned as the height of a goods item only in
     * the one-segment case.
     */
    protected int singleGoodsCardHeight; // 单商品卡片的高度
    protected int priceTextSize; // 单商品卡片的价格字体大小
    protected int priceTextSize2; // 多商品卡片的价格字体大小
    /**
     * Replaced on each getView call, so the asynchronous callbacks, processResult, onReceive and
     * updateGoodsInfo use whichever instance was set last. renderSingleGoodsCard and
     * updateGoodsInfo cast it to MessageFlowComponent.
     */
    protected MessageFlowContract.Interface messageFlow;
    /**
     * Holds views prepared ahead for the three layouts registered in preInflate; acquire may
     * return null, and each caller then inflates the layout itself.
     */
    protected MessageViewRenderPool renderPool;

    public TextMessageViewHandler(Context context) {
        this.context = context;
        goodsService = GlobalContainer.getInstance().get(IGoodService.class);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Widths scale with the screen. On a 1080 px wide screen cardWidth = (int) 702.72 = 702
        // and newCardWidth = (int) 786.24 = 786.
        cardWidth = (int)(screenWidth * 0.65066665f);
        newCardWidth = (int)(screenWidth * 0.728f);
        cardHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Keeps a 244:332 width-to-height ratio; for cardWidth 702 this gives (int)(702 / 244 *
        // 332) = 955 px.
        singleGoodsCardHeight = (int)(cardWidth * 1.0f/244 * 332);
        // Price sizes also follow the screen width: on 1080 px, (int) 51.84 = 51 px for the single
        // card and (int) 47.52 = 47 px for multi items.
        priceTextSize = (int)(screenWidth * 0.048f);
        priceTextSize2 = (int)(screenWidth * 0.044f);
        preInflate();
    }

    /**
     * Registers one layout under each of NAME, CONTAINER_NAME and MULTI_ITEM_NAME and asks the
     * pool to prepare three views of each, so the first cards can be taken from the pool instead
     * of being inflated on demand.
     */
    private void preInflate(){
        renderPool = new MessageViewRenderPool();
        renderPool.register(TextMessageViewHandler.NAME, MessageViewRenderType.NONE, R.layout.mp_chat_item_msg_share_link_goods);
        renderPool.register(TextMessageViewHandler.CONTAINER_NAME, MessageViewRenderType.NONE, R.layout.mp_goods_card_layout);
        renderPool.register(TextMessageViewHandler.MULTI_ITEM_NAME, MessageViewRenderType.NONE, R.layout.mp_goods_card_item_layout);
        renderPool.preRender(TextMessageViewHandler.NAME, MessageViewRenderType.NONE , 3);
        renderPool.preRender(TextMessageViewHandler.MULTI_ITEM_NAME, MessageViewRenderType.NONE , 3);
        renderPool.preRender(TextMessageViewHandler.CONTAINER_NAME, MessageViewRenderType.NONE , 3);
    }

    /**
     * 消息中是否需要处理
     *
     * @param urls
     * @return
     */
    @Override
    public boolean needRecognize(List<String> urls) {
        // Null or empty input needs no goods handling. Otherwise the answer is true as soon as any
        // one url is an item link, so a message whose other links are ordinary still gets card
        // rendering.
        if (null == urls || urls.size() == 0) {
            return false;
        }
        boolean flag = false;
        for (String url : urls) {
            // 检测是否是淘宝商品链接
            if (TaobaoItemUrlMatch.getInstance().isTaobaoItemUrl(url, Env.getApplication())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 第一个是内容，第二个是url集合
     * @param spanText
     * @return
     */
    @Override
    public View getView(EventProcessor eventProcessor, SpannableString spanText, List<String> urls, MessageVO msgVO, MessageFlowContract.Interface messageFlow, boolean left) {
        // The steps below keep a fixed order. The text is split and its segments numbered, and the
        // goods carried in the message are cached, all before any cache lookup, because both the
        // reuse check and the placeholders read those caches.
        this.messageFlow = messageFlow;
        List<CharSequence> list = new ArrayList<>(urls.size()); // 拆分后的文本段
        SparseArray<String> serialId2TbWidgetUrl = new SparseArray<>(urls.size()); // 对每个部分分段serialId保存
        parseContent(spanText, urls, list);
        parseTaoBaoItems(list, serialId2TbWidgetUrl);
        // The returned Goods is ignored here; the call matters for its side effect of filling
        // cache and goodsInMsgCache from the message's stored goods data.
        getGoodsFromMessage(msgVO); // 判断消息是否带有goods信息

        // 从缓存中获取数据
        View cardView = getCachedGoodsView(msgVO);
        // A view built earlier for the same message code is reused only when
        // needReRequestGoodsInfo finds nothing left to fetch; the reused view is then refreshed in
        // place from the caches instead of being rebuilt.
        if (null != cardView && !needReRequestGoodsInfo(serialId2TbWidgetUrl)) {
            LinearLayout container = (LinearLayout)cardView;
            refreshGoodInfoIfNeed(msgVO, container, list, serialId2TbWidgetUrl);
            return container;
        }

        // card每次都重新渲染下
        LinearLayout container = (LinearLayout) renderPool.acquire(CONTAINER_NAME, MessageViewRenderType.NONE);
        if(container == null){
            //从全局控制中获得Context
            container = (LinearLayout) LayoutInflater.from(Env.getApplication()).inflate(R.layout.mp_goods_card_layout, null, false);
        }
        int tCardWidth = cardWidth;
        // Only a message that splits into exactly one segment gets the narrower single-card width;
        // any mix of text and links gets newCardWidth.
        if(list.size() != 1){
            tCardWidth = newCardWidth; // ABC混排固定宽度
        }
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(tCardWidth, cardHeight);
        container.setLayoutParams(containerLp);
        final LinearLayout contentLayout = container.findViewById(R.id.goods_content_container);
        // itemView的长按事件
        final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BubbleEvent bubbleEvent = new BubbleEvent("MPMMIEventBubbleLongPress");
                bubbleEvent.data = new HashMap<>(4);
                bubbleEvent.data.put("MPMMLMessageVO", msgVO);
                bubbleEvent.data.put("MPMMLSourceBubble", view);
                bubbleEvent.data.put("MPMMLMessagePosition", messageFlow.getMessageVOList().indexOf(msgVO));
                bubbleEvent.object = msgVO;
                eventProcessor.dispatch(bubbleEvent);
                return true;
            }
        };
        container.setOnLongClickListener(longClickListener);

        // 异步请求商品
        boolean needRequestGoodsInfo = generateViewPlaceholder(container, contentLayout, list, serialId2TbWidgetUrl,
            longClickListener, msgVO, left);
        // generateViewPlaceholder must run first. It adds the children that the callbacks in
        // renderChildViews find by position, and its result, true only in single-card mode, tells
        // those callbacks to rebind the row instead of filling views directly.
        renderChildViews(container, contentLayout, list, serialId2TbWidgetUrl, longClickListener, msgVO, needRequestGoodsInfo);
        // The new container is cached under the message code, so the next getView for the same
        // message can take the reuse path.
        saveCachedGoodsView(msgVO, container);
        return container;
    }

    /**
     * 是否需要重新请求商品数据
     * @param serialId2TbWidgetUrl
     * @return
     */
    protected boolean needReRequestGoodsInfo(SparseArray<String> serialId2TbWidgetUrl) {
        // Walks the links in key order and decides on the first one whose request result is not
        // true. If that item is already in the id cache, the link is marked resolved and the
        // answer is true, except for an expired item, which gives false. If nothing is cached the
        // answer is true. When every link is already marked resolved the answer is false.
        for (int i = 0; i < serialId2TbWidgetUrl.size(); i++) {
            String url = serialId2TbWidgetUrl.valueAt(i);
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (null == goodsRequestResult.get(url) || !goodsRequestResult.get(url)) {
                Goods goods = cache.get(TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url));
                if (null != goods) {
                    // Marking the link here means later checks skip it, so a later getView for
                    // this message can reuse its view.
                    goodsRequestResult.put(url, true);
                    if (goods.isExpired) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 接收消息
     * @param event
     */
    @Override
    public void onReceive(NotifyEvent event) {
        // Handles two notification names. For the first, with intArg0 0, the string argument is
        // handed to every cached label view, and the row of each message whose label now shows a
        // tag or a price is rebound.
        if ("WeexContainerModuleEvent".equals(event.name)) {
            if (event.intArg0 == 0) {
                if (messageFlow != null) {
                    String str = event.strArg0;
                    List<MessageVO> list = messageFlow.getMessageVOList();
                    for (Map.Entry<MsgCode, GoodsLabelCardView> entry : goodsLabelViewCache.entrySet()) {
                        GoodsLabelCardView goodsLabelCardView = entry.getValue();
                        if (goodsLabelCardView != null) {
                            goodsLabelCardView.setViewShow(str);
                            if (goodsLabelCardView.isTagNeedShow() || goodsLabelCardView.isPriceNeedShow()) {
                                // indexOf gives -1 for a message no longer in the list, and such
                                // rows are not notified.
                                if (list.indexOf(goodsLabelCardView.getMessageVO()) >= 0) {
                                    messageFlow
                                        .notifyItemRangeChanged(list.indexOf(goodsLabelCardView.getMessageVO()), 1,
                                            null);
                                }
                            }
                        }
                    }
                }
            }
        } else if ("event.chat.textview.unmount".equals(event.name)) {
            // On the unmount event every cached label view is destroyed.
            for (GoodsLabelCardView goodsLabelCardView : goodsLabelViewCache.values()) {
                if (goodsLabelCardView != null) {
                    goodsLabelCardView.destroy();
                }
            }
        }
    }

    protected void refreshGoodInfoIfNeed(final MessageVO messageVO, final LinearLayout itemContentContainer, List<CharSequence> list,
        SparseArray<String> serialId2TbWidgetUrl) {
        // Updates a reused card in place. A label view for this message exists only after
        // single-card rendering, so the first content child is re-rendered as a single card, using
        // the id cache's copy of the goods when it differs from the one the label view holds.
        GoodsLabelCardView labelCardView = goodsLabelViewCache.get(getCacheKey(messageVO));
        if (null != labelCardView) {
            LinearLayout content = (LinearLayout) itemContentContainer.getChildAt(0);
            View s = content.getChildAt(0);
            Goods goodsItem = labelCardView.getGoods();
            if (null != cache.get(goodsItem.id) && !goodsItem.equals(cache.get(goodsItem.id))) {
                goodsItem = cache.get(goodsItem.id);
            }
            // The single card is re-rendered only when the label view shows a price or a tag, or
            // the goods is expired; otherwise the reused view is left as it is.
            if (labelCardView.isPriceNeedShow() || labelCardView.isTagNeedShow() || goodsItem.isExpired) {
                renderSingleGoodsCard(messageVO, s, goodsItem);
            }
        } else if (list.size() == serialId2TbWidgetUrl.size() && list.size() == 1) {
            // One segment that is also the only link: the single card is rendered from the id
            // cache if that item has arrived, and the link is marked resolved.
            LinearLayout item = (LinearLayout) itemContentContainer.getChildAt(0);
            View s = item.getChildAt(0);
            String url = serialId2TbWidgetUrl.valueAt(0);
            String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
            Goods goods = cache.get(itemId);
            if (s != null && goods != null) {
                goodsRequestResult.put(url, true);
                renderSingleGoodsCard(messageVO, s, goods);
            }
        } else {
            // Mixed content: each link's key is its position among the non-blank segments, which
            // is also the child index under the content layout, so the matching item view is found
            // by that key.
            LinearLayout item = (LinearLayout) itemContentContainer.getChildAt(0);
            for (int i = 0; i < serialId2TbWidgetUrl.size(); i++) {
                int serialId = serialId2TbWidgetUrl.keyAt(i);
                View s = item.getChildAt(serialId);
                String url = serialId2TbWidgetUrl.get(serialId);
                String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
                Goods goods = cache.get(itemId);
                if (s != null && goods != null) {
                    goodsRequestResult.put(url, true);
                    renderMultiGoodsCard(s, goods);
                }
            }
        }
    }

    /**
     * 对集合视图子视图渲染数据
     *
     * @param container
     * @param itemContentContainer
     * @param list
     * @param serialId2TbWidgetUrl
     * @param longClickListener
     * @param msgVO
     * @param needRequestGoodsInfo
     */
    protected void renderChildViews(final LinearLayout container, final LinearLayout itemContentContainer,
                                    final List<CharSequence> list,
                                    final SparseArray<String> serialId2TbWidgetUrl,
                                    final View.OnLongClickListener longClickListener, final MessageVO msgVO,
                                    boolean needRequestGoodsInfo) {
        // Counts finished requests across all links of this message, failures included;
        // processResult compares it with the number of links to detect the last one.
        final AtomicInteger successCount = new AtomicInteger();
        int count = itemContentContainer.getChildCount();
        // 存在url的时候，异步请求商品信息
        for (int i = 0; i < serialId2TbWidgetUrl.size(); i++) {
            // The key is the child index of the goods item and the value its link, as recorded by
            // parseTaoBaoItems.
            final int index = serialId2TbWidgetUrl.keyAt(i);
            final String url = serialId2TbWidgetUrl.get(index);
            // When the item is cached, the callback runs at once on this thread; otherwise it runs
            // when goodsService answers. In both cases the view work is posted to UIHandler.
            inflateGoodsItemView(url, new RequestCallback() {
                @Override
                public void onSuccess(final Object... data) {
                    final Goods goodsItem = (Goods) data[0];
                    // Expired goods are not rendered here and, unlike errors, do not advance
                    // successCount.
                    if (goodsItem.isExpired) {
                        return;
                    }
                    // 更新商品信息
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Results are cached by item id and by message code before any view is
                            // touched, so a rebind or a later getView finds them.
                            cache.put(goodsItem.id, goodsItem);
                            goodsInMsgCache.put(getCacheKey(msgVO), goodsItem);
                            View s = null;
                            if (list.size() == 1) {
                                // In single-card mode the placeholder card was already built by
                                // preRenderSingleGoodsView; instead of filling it, the row is
                                // rebound so getView re-renders from the cache just filled.
                                if (needRequestGoodsInfo) {
                                    List<MessageVO> list = messageFlow
                                        .getMessageVOList();
                                    messageFlow
                                        .notifyItemRangeChanged(list.indexOf(msgVO), 1, null);
                                } else {
                                    // 需要把事件添加到外层
                                    // 单对象，那么就把content padding置零
                                    container.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openPage(url);
                                        }
                                    });
                                    // Single-segment path when the card was not pre-rendered: the
                                    // outer container also opens the link, and the content padding
                                    // is cleared before the first child is filled.
                                    s = itemContentContainer.getChildAt(0);
                                    itemContentContainer.setPadding(0,0,0,0);
                                    renderSingleGoodsCard(msgVO, s, goodsItem);
                                }
                            } else {
                                // Mixed content: the child at the link's segment index is the
                                // goods item placeholder added by generateViewPlaceholder.
                                s = itemContentContainer.getChildAt(index);
                                renderMultiGoodsCard(s, goodsItem);
                            }
                            // 单项点击
                            if (!needRequestGoodsInfo) {
                                // Click and long-press handlers are attached only to views filled
                                // here; in single-card mode preRenderSingleGoodsView has already
                                // attached them.
                                s.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openPage(url);
                                    }
                                });
                                // 长按事件
                                s.setOnLongClickListener(longClickListener);
                                // Counts this success toward the all-done check; in single-card
                                // mode this step is skipped.
                                processResult(successCount, serialId2TbWidgetUrl, itemContentContainer, msgVO);
                            }
                        }
                    });
                    // Only a single-segment message writes the fetched goods back into the
                    // message's stored data, and this runs on the callback's thread rather than
                    // inside the posted runnable.
                    if (list.size() == 1) {
                        updateGoodsInfo(msgVO, goodsItem, url);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(final int code, final String msg) {
                    // 判断code是否是下架
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Error code 1001 stores a Goods holding only the item id, with
                            // isExpired set, so later renders show the expired style from the
                            // cache.
                            if (code == 1001) { // 下架商品展现已下架
                                Goods goods = new Goods();
                                goods.id = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
                                goods.isExpired = true;
                                cache.put(goods.id, goods);
                            }
                            // Any error marks the link unresolved, so the next
                            // needReRequestGoodsInfo reports true for this message unless an
                            // expired entry was cached just above.
                            goodsRequestResult.put(url, false);
                            processResult(successCount, serialId2TbWidgetUrl, itemContentContainer, msgVO);
                        }
                    });
                }
            });
        }
    }

    /**
     * 独享模式的预先渲染
     * @param container
     * @param itemContentContainer
     * @param list
     * @param serialId2TbWidgetUrl
     * @param itemLongClickListener
     * @param msgVO
     * @return
     */
    private boolean preRenderSingleGoodsView(final LinearLayout container, final LinearLayout itemContentContainer,
                                             final List<CharSequence> list,
                                             final SparseArray<String> serialId2TbWidgetUrl,
                                             final View.OnLongClickListener itemLongClickListener, final MessageVO msgVO) {
        // 如果只有单个商品，那么商品渲染的时候使用单个商品模式
        if (list.size() == 1) {
            // Single-card mode applies when the split text has exactly one segment, which is taken
            // to be the link. The goods comes from the caches when present; otherwise a Goods
            // holding only the item id is rendered, so the card shows its placeholders until data
            // arrives.
            final Goods g = getGoodsFromCache(list.get(0).toString());
            Goods goodsItem = g;
            if (goodsItem == null) {
                goodsItem = new Goods();
                goodsItem.id = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(list.get(0).toString());
            }
            // 需要把事件添加到外层
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(list.get(0).toString());
                }
            });

            // Pool first; the fallback inflates against the content layout without attaching it,
            // so the view gets layout params of that parent's type.
            View view = renderPool.acquire(NAME, MessageViewRenderType.NONE);
            if(view == null){
                view = LayoutInflater.from(Env.getApplication()).inflate(R.layout.mp_chat_item_msg_share_link_goods, itemContentContainer, false);
            }
            // The single card fills the content area, so the padding kept around mixed content is
            // removed.
            itemContentContainer.setPadding(0,0,0,0);
            renderSingleGoodsCard(msgVO, view, goodsItem);

            // 单项点击
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(list.get(0).toString());
                }
            });
            // 长按事件
            view.setOnLongClickListener(itemLongClickListener);
            // Any existing first child is removed before the new card is inserted at index 0, so
            // the card always sits at child 0 and only one card is present.
            if (itemContentContainer.getChildAt(0) != null) {
                itemContentContainer.removeViewAt(0);
            }
            itemContentContainer.addView(view, 0);
            // True tells getView and renderChildViews that the card is in single-card mode.
            return true;
        }
        return false;
    }

    /**
     * 渲染单商品卡片
     *
     * @param msgVO
     * @param view
     * @param goodsItem
     */
    final void renderSingleGoodsCard(final MessageVO msgVO, final View view, final Goods goodsItem) {
        // 删除过期样式
        showHideGoodsExpiredView(view, goodsItem);
        // Views are looked up by id on every call, so the same method serves fresh, pooled and
        // reused cards.
        TUrlImageView spLogoImg = view.findViewById(R.id.sp_logo);
        TextView spTitleTv = view.findViewById(R.id.sp_title);
        LinearLayout priceContainer = view.findViewById(R.id.sp_price_layout);
        TextView spPriceTv = view.findViewById(R.id.sp_price);
        LinearLayout labelContainer = view.findViewById(R.id.sp_label_layout);
        // 左侧图标和店铺名
        TUrlImageView spLeftIConImg = view.findViewById(R.id.sp_icon);
        TextView spTipLeftTv = view.findViewById(R.id.sp_tip_left);
        //右边
        TextView spTipRightTv = view.findViewById(R.id.sp_right_text);

        spLogoImg.setPlaceHoldForeground(context.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
        spLogoImg.enableSizeInLayoutParams(true);
        spLogoImg.setImageUrl(goodsItem.pic_url);
        // A missing title shows a space and a line break so the title keeps two lines of height;
        // because that text trims to empty, showHideGoodsPlaceHolder still treats the title as
        // missing.
        spTitleTv.setText(TextUtils.isEmpty(goodsItem.title) ? " \n" : goodsItem.title); // 默认需要有两行商品title占位，且换行为自适应换行
        // Formatted at priceTextSize; formatPrice adds ".00" when the price has no decimal point.
        spPriceTv.setText(formatPrice(goodsItem.price, priceTextSize));
        spTipLeftTv.setText(goodsItem.shopName);
        spLeftIConImg.setImageResource(R.drawable.mp_goods_card_label_icon);
        try {
            // Monthly sales text is set only for a count that parses to a positive int. A
            // non-numeric value is logged, and a blank or non-positive value sets nothing, so the
            // field keeps whatever text it had.
            if (!TextUtils.isEmpty(goodsItem.sellCount)) {
                int sellCount = Integer.parseInt(goodsItem.sellCount);
                if (sellCount > 0) {
                    spTipRightTv.setText("月销 " + sellCount);
                }
            }
        } catch (Exception e) {
            MessageLog.e(TAG,"解析销量失败！" + goodsItem.sellCount);
        }

        // One label view is kept per message code. It is created and rendered once; later renders
        // only hand it the new goods, so its state survives view reuse.
        GoodsLabelCardView goodsLabelCardView = goodsLabelViewCache.get(getCacheKey(msgVO));
        // 如果缓存中没有，则初始化
        if (null == goodsLabelCardView) {
            // The datasource type comes from the runtime context of messageFlow, which must be a
            // MessageFlowComponent for this cast.
            String datasourceType = ((MessageFlowComponent) messageFlow).getRuntimeContext().getParam().getString("datasourceType");
            goodsLabelCardView = new GoodsLabelCardView(context, msgVO, goodsItem, datasourceType);
            goodsLabelViewCache.put(getCacheKey(msgVO), goodsLabelCardView);
            goodsLabelCardView.render();
        } else { //如果已有，则需要更新一下商品
            goodsLabelCardView.setGoods(goodsItem);
        }
        // When the label view supplies a price label, that label replaces the plain price text.
        if (goodsLabelCardView.isPriceNeedShow()) {
            spPriceTv.setVisibility(View.GONE);
            priceContainer.removeAllViews();
            // An Android view can have only one parent, and the label may still sit in a card it
            // was added to earlier, so it is detached first.
            if(goodsLabelCardView.getPriceLabel().getParent() != null ){
                ViewGroup parent = (ViewGroup)goodsLabelCardView.getPriceLabel().getParent();
                parent.removeView(goodsLabelCardView.getPriceLabel());
            }
            priceContainer.addView(goodsLabelCardView.getPriceLabel());
            priceContainer.setVisibility(View.VISIBLE);
        } else {
            spPriceTv.setVisibility(View.VISIBLE);
            priceContainer.setVisibility(View.GONE);
        }
        // 标题、店铺信息部分占位
        showHideGoodsPlaceHolder(view, spPriceTv, spTitleTv, spTipLeftTv, spTipRightTv);
        // The tag label follows the same detach-then-add rule as the price label.
        if (goodsLabelCardView.isTagNeedShow()) {
            labelContainer.removeAllViews();
            if(goodsLabelCardView.getTagLabel().getParent() != null) {
                ViewGroup parent = (ViewGroup)goodsLabelCardView.getTagLabel().getParent();
                parent.removeView(goodsLabelCardView.getTagLabel());
            }
            labelContainer.addView(goodsLabelCardView.getTagLabel());
            // The container's tag records whether the fade-in has finished. With no Boolean tag
            // yet the label fades in; once the animation end has stored TRUE, later renders just
            // make the container visible.
            if (null == labelContainer.getTag() || !(labelContainer.getTag() instanceof Boolean)) {
                showWithAlphaAnimation(labelContainer);
            } else {
                if ((Boolean) labelContainer.getTag()) {
                    labelContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // No tag to show: the container is emptied but kept visible.
            labelContainer.removeAllViews();
            labelContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据商品是否失效切换失效样式
     *
     * @param view
     * @param goodsItem
     */
    private void showHideGoodsExpiredView(View view, Goods goodsItem) {
        // Expired goods hide the logo and content areas with INVISIBLE, which keeps their space,
        // and show the expired layout.
        if (goodsItem.isExpired) {
            View expiredLayout = null;
            // The stub exists only until its first inflate, after which Android removes it from
            // the hierarchy, so later calls find the inflated layout by its own id.
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.share_goods_expired_stub);
            if (viewStub != null) {
                expiredLayout = viewStub.inflate();
            } else {
                expiredLayout = view.findViewById(R.id.share_goods_expired_layout);
            }
            if (expiredLayout != null) {
                expiredLayout.setVisibility(View.VISIBLE);
            }
            View spLefIConImg = view.findViewById(R.id.sp_logo_view);
            View spContentLayout = view.findViewById(R.id.sp_content_layout);
            if (spLefIConImg != null) {
                spLefIConImg.setVisibility(View.INVISIBLE);
            }
            if (spContentLayout != null) {
                spContentLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // 删除失效样式
            View expiredLayout = view.findViewById(R.id.share_goods_expired_layout);
            // Not expired: the expired layout is hidden if it was ever inflated, and the areas
            // hidden above are shown again. Each lookup is null-checked, so views without these
            // ids pass through without errors.
            if (expiredLayout != null) {
                expiredLayout.setVisibility(View.GONE);
            }
            View spLefIConImg = view.findViewById(R.id.sp_logo_view);
            View spContentLayout = view.findViewById(R.id.sp_content_layout);
            if (spLefIConImg != null) {
                spLefIConImg.setVisibility(View.VISIBLE);
            }
            if (spContentLayout != null) {
                spContentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 内容为空时显示占位样式
     *
     * @param view
     * @param spPriceTv
     * @param spTitleTv
     * @param spTipLeftTv
     * @param spTipRightTv
     */
    private void showHideGoodsPlaceHolder(View view, TextView spPriceTv, TextView spTitleTv, TextView spTipLeftTv, TextView spTipRightTv) {
        // Shows grey skeleton blocks where data is missing, judged by the text the views hold
        // after rendering.
        int colorF4F4F4 = Color.parseColor("#f4f4f4");
        View priceContainer = view.findViewById(R.id.sp_price_placeholder);
        // The price placeholder appears when the price text is blank after trimming.
        if(TextUtils.isEmpty(spPriceTv.getText().toString().trim())){
            priceContainer.setVisibility(View.VISIBLE);
        }else{
            priceContainer.setVisibility(View.GONE);
        }

        View titleContainer = view.findViewById(R.id.sp_title_placeholder);
        // A blank title means goods data has not arrived. The shop-name text is then filled with
        // spaces on a grey background so it draws as a placeholder bar, and the right text gets
        // the same treatment only when it is blank too.
        if (TextUtils.isEmpty(spTitleTv.getText().toString().trim())) {
            titleContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(spTipLeftTv.getText().toString().trim())) {
                spTipLeftTv.setText("                  ");
                spTipLeftTv.setBackgroundColor(colorF4F4F4);
                if (TextUtils.isEmpty(spTipRightTv.getText().toString().trim())) {
                    spTipRightTv.setText("                          ");
                    spTipRightTv.setBackgroundColor(colorF4F4F4);
                } else {
                    spTipRightTv.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                spTipLeftTv.setBackgroundColor(Color.TRANSPARENT);
                spTipRightTv.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            // With a title present, both placeholders are hidden, including the price placeholder
            // even when the price text is blank, and the bar backgrounds are cleared.
            priceContainer.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
            spTipLeftTv.setBackgroundColor(Color.TRANSPARENT);
            spTipRightTv.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Fades a view from alpha 0 to 1 over 300 ms, then marks it visible and stores TRUE in its
     * tag, which renderSingleGoodsCard reads to skip the fade next time.
     */
    private void showWithAlphaAnimation(final View view) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        oa.setInterpolator(new AccelerateDecelerateInterpolator());
        oa.setDuration(300);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setTag(Boolean.TRUE);
            }
        });
        oa.start();
    }

    /**
     * 渲染多商品卡片中的单项
     *
     * @param goodsItemView
     * @param goodsItem
     */
    protected void renderMultiGoodsCard(final View goodsItemView, final Goods goodsItem) {
        // Fills one compact goods item. Any exception while finding or filling its views is logged
        // and counted under renderMultiGoodsCard instead of being thrown to the caller.
        try {
            // 删除过期样式
            showHideGoodsExpiredView(goodsItemView, goodsItem);
            TUrlImageView mpSpLogoView = goodsItemView.findViewById(R.id.sp_logo_view);
            mpSpLogoView.enableSizeInLayoutParams(true);
            mpSpLogoView.setImageUrl(goodsItem.pic_url);
            TextView mpGoodsItemInfoTv = goodsItemView.findViewById(R.id.goods_item_info);
            mpGoodsItemInfoTv.setText(goodsItem.title);
            View titlePlaceHolder = goodsItemView.findViewById(R.id.goods_item_info_placeholder);
            // The title placeholder is always hidden here, even when the title is empty.
            titlePlaceHolder.setVisibility(View.GONE);
            TextView mpGoodsItemPriceTv = goodsItemView.findViewById(R.id.goods_item_price);
            // Multi items use the smaller priceTextSize2.
            mpGoodsItemPriceTv.setText(formatPrice(goodsItem.price, priceTextSize2));
        } catch (Exception e) {
            MessageLog.e(TAG, "renderMultiGoodsCard exception");
            MsgMonitor.commitCount("MessagePlatform", "renderMultiGoodsCard", 1.0);
        }
    }

    /**
     * A non-empty price without a dot gets ".00" before PriceUtil styles it at the given size:
     * "12" becomes "12.00", while "12.5" is kept. Null gives an empty span, and an empty string is
     * wrapped as it is.
     */
    private SpannableString formatPrice(String price, int size) {
        // 处理价格文案
        if (!TextUtils.isEmpty(price)) {
            String priceStr = price;
            if (!priceStr.contains(".")) {
                priceStr += ".00";
            }
            return PriceUtil.processPrice(priceStr, size);
        } else {
            return new SpannableString(price == null ? "" : price);
        }
    }

    /**
     * 所有商品请求都返回后刷新一次该消息
     *
     * @param successRequest
     * @param serialId2TbWidgetUrl
     * @param itemContentContainer
     * @param msgVO
     */
    protected void processResult(AtomicInteger successRequest, SparseArray<String> serialId2TbWidgetUrl, final LinearLayout itemContentContainer, final MessageVO msgVO) {
        // Called once per finished request on the UI thread, and only the call that brings the
        // count to the number of links acts. With three links, the third call clears the content
        // background and, once per message code, posts a rebind of the row.
        if (successRequest.incrementAndGet() == serialId2TbWidgetUrl.size()) {
            itemContentContainer.setBackgroundColor(Color.TRANSPARENT);
            // updateCache makes that rebind happen at most once per message code while the entry
            // remains in the LruCache; later builds of the same message skip it.
            if (null == updateCache.get(getCacheKey(msgVO))) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        messageFlow.notifyItemRangeChanged(messageFlow.getMessageVOList().indexOf(msgVO), 1, null);
                    }
                });
                // The flag is stored right away, before the posted rebind runs.
                updateCache.put(getCacheKey(msgVO), true);
            }
        }
    }


    /**
     * 按url把文本拆分成若干段
     *
     * @param spanText
     * @param urls
     * @param list
     */
    protected void parseContent(SpannableString spanText, List<String> urls, List<CharSequence> list) {
        // Splits spanText into plain-text and link segments, following the order of urls. start
        // marks where the next plain text begins, end the end of the last link, and lastIndex
        // where the next search starts, so a repeated url matches its next occurrence.
        int start = 0;
        int end = 0;
        int lastIndex = 0;
        for (String url : urls) {
            // Each url is expected to appear at or after the end of the previous one.
            int indexPre = spanText.toString().indexOf(url, lastIndex);
            int next = indexPre + url.length();
            String[] dirtyWords = url.split("http");

            // Text between the previous link and this one is kept as a slice of spanText, so its
            // spans survive.
            if (start != indexPre) {
                CharSequence tt = spanText.subSequence(start, indexPre);
                list.add(tt);
            }
            start = indexPre;
            end = next;
            lastIndex = next;
            // In this branch the link parts are added as plain strings without spans; only a url
            // without "http" takes the else branch and keeps its span slice.
            if (dirtyWords.length > 1) {
                for (String dirty : dirtyWords) {
                    if (!TextUtils.isEmpty(dirty.trim())) {
                        CharSequence t = "http" + dirty;
                        list.add(t);
                    }
                }
            } else {
                CharSequence t = spanText.subSequence(start, end);
                list.add(t);
            }
            start = next;
        }
        // Text after the last link is appended; if urls is empty, end stays 0 and the whole text
        // becomes one segment.
        if (end != spanText.length()) {
            CharSequence tt = spanText.subSequence(end, spanText.length());
            list.add(tt);
        }
    }

    /**
     * 记录非空文本段中商品链接的序号
     *
     * @param list
     * @param serialId2TbWidgetUrl
     */
    protected void parseTaoBaoItems(List<CharSequence> list, SparseArray<String> serialId2TbWidgetUrl) {
        // index counts only non-blank segments, just as generateViewPlaceholder skips blank ones
        // when adding children, so each key equals the child index of that link's view. Example:
        // segments "see ", a link and " ok" give the link key 1; segments " " and a link give it
        // key 0.
        int index = 0;
        for (CharSequence item : list) {
            if (TextUtils.isEmpty(item.toString().trim())) {
                continue;
            }
            if (TaobaoItemUrlMatch.getInstance().isTaobaoItemUrl(item.toString(), Env.getApplication())) {
                // The untrimmed segment text is stored; generateViewPlaceholder looks it up with
                // the trimmed text.
                serialId2TbWidgetUrl.put(index, item.toString());
            }
            index++;
        }
    }

    /**
     * 生成占位视图
     *
     * @param container
     * @param itemContentContainer
     * @param list
     * @param serialId2TbWidgetUrl
     * @param longClickListener
     * @param msgVO
     * @param left
     * @return
     */
    protected boolean generateViewPlaceholder(final LinearLayout container, final LinearLayout itemContentContainer,
                                           final List<CharSequence> list,
                                           final SparseArray<String> serialId2TbWidgetUrl,
                                           final View.OnLongClickListener longClickListener, final MessageVO msgVO, boolean left) {
        // 预处理
        if (preRenderSingleGoodsView(container, itemContentContainer, list, serialId2TbWidgetUrl, longClickListener, msgVO)) {
            // Single-card mode builds its own view and stops here with true; the rest builds the
            // mixed layout and returns false.
            return true;
        }
        // index is the position of the next child and advances only for non-blank segments.
        int index = 0;
        for (CharSequence item : list) {
            final String sItem = item.toString().trim();
            //过滤空文本
            if (TextUtils.isEmpty(sItem)) {
                continue;
            }
            // 判断是否为商品链接
            int serialId = serialId2TbWidgetUrl.indexOfValue(sItem);
            View itemWidget;
            // indexOfValue finds this segment among the recorded links; -1 means plain text or a
            // non-item link, which becomes a TextView.
            if (serialId != -1) {
                Goods goods = getGoodsFromCache(sItem);
                itemWidget = renderPool.acquire(MULTI_ITEM_NAME, MessageViewRenderType.NONE);
                if (null == itemWidget) {
                    //从全局控制中获得Context
                    itemWidget = LayoutInflater.from(Env.getApplication()).inflate(R.layout.mp_goods_card_item_layout, itemContentContainer, false);
                }
                // Goods already known from the caches are drawn at once; otherwise the image
                // placeholder and the title placeholder show until renderChildViews fills the
                // item.
                if (goods != null) {
                    renderMultiGoodsCard(itemWidget, goods);
                } else {
                    TUrlImageView spLefIConImg = itemWidget.findViewById(R.id.sp_logo_view);
                    spLefIConImg
                        .setPlaceHoldForeground(context.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
                    View titlePlaceHolder = itemWidget.findViewById(R.id.goods_item_info_placeholder);
                    titlePlaceHolder.setVisibility(View.VISIBLE);
                }
            } else {
                // Plain text keeps its spans through setText(item). The text colour is the same on
                // both sides of the chat, and only the link colour depends on the side of the
                // bubble.
                itemWidget = new TextView(Env.getApplication());
                if(left){
                    ((TextView) itemWidget).setTextColor(Env.getApplication().getResources().getColor(R.color.mp_chat_item_msg_goods_title));
                    ((TextView) itemWidget).setLinkTextColor(Env.getApplication().getResources().getColor(R.color.mp_chat_item_msg_link_left));
                }else{
                    ((TextView) itemWidget).setTextColor(Env.getApplication().getResources().getColor(R.color.mp_chat_item_msg_goods_title));
                    ((TextView) itemWidget).setLinkTextColor(Env.getApplication().getResources().getColor(R.color.mp_chat_item_msg_link_right));
                }
                ((TextView) itemWidget).setTextSize(TypedValue.COMPLEX_UNIT_PX, Env.getApplication().getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_text));
                ((TextView) itemWidget).setText(item);
                ((TextView) itemWidget).setEllipsize(TextUtils.TruncateAt.END);
            }
            // The first child gets default layout params. Later ones get a top margin of 10 dp
            // when this child or the previous one is a TextView, and 20 dp between two goods
            // items.
            if (index > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 一个TextView 或者 上个元素是TextView 减小这之间的margin
                if (itemWidget instanceof TextView || (itemContentContainer.getChildAt(index - 1) instanceof TextView)) {
                    lp.topMargin = DensityUtil.dip2px(context, 10);
                } else {
                    lp.topMargin = DensityUtil.dip2px(context, 20);
                }
                itemContentContainer.addView(itemWidget, lp);
            } else {
                itemContentContainer.addView(itemWidget);
            }

            // update lp
            if (serialId != -1) {
                // Goods items get a fixed height; the params exist by now because addView assigned
                // them.
                LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams) itemWidget.getLayoutParams();
                if (list.size() == 1) {
                    itemLp.height = singleGoodsCardHeight;
                } else {
                    itemLp.height = Env.getApplication().getResources()
                            .getDimensionPixelSize(R.dimen.mp_a_1_card_content_height);
                }
            }
            index++;
        }
        return false;
    }

    /**
     * 优先使用缓存的商品信息，否则请求商品服务
     *
     * @param url
     * @param callback
     */
    protected void inflateGoodsItemView(final String url, final RequestCallback callback) {
        String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
        // A cache hit calls onSuccess synchronously with the cached Goods, which may be an expired
        // entry; a miss hands the item id and the callback to goodsService.listGoods.
        if (null != cache.get(itemId)) {
            callback.onSuccess(cache.get(itemId));
            return;
        }
        goodsService.listGoods(TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url), callback);
    }

    /**
     * 从缓存中获取商品信息
     *
     * @param url
     * @return
     */
    protected Goods getGoodsFromCache(String url) {
        // Looks in the id cache first, then in goodsService's own cache; a blank item id gives
        // null without any lookup.
        String itemId = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        Goods g = cache.get(itemId);
        if (g == null) {
            Goods l = goodsService.listGoodsFromCache(itemId);
            g = l;
        }
        // Finding the goods marks the link resolved, so needReRequestGoodsInfo will not ask for it
        // again.
        if (null != g) {
            goodsRequestResult.put(url, true);
        }
        return g;
    }

    /**
     * Views are cached by the code of the wrapped Message; originMessage must be a Message, or the
     * cast throws ClassCastException.
     */
    protected View getCachedGoodsView(MessageVO msgVO) {
        Message message = (Message)msgVO.originMessage;
        return goodsViewCache.get(message.getCode());
    }

    protected void saveCachedGoodsView(MessageVO msgVO, View itemContentContainer) {
        Message message = (Message)msgVO.originMessage;
        goodsViewCache.put(message.getCode(), itemContentContainer);
    }

    /**
     * 保持和message一致
     *
     * @param msgVO
     * @return
     */
    protected MsgCode getCacheKey(MessageVO msgVO) {
        // Same key as goodsViewCache, so all per-message caches agree on which message is meant.
        Message message = (Message) msgVO.originMessage;
        return message.getCode();
    }

    /**
     * 获得消息中是否带有goods信息
     *
     * @param msgVO
     * @return
     */
    protected Goods getGoodsFromMessage(MessageVO msgVO) {
        // Returns the goods already cached for this message, else reads the stored "goodsExt" list
        // from the message's local ext.
        Message message = (Message) msgVO.originMessage;
        if (goodsInMsgCache.get(message.getCode()) != null) {
            return goodsInMsgCache.get(message.getCode());
        }
        if (message.getLocalExt() != null && message.getLocalExt().get("goodsExt") != null) {
            List<Map<String, String>> goodsKVList = NewMessageExtUtil.getGoodsExt(message.getLocalExt());
            if (goodsKVList != null) {
                // Every complete entry goes into the id cache, but only the first complete one
                // becomes this message's goods.
                for (Map<String, String> goodsKV : goodsKVList) {
                    if (goodsKV != null) {
                        Goods goods = new Goods();
                        goods.id = goodsKV.get("goodsId");
                        goods.title = goodsKV.get("title");
                        goods.price = goodsKV.get("price");
                        goods.pic_url = goodsKV.get("picUrl");
                        goods.shopName = goodsKV.get("shopName");
                        goods.sellCount = goodsKV.get("sellCount");
                        // 必要字段缺失则返回null
                        if (TextUtils.isEmpty(goods.id)
                            || TextUtils.isEmpty(goods.title)
                            || TextUtils.isEmpty(goods.pic_url)
                            || TextUtils.isEmpty(goods.price)
                            || TextUtils.isEmpty(goods.shopName)) {
                            // An entry missing id, title, picture, price or shop name ends parsing
                            // with null, while entries before it stay cached; the sales count is
                            // optional.
                            return null;
                        }
                        if (goodsInMsgCache.get(message.getCode()) == null) {
                            goodsInMsgCache.put(message.getCode(), goods);
                        }
                        cache.put(goods.id, goods);
                    }
                }
            }
        }
        // Reached when every entry was complete or nothing was stored; in the latter case this is
        // null.
        return goodsInMsgCache.get(message.getCode());
    }

    /**
     * 当消息中缺少或者更新商品数据的时候，对消息数据同步更新
     *
     * @param msgVO
     * @param goods
     */
    protected void updateGoodsInfo(MessageVO msgVO, Goods goods, String url) {
        // Writes freshly fetched goods back into the message's local ext, so later loads can take
        // them from getGoodsFromMessage.
        Message message = (Message) msgVO.originMessage;
        String ownerId = ((MessageFlowComponent) messageFlow).getRuntimeContext().getIdentifier();
        String datasourceType = ((MessageFlowComponent) messageFlow).getRuntimeContext().getParam().getString("datasourceType");
        // The save open point is looked up per owner id and datasource type; without one the
        // method returns before changing the local ext.
        NewMessageSaveGoodsOpenPoint openProvider = GlobalContainer.getInstance().get(NewMessageSaveGoodsOpenPoint.class, ownerId, datasourceType);
        // 如果没有实现，则结束
        if (null == openProvider) {
            return;
        }
        // A missing list is created and stored under "goodsExt" first.
        List<Map<String, String>> goodsKVList = NewMessageExtUtil.getGoodsExt(message.getLocalExt());
        // 初始化
        if (goodsKVList == null) {
            goodsKVList = new ArrayList<>();
            message.getLocalExt().put("goodsExt", goodsKVList);
        }
        Map<String, String> goodsKV = null;
        // Exactly one stored entry is edited in place; any other count, zero or several, is
        // replaced by a single new empty map.
        if (goodsKVList.size() == 1) {
            goodsKV = goodsKVList.get(0);
        } else {
            goodsKV = new HashMap<>();
            goodsKVList.clear();
            goodsKVList.add(goodsKV);
        }
        // Each non-empty fetched field that differs from the stored value is copied in; empty
        // fetched fields never erase stored ones.
        boolean needUpdate = false;
        if (!TextUtils.isEmpty(goods.id) && !TextUtils.equals(goods.id, goodsKV.get("goodsId"))) {
            needUpdate = true;
            goodsKV.put("goodsId", goods.id);
        }
        if (!TextUtils.isEmpty(goods.title) && !TextUtils
            .equals(goods.title, goodsKV.get("title"))) {
            needUpdate = true;
            goodsKV.put("title", goods.title);
        }
        if (!TextUtils.isEmpty(goods.pic_url) && !TextUtils
            .equals(goods.pic_url, goodsKV.get("picUrl"))) {
            needUpdate = true;
            goodsKV.put("picUrl", goods.pic_url);
        }
        if (!TextUtils.isEmpty(goods.price) && !TextUtils
            .equals(goods.price, goodsKV.get("price"))) {
            needUpdate = true;
            goodsKV.put("price", goods.price);
        }
        if (!TextUtils.isEmpty(goods.sellCount) && !TextUtils
            .equals(goods.sellCount, goodsKV.get("sellCount"))) {
            needUpdate = true;
            goodsKV.put("sellCount", goods.sellCount);
        }
        if (!TextUtils.isEmpty(goods.shopName) && !TextUtils
            .equals(goods.shopName, goodsKV.get("shopName"))) {
            needUpdate = true;
            goodsKV.put("shopName", goods.shopName);
        }
        // The open point is called only when some field changed, with the goods and its link
        // passed as one-element lists.
        if (needUpdate) {
            // 更新商品信息到消息本地数据中
            openProvider
                .updateMessageGoodsInfo(message, Arrays.asList(new Goods[] {goods}),
                    Arrays.asList(new String[] {url}));
        }
    }

    /**
     * 打开页面
     *
     * @param url
     */
    protected void openPage(String url) {
        // A registered PageHandler opens the link as a PageInfo; without one, Nav routes the url
        // from this handler's context.
        PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
        if (pageHandler == null) {
            Nav.from(context).toUri(url);
        } else {
            pageHandler.open(new PageInfo(Uri.parse(url), null), null);
        }
    }
}
