/*
 * Builds and refreshes the pages of a ViewPager that shows recommended goods, with one inflated
 * item view per position held in an LRU cache of up to 20 entries. instantiateItem reuses or
 * inflates the view for a position, fills it through updatePageContent, and attaches it to the
 * pager. updatePage and updateCollectionState later redraw a page that is still cached, for
 * example when its item data arrives or a collect request finishes. A tap on the collect button
 * goes out through OnItemCollectionOperateListener and records the goods id as pending until
 * updateCollectionState clears it. onPageItemSelect must be called on page changes so that result
 * toasts appear only for the visible page.
 */
package com.taobao.message.uibiz.chat.goodsrecommend.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.view.PriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashSet;
import java.util.List;

public class MPRecommendItemViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private List<GoodsItem> items;
    private int maxImageSize;
    private int maxGoodsInfoWidth;
    private int currentPosition;
    private CollectionToast addToast;
    private CollectionToast delToast;
    /**
     * Goods ids with a collect or uncollect request in flight. The collect click handler adds an
     * id and updateCollectionState removes it, so repeated taps on the same goods are ignored
     * until the result comes back.
     */
    private HashSet<Long> collectOperSet = new HashSet<>(8);
    /**
     * Item views keyed by page position, at most 20 of them. A position evicted from the cache is
     * re-inflated on its next instantiateItem, and updatePage skips it until then.
     */
    private final LruCache<Integer, View> viewLRUCache = new LruCache(20);

    private OnPageItemClickListener onPageItemClickListener;
    private OnItemCollectionOperateListener onItemCollectionOperateListener;

    /**
     * The pixel limits are converted from dp once, here. The list reference is kept as given, and
     * getCount reads its size on every call.
     */
    public MPRecommendItemViewPagerAdapter(Context context, List<GoodsItem> items) {
        this.context = context;
        maxImageSize = DisplayUtil.dip2px(context, 210);
        maxGoodsInfoWidth = DisplayUtil.dip2px(context, 192);
        this.items = items;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Only detaches the view from the pager. It stays in viewLRUCache, so returning to this
     * position reuses the same view.
     */
    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cache hit skips inflation. The layout is inflated without a parent, and the pager
        // attaches it below.
        View goodsItemView = viewLRUCache.get(position);
        if (goodsItemView == null) {
            goodsItemView = LayoutInflater.from(container.getContext()).inflate(R.layout.mp_goods_recommend_item, null);
            viewLRUCache.put(position, goodsItemView);
        }
        // Always drawn with isSuccess false, so an item that is still empty shows the loading
        // spinner unless the network is unavailable.
        updatePageContent(goodsItemView, position, false);
        // The tag carries the item bound at the latest instantiate, and the click handler reads it
        // back from the view instead of capturing the position.
        goodsItemView.setTag(items.get(position));
        goodsItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPageItemClickListener != null) {
                    final GoodsItem goodsItemBean = (GoodsItem)v.getTag();
                    onPageItemClickListener.onPageItemClick(goodsItemBean);
                }
            }
        });
        container.addView(goodsItemView);
        return goodsItemView;
    }

    /**
     * Clears the pending flag for this item's id so its collect button accepts taps again. A toast
     * is shown only when the page is the current one, and any earlier add or delete toast is
     * cancelled first so results do not queue up. The page is then redrawn with isSuccess true.
     */
    public void updateCollectionState(int position, boolean isAdd, boolean success) {
        collectOperSet.remove(items.get(position).getGoodsItemId());
        if (currentPosition == position && context != null) {
            if (addToast != null){
                addToast.cancel();
            }
            if (delToast != null){
                delToast.cancel();
            }
            if (success) {
                if (isAdd) {
                    addToast = new CollectionToast(context, R.layout.mp_goods_item_add_collect_suc);
                    addToast.show();
                } else {
                    delToast = new CollectionToast(context, R.layout.mp_goods_item_cancel_collect_suc);
                    delToast.show();
                }
            } else {
                if (isAdd) {
                    addToast = new CollectionToast(context, R.layout.mp_goods_item_add_collect_fail);
                    addToast.show();
                } else {
                    delToast = new CollectionToast(context, R.layout.mp_goods_item_cancel_collect_fail);
                    delToast.show();
                }
            }
        }
        updatePage(position, true);
    }

    /**
     * Redraws only while the position is still in the cache. isSuccess true means loading has
     * ended, so an item that is still empty shows the failed label instead of the spinner. The
     * lock is taken on the cache object itself.
     */
    public void updatePage(int pagerPosition, boolean isSuccess) {
        synchronized (viewLRUCache) {
            View goodsItemView = viewLRUCache.get(pagerPosition);
            if (goodsItemView != null) {
                updatePageContent(goodsItemView, pagerPosition, isSuccess);
            }
        }
    }

    /**
     * Has two branches. An item whose isEmpty is true gets the loading layout over the placeholder
     * image. Any other item gets its images, text, prices and collect state, and the collect click
     * handler is rebound on every redraw.
     */
    private void updatePageContent(View goodsItemView, int pagePosition, boolean isSuccess) {
        final GoodsItem itemBean = items.get(pagePosition);
        if (itemBean != null) {
            TUrlImageView mainImage = (TUrlImageView)goodsItemView.findViewById(R.id.mp_chat_goods_main_image);
            TUrlImageView iconImage = (TUrlImageView)goodsItemView.findViewById(R.id.mp_chat_goods_icon_image);
            mainImage.setPlaceHoldImageResId(R.drawable.mp_chat_goods_card_default_img);
            mainImage.setErrorImageResId(R.drawable.mp_chat_goods_card_default_img);
            mainImage.setMaxHeight(maxImageSize);
            mainImage.setMaxWidth(maxImageSize);

            View loadingLayout = goodsItemView.findViewById(R.id.mp_chat_goods_loading_layout);
            View goodsInfoLayout = goodsItemView.findViewById(R.id.mp_chat_goods_info_layout);
            if (itemBean.isEmpty()) {
                iconImage.setVisibility(View.GONE);
                goodsInfoLayout.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.mp_chat_goods_card_default_img);
                ProgressBar progressBar = (ProgressBar)loadingLayout.findViewById(R.id.mp_chat_goods_item_load_progress);
                TextView label = (TextView)loadingLayout.findViewById(R.id.mp_chat_goods_item_load_label);
                // The failure text appears either when loading has ended or when there is no
                // network. Otherwise the spinner and the loading text are shown.
                if (isSuccess || !NetworkUtil.isNetworkAvailable(context)) {
                    progressBar.setVisibility(View.INVISIBLE);
                    label.setText(R.string.mp_chat_goods_item_load_failed);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    label.setText(R.string.mp_chat_goods_item_loading);
                }
            } else {
                View goodsCollectLayout = goodsItemView.findViewById(R.id.mp_chat_goods_collect_layout);
                goodsCollectLayout.setVisibility(View.VISIBLE);
                ImageView goodsCollectedIcon = (ImageView)goodsItemView.findViewById(R.id.mp_chat_goods_collect_icon);

                goodsInfoLayout.setVisibility(View.VISIBLE);
                mainImage.setBackgroundColor(Color.TRANSPARENT);
                loadingLayout.setVisibility(View.GONE);
                TextView goodsInfo = (TextView)goodsItemView.findViewById(R.id.mp_chat_goods_info);
                mainImage.asyncSetImageUrl(itemBean.getMainImageUrl());
                iconImage.asyncSetImageUrl(itemBean.getIconImageUrl());
                // Recommendation text takes priority, and the goods title is used only when that
                // text is empty.
                if (TextUtils.isEmpty(itemBean.getRecommendInfo())) {
                    goodsInfo.setText(itemBean.getGoodsItemTitle());
                } else {
                    goodsInfo.setText(itemBean.getRecommendInfo());
                }
                // With no icon the text may span two lines. If the text measures narrower than
                // maxGoodsInfoWidth, a newline is appended so the block still takes two lines.
                // With an icon the text is kept to a single line.
                if (TextUtils.isEmpty(itemBean.getIconImageUrl())) {
                    iconImage.setVisibility(View.GONE);
                    float textWidth = goodsInfo.getPaint().measureText(goodsInfo.getText().toString());
                    if (textWidth < maxGoodsInfoWidth) {
                        goodsInfo.setText(goodsInfo.getText() + "\n");
                    }
                    goodsInfo.setMaxLines(2);
                } else {
                    iconImage.setVisibility(View.VISIBLE);
                    goodsInfo.setSingleLine(true);
                }
                goodsInfo.setEllipsize(TextUtils.TruncateAt.END);

                PriceTextView nowPrice = (PriceTextView)goodsItemView.findViewById(R.id.mp_chat_goods_now_price);
                PriceTextView originPrice = (PriceTextView)goodsItemView.findViewById(R.id.mp_chat_goods_origin_price);
                // With no current price, the current price is made INVISIBLE so it keeps its
                // space, and the original price is hidden. The original price is made visible only
                // when the formatted current price passes needShowOriginPrice. When it does not
                // pass, its visibility is not changed here.
                if (!TextUtils.isEmpty(itemBean.getNowPrice())) {
                    nowPrice.setPrice(itemBean.getNowPrice());
                    if (!TextUtils.isEmpty(itemBean.getOriginPrice())) {
                        originPrice.setPrice(itemBean.getOriginPrice());
                        if (needShowOriginPrice(nowPrice.getText().toString())) {
                            originPrice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        originPrice.setVisibility(View.GONE);
                    }
                } else {
                    nowPrice.setVisibility(View.INVISIBLE);
                    originPrice.setVisibility(View.GONE);
                }


                goodsCollectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops the tap while a request for this id is pending. Otherwise it marks
                        // the id pending and asks for the opposite of the current state: false
                        // (remove) when the item is collected, true (add) when it is not.
                        if (!collectOperSet.contains(itemBean.getGoodsItemId())) {
                            collectOperSet.add(itemBean.getGoodsItemId());
                            if (itemBean.isCollected()) {
                                onItemCollectionOperateListener.onCollectionOperate(itemBean, false);
                            } else {
                                onItemCollectionOperateListener.onCollectionOperate(itemBean, true);
                            }
                        }
                    }
                });


                if (itemBean.isCollected()) {
                    goodsCollectedIcon.setImageResource(R.drawable.mp_chat_icon_goods_collected);
                } else {
                    goodsCollectedIcon.setImageResource(R.drawable.mp_chat_icon_goods_uncollected);
                }
            }
        }
    }

    /**
     * Limits the length of the displayed current-price text: at most 7 characters with a decimal
     * point, 6 without. For example, "199.00" has a point and 6 characters, so it passes, while
     * "1234567" has no point and 7 characters, so it fails.
     */
    private boolean needShowOriginPrice(String price) {
        if (price.contains(".")) {
            return price.length() <= 7;
        }
        return price.length() <= 6;
    }

    /**
     * Records the visible page that updateCollectionState compares against before showing a toast.
     */
    public void onPageItemSelect(int pagePosition) {
        currentPosition = pagePosition;
    }

    public void setOnPageItemClickListener(OnPageItemClickListener onPageItemClickListener) {
        this.onPageItemClickListener = onPageItemClickListener;
    }

    public void setOnItemCollectionOperateListener(OnItemCollectionOperateListener onItemCollectionOperateListener) {
        this.onItemCollectionOperateListener = onItemCollectionOperateListener;
    }


    interface OnPageItemClickListener{
        public void onPageItemClick(GoodsItem itemData);
    }

    /**
     * operate is true to add the item to the collection and false to remove it.
     */
    interface OnItemCollectionOperateListener{
        public void onCollectionOperate(GoodsItem itemData, boolean operate);
    }

    /**
     * Shrinks and fades pages by their distance from the center: 0 is the centered page, and -1 or
     * 1 is a neighbor. At 1 the scale is (0.83 - 1) * 1 + 1 = 0.83 and the alpha is 0.35. At -2
     * the alpha formula gives -0.3, which Math.abs turns into 0.3. The pivot sits on the edge
     * facing the center, so shrunken pages stay next to the middle one.
     */
    static class MyPageTransform implements ViewPager.PageTransformer {
        private final static float SCALE_MAX = 0.83f; // 初始状态第二张要被缩放
        private final static float ALPHA_MAX = 0.35f; // 初始状态第二张透明度要降低
        @Override
        public void transformPage(View page, float position) {
            float scaleValue = position < 0 ? (1 - SCALE_MAX) * position + 1 : (SCALE_MAX - 1) * position + 1;
            float alphaValue = position < 0 ? (1 - ALPHA_MAX) * position + 1 : (ALPHA_MAX - 1) * position + 1;
            if (position < 0) {
                page.setPivotX(page.getWidth());
                page.setPivotY(page.getHeight() / 2);
            } else {
                page.setPivotX(0);
                page.setPivotY(page.getHeight() / 2);
            }
            page.setScaleX(scaleValue);
            page.setScaleY(scaleValue);
            page.setAlpha(Math.abs(alphaValue));
        }
    }
}
