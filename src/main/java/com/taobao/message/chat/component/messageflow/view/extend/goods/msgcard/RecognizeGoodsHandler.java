/*
 * Renders a chat text message whose content holds goods links as a card of per-item views. getView
 * splits the content around the matched links, then either builds a new card or reuses a cached
 * one. A new card starts as placeholders and is then filled by asynchronous per-link requests
 * whose results are posted to the UI thread; a cached card is only refreshed from the goods cache.
 * The isGoodsMessage flag picks the multi-goods layout handled in this class; otherwise each step
 * is handed to the TextMessageViewHandler implementation. Caches, render pool, card size and
 * request results are inherited state shared by both paths.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TaobaoItemUrlMatch;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 对商品链接进行识别的message view handler
 */

public class RecognizeGoodsHandler extends TextMessageViewHandler{

    public RecognizeGoodsHandler(Context context) {
        super(context);
    }

    /**
     * 外部调用<p/>
     * 商品链接消息视图获取入口
     *
     * @param listener    视图长按事件
     * @param content    内容
     * @param taobaoItems 命中的商品链接
     * @param leftAlign   对齐
     */
    public View getView(View.OnLongClickListener listener,
                        SpannableString content, List<String> taobaoItems,
                        MessageVO messageVO,
                        MessageFlowContract.Interface messageFlow,
                        boolean leftAlign, boolean isGoodsMessage) {
        this.messageFlow = messageFlow;
        // Both collections start empty and are filled by the two parse calls; the SparseArray is
        // later read with keys as child positions in the item container and values as the link
        // text.
        List<CharSequence> splitList = new ArrayList<>(taobaoItems.size());
        SparseArray<String> taobaoUrlRelativeIndexMap = new SparseArray<>(taobaoItems.size());
        parseContent(content, taobaoItems, splitList);
        parseTaoBaoItems(splitList, taobaoUrlRelativeIndexMap);

        /**
         * 从消息中获取Goods信息
         */
        getGoodsFromMessage(messageVO);

        /**
         * 当出现以下情况时，需要对该消息视图进行重新绘制
         * 1，该消息没有视图缓存
         * 2，该消息有命中的商品链接，但是有Item缺失信息，需要重新发起请求
         */
        View msgView = getCachedGoodsView(messageVO);
        // A card is rebuilt when the message has no cached view or when some matched link still
        // lacks goods info; otherwise the cached view is kept and only refreshed.
        if (msgView == null || needReRequestGoodsInfo(taobaoUrlRelativeIndexMap)) {
            // A pooled container is preferred, and the layout is inflated only when the pool
            // returns nothing.
            LinearLayout linearLayout = (LinearLayout)renderPool.acquire("component.message.flowItem.linkGoodsContainer",MessageViewRenderType.NONE);
            if (linearLayout == null) {
                linearLayout = (LinearLayout) LayoutInflater.from(Env.getApplication())
                        .inflate(R.layout.mp_goods_card_layout, null, false);
            }
            // The whole card gets the inherited fixed cardWidth by cardHeight, whatever the number
            // of links.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            linearLayout.setLayoutParams(layoutParams);
            LinearLayout container = (LinearLayout) linearLayout
                    .findViewById(R.id.goods_content_container);
            // Set on the outer card so a long press anywhere on it reaches the same handler as the
            // item views.
            linearLayout.setOnLongClickListener(listener);

            // For goods messages this is always false, because generateMultiViewPlaceholder
            // returns false, so renderMultiChildViews always attaches click handlers and reports
            // results.
            boolean isPreRenderSingleGoods = generateViewPlaceholder(linearLayout, container, splitList, taobaoUrlRelativeIndexMap, listener, messageVO, leftAlign, isGoodsMessage);

            renderChildViews(linearLayout, container, splitList, taobaoUrlRelativeIndexMap, listener, messageVO, isPreRenderSingleGoods, isGoodsMessage);

            // Cached before the async requests finish; later callbacks update this same view in
            // place.
            saveCachedGoodsView(messageVO, linearLayout);

            msgView = linearLayout;
        } else {
            // The cached card is returned as is, with only item views whose goods are now cached
            // redrawn.
            refreshGoodInfoIfNeed(messageVO, (LinearLayout) msgView, splitList, taobaoUrlRelativeIndexMap, isGoodsMessage);
        }
        return msgView;
    }

    private void renderChildViews(final LinearLayout parentContainer,
                                 final LinearLayout container,
                                 final List<CharSequence> splitRes,
                                 final SparseArray<String> taoBaoItemPlaceHolderList,
                                 final View.OnLongClickListener listener,
                                 final MessageVO messageVO,
                                 final boolean isCachedRenderSingleGoods, final boolean isGoodsMessage) {
        // The goods-message layout is handled here; every other message uses the superclass
        // renderer.
        if (isGoodsMessage) {
            renderMultiChildViews(parentContainer, container, splitRes, taoBaoItemPlaceHolderList, listener, messageVO, isCachedRenderSingleGoods);
        } else {
            super.renderChildViews(parentContainer, container, splitRes, taoBaoItemPlaceHolderList, listener, messageVO, isCachedRenderSingleGoods);
        }
    }

    /**
     * 生成容器内视图的占位视图
     *
     * @param linearLayout
     * @param container
     * @param splitRes
     * @param taoBaoItemPlaceHolderList
     * @param listener
     */
    private boolean generateViewPlaceholder(final LinearLayout linearLayout,
                                            final LinearLayout container,
                                            final List<CharSequence> splitRes,
                                             SparseArray<String> taoBaoItemPlaceHolderList,
                                             View.OnLongClickListener listener,
                                             final MessageVO messageVO,
                                             boolean leftAlign, boolean isGoodsMessages) {
        // Goods messages get the stacked item layout built here; other messages get the superclass
        // placeholders.
        if (isGoodsMessages) {
            return generateMultiViewPlaceholder(container, splitRes, taoBaoItemPlaceHolderList, leftAlign);
        }
        return super.generateViewPlaceholder(linearLayout, container, splitRes, taoBaoItemPlaceHolderList, listener, messageVO, leftAlign);
    }

    private void refreshGoodInfoIfNeed(final MessageVO messageVO,
                                       final LinearLayout linearLayout,
                                       final List<CharSequence> splitRes,
                                       final SparseArray<String> taoBaoItemPlaceHolderList, boolean isGoodsMessages) {
        // Goods messages are refreshed from the local goods cache only, with no new requests.
        if (isGoodsMessages) {
            refreshMultiGoodInfoIfNeed(linearLayout, taoBaoItemPlaceHolderList);
        } else {
            super.refreshGoodInfoIfNeed(messageVO, linearLayout, splitRes, taoBaoItemPlaceHolderList);
        }
    }

    private void refreshMultiGoodInfoIfNeed(final LinearLayout linearLayout,
                                            final SparseArray<String> taoBaoItemPlaceHolderList) {
        // The first child of the card is taken as the item container, so this relies on the layout
        // keeping it in that position.
        LinearLayout container = (LinearLayout) linearLayout.getChildAt(0);
        for (int i = 0; i < taoBaoItemPlaceHolderList.size(); i++) {
            int index = taoBaoItemPlaceHolderList.keyAt(i);
            View view = container.getChildAt(index);
            String taobaoUrl = taoBaoItemPlaceHolderList.get(index);
            // The link is reduced to an item id because the goods cache is keyed by id, not by
            // URL.
            String id = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(taobaoUrl);
            Goods goods = cache.get(id);
            // Links whose goods are not cached yet, or whose child position is past the end, are
            // left unchanged and are not marked in goodsRequestResult.
            if (view != null && goods != null) {
                goodsRequestResult.put(taobaoUrl, true);
                renderMultiGoodsCard(view, goods);
            }
        }
    }


    /**
     * 生成多宝贝视图
     */
    private boolean generateMultiViewPlaceholder(final LinearLayout linearLayout,
                                                 final List<CharSequence> splitRes,
                                                 SparseArray<String> taoBaoItemPlaceHolderList, boolean leftAlign) {
        // Counts the views added in this call, and is used both to pick the margin and to find the
        // previous sibling.
        int goodsIndex = 0;
        for (CharSequence res : splitRes) {
            View view;
            String content = res.toString().trim();
            // Blank segments add no view, so child positions count only the non-empty segments,
            // and a key in the index map matches its card only when it counts the same way.
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            // The trimmed segment must equal a stored link exactly to become a goods card;
            // anything else is rendered as text.
            int targetIndex = taoBaoItemPlaceHolderList.indexOfValue(content);

            if (targetIndex != -1) {// 说明当前的res为商品链接
                Goods goods = getGoodsFromCache(content);
                view = renderPool.acquire("component.message.flowItem.multi.linkGoods",MessageViewRenderType.NONE);
                if (view == null) {
                    view = LayoutInflater.from(Env.getApplication())
                            .inflate(R.layout.mp_goods_card_item_layout, linearLayout, false);
                }
                // With cached goods the card is drawn at once; without them, the image placeholder
                // and the info placeholder stay visible until a request fills the card.
                if (goods != null) {
                    renderMultiGoodsCard(view, goods);
                } else {
                    TUrlImageView sp_logo_view = (TUrlImageView) view.findViewById(R.id.sp_logo_view);
                    sp_logo_view.setPlaceHoldForeground(context.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
                    View placeHolder = view.findViewById(R.id.goods_item_info_placeholder);
                    placeHolder.setVisibility(View.VISIBLE);
                }
            } else {// 当前为普通文本
                // Both alignments use the same text color and differ only in link color.
                view = new TextView(Env.getApplication());
                if (leftAlign) {
                    ((TextView) view).setTextColor(Env.getApplication().getResources()
                            .getColor(R.color.mp_chat_item_msg_goods_title));
                    ((TextView) view).setLinkTextColor(Env.getApplication().getResources()
                            .getColor(R.color.mp_chat_item_msg_link_left));
                } else {
                    ((TextView) view).setTextColor(Env.getApplication().getResources()
                            .getColor(R.color.mp_chat_item_msg_goods_title));
                    ((TextView) view).setLinkTextColor(Env.getApplication().getResources()
                            .getColor(R.color.mp_chat_item_msg_link_right));
                }
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, Env.getApplication()
                        .getResources().getDimensionPixelSize(R.dimen.mp_chat_msg_item_text));
                ((TextView) view).setText(res);
                ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
            }
            // The first view gets default params; later ones get 10 dp above when this or the
            // previous view is text, else 20 dp, so text, card, card gives the first card 10 dp
            // and the second 20 dp.
            if (goodsIndex > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (view instanceof TextView || linearLayout.getChildAt(goodsIndex - 1) instanceof TextView) {
                    lp.topMargin = DensityUtil.dip2px(context, 10);
                } else {
                    lp.topMargin = DensityUtil.dip2px(context, 20);
                }
                linearLayout.addView(view, lp);
            } else {
                linearLayout.addView(view);
            }

            // The card height is set after adding it, through the LinearLayout params the
            // container holds for it, so each goods card has the fixed content height.
            if (targetIndex != -1) {
                LinearLayout.LayoutParams parent = (LinearLayout.LayoutParams) view.getLayoutParams();
                parent.height = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.mp_a_1_card_content_height);
            }

            goodsIndex++;
        }
        return false;
    }

    private void renderMultiChildViews(final LinearLayout parentContainer,
                                       final LinearLayout container,
                                       final List<CharSequence> splitRes,
                                       final SparseArray<String> taoBaoItemPlaceHolderList,
                                       final View.OnLongClickListener listener,
                                       final MessageVO messageVO,
                                       final boolean isCachedRenderSingleGoods) {
        // One counter shared by all request callbacks of this message and passed to processResult
        // on each success or failure.
        final AtomicInteger atomicInteger = new AtomicInteger();
        for (int i = 0; i < taoBaoItemPlaceHolderList.size(); i++) {
            final int index = taoBaoItemPlaceHolderList.keyAt(i);
            final String url = taoBaoItemPlaceHolderList.get(index);

            // Requests run per link, and their callbacks may arrive in any order.
            inflateGoodsItemView(url, new RequestCallback() {
                @Override
                public void onSuccess(Object... src) {
                    final Goods goods = (Goods)src[0];
                    // An expired result returns before any caching, UI update or processResult
                    // call for this link.
                    if (goods.isExpired) {// 过期情况不缓存
                        return;
                    }

                    /**
                     * UI填充逻辑
                     */
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cache writes and view updates run together on the UI thread, so a
                            // refresh never sees a cached item whose card has not been drawn.
                            cache.put(goods.id, goods);
                            goodsInMsgCache.put(getCacheKey(messageVO), goods);
                            // The map key is the child position fixed when the placeholders were
                            // built.
                            View childView = container.getChildAt(index);
                            if (childView != null) {
                                // A text child is never redrawn as a card but still gets the click
                                // handlers below.
                                if (!(childView instanceof TextView)) {
                                    renderMultiGoodsCard(childView, goods);
                                }
                                // For goods messages this flag is always false, so every filled
                                // child opens its link on click and shares the card's long-press
                                // listener.
                                if (!isCachedRenderSingleGoods) {
                                    childView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openPage(url);
                                        }
                                    });
                                    childView.setOnLongClickListener(listener);
                                    processResult(atomicInteger, taoBaoItemPlaceHolderList, container, messageVO);
                                }
                            }
                        }
                    });

                    /**
                     * 本地缓存逻辑
                     */
                    if (splitRes.size() == 1) {
                        // Goods info is written back to the message only when the content is a
                        // single segment, and this call runs on the callback thread, not the UI
                        // thread.
                        updateGoodsInfo(messageVO, goods, url);
                    }
                }

                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onError(final int code, String s) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only code 1001 stores an expired stub holding just the item id, so
                            // later lookups for that item find it in the cache instead of a miss.
                            if (code == 1001) {// 如果该宝贝已经过期，则缓存该过期宝贝信息
                                Goods goods = new Goods();
                                goods.id = TaobaoItemUrlMatch.getInstance().getItemIDFromUrl(url);
                                goods.isExpired = true;
                                cache.put(goods.id, goods);
                            }
                            // Every error marks the link as failed and still counts toward
                            // processResult, like a success.
                            goodsRequestResult.put(url, false);
                            processResult(atomicInteger, taoBaoItemPlaceHolderList, container, messageVO);
                        }
                    });
                }
            });
        }
    }
}
