/*
 * Feeds a goods grid from a list of DWItemObject using two cell kinds. One is a goods cell with
 * picture, price, title and an add-to-cart icon; the other is a load-more cell at position 3, used
 * when setLoadMoreData(true) was called. The constructor runs processData once: in landscape full
 * screen with three or more items it builds a new list of exactly four entries, otherwise it keeps
 * the caller's list as is. getView picks the layout by screen type, fills or hides each field, and
 * sends detail, cart and load-more clicks to the IDWItemClickCallBack, passing the current
 * mFavorite flag.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWImageLoaderAdapter;
import com.taobao.avplayer.core.protocol.DWItemObject;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.interactive.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class DWGoodsListGridAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()
     * minus one, that is 0 or 1.
     */
    private final int TYPE_GOODS_ITME = 0;
    private final int TYPE_LOADMORE_ITEM = 1;
    /**
     * Null until processData sees a non-empty list, in which case getCount reports 0; outside the
     * landscape branch it is the caller's own list object, not a copy.
     */
    private List<DWItemObject> mList;
    /**
     * When true, the add-to-cart icon is hidden and true is passed to every callback; setFavorite
     * only stores the flag, so the change shows on the next getView.
     */
    private boolean mFavorite;
    private IDWItemClickCallBack mItemClickCallBack;
    private DWContext mContext;
    /**
     * Created lazily from the activity on the first getView call and reused afterwards.
     */
    LayoutInflater mInflater;
    /**
     * Read on every getItemViewType call, so it must be set before the grid lays out its cells.
     */
    private boolean mNeedLoadMore;

    public DWGoodsListGridAdapter(List<DWItemObject> list, DWContext context, IDWItemClickCallBack itemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack;
        this.mContext = context;
        processData(list);
    }

    public void setLoadMoreData(boolean needLoadMore) {
        this.mNeedLoadMore = needLoadMore;
    }

    // In landscape full screen, show at most four items, padding with empty ones.
    private void processData(List<DWItemObject> list) {
        // An empty list returns early and leaves mList null.
        int len = list.size();
        if(len == 0) {
            return;
        }
        // Lists of one or two items keep the caller's list; for example three items give [a, b, c,
        // empty] and ten items give [a, b, c, d].
        if (mContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN && len > 2) {
            mList = new ArrayList<>(4);
            mList.add(list.get(0));
            mList.add(len < 2 ? new DWItemObject(null) : list.get(1));
            mList.add(len < 3 ? new DWItemObject(null) : list.get(2));
            mList.add(len < 4 ? new DWItemObject(null) : list.get(3));
        } else {
            mList = list;
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? 0 : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList == null ? 0 : position;
    }

    public void setFavorite(boolean favorite) {
        this.mFavorite = favorite;
    }

    @Override
    public int getItemViewType(int position) {
        // Only index 3 can become the load-more cell, the last slot of the four-item landscape
        // list; while mNeedLoadMore is true, the item at that index is not drawn as goods.
        if (position == 3 && mNeedLoadMore) {
            return TYPE_LOADMORE_ITEM;
        }
        return TYPE_GOODS_ITME;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the grid recycle goods views and load-more views separately.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mInflater = mInflater == null ? (LayoutInflater) mContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) : mInflater;
        ViewHolder holder=null;
        // A fresh goods view gets its layout chosen by screen type and a ViewHolder stored as its
        // tag, so later reuse skips findViewById.
        if (convertView == null && getItemViewType(position) == TYPE_GOODS_ITME) {
            if (mContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
                convertView = mInflater.inflate(R.layout.dw_goodslist_item_landscape_layout, null);
            } else {
                convertView = mInflater.inflate(R.layout.dw_goodslist_item_portrait_layout, null);
            }
            holder = new ViewHolder();
            holder.itemPic = (ImageView) convertView.findViewById(R.id.dw_goodslist_item_pic);
            holder.itemPrice = (TextView) convertView.findViewById(R.id.dw_goodslist_item_price);
            holder.itemAddCart = (ImageView) convertView.findViewById(R.id.dw_goodslist_item_addcart_icon);
            holder.itemTitle = (TextView) convertView.findViewById(R.id.dw_goodslist_item_title);
            convertView.setTag(holder);
        } else if (convertView == null && TYPE_LOADMORE_ITEM == getItemViewType(position)) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dw_goodslist_loadmore_layout, null);
            holder.loadMore = (ImageView) convertView.findViewById(R.id.dw_goodslist_loadmore_pic);
        } else {
            // A recycled view is rebound through the holder kept in its tag.
            holder = (ViewHolder) convertView.getTag();
        }
        if (getItemViewType(position) == TYPE_GOODS_ITME && null != holder) {
            if (mContext != null
                    && mContext.mDWImageAdapter != null
                    && null != holder
                    && null != mList.get(position)
                    && !TextUtils.isEmpty(mList.get(position).getItemPiclUrl())) {
                mContext.mDWImageAdapter.setImage(mList.get(position).getItemPiclUrl(), holder.itemPic);
                holder.itemPic.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the picture's space in the layout when an item
                // has no picture URL.
                holder.itemPic.setVisibility(View.INVISIBLE);
            }
            if (null != mList.get(position)
                    && !TextUtils.isEmpty(mList.get(position).getItemPrice())) {
                // The price string gets a yuan sign prefix, so "12.5" is shown as ￥12.5.
                holder.itemPrice.setText("￥" + mList.get(position).getItemPrice());
                holder.itemPrice.setVisibility(View.VISIBLE);
            } else {
                holder.itemPrice.setVisibility(View.INVISIBLE);
            }
            if (null != mList.get(position)
                    && !TextUtils.isEmpty(mList.get(position).getItemTitle())) {
                holder.itemTitle.setText(mList.get(position).getItemTitle());
                holder.itemTitle.setVisibility(View.VISIBLE);
            } else {
                holder.itemTitle.setVisibility(View.INVISIBLE);
            }
            // Listeners are set again on every bind; they look up mList at click time using the
            // position captured here.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mList.get(position).getItemUrl())
                            && mItemClickCallBack != null) {
                        mItemClickCallBack.openDetail(mList.get(position).getItemUrl(),
                                mList.get(position).getItemId(),
                                mFavorite);
                    }
                }
            });
            // The cart icon shows only for items with a non-empty id while not in favorite mode;
            // GONE also removes its space.
            if (null != mList.get(position)
                    && !TextUtils.isEmpty(mList.get(position).getItemId())
                    && !mFavorite) {
                holder.itemAddCart.setVisibility(View.VISIBLE);
            } else {
                holder.itemAddCart.setVisibility(View.GONE);
            }
            holder.itemAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickCallBack != null && mList.get(position) != null
                            && !TextUtils.isEmpty(mList.get(position).getItemId())) {
                        mItemClickCallBack.addCart(mList.get(position).getItemId(), mFavorite);
                    }
                }
            });
        } else if (TYPE_LOADMORE_ITEM == getItemViewType(position)
                && null != holder && null!=holder.loadMore) {
            // The load-more cell only forwards the tap to loadMore on the callback, if one was
            // given.
            holder.loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickCallBack!=null) {
                        mItemClickCallBack.loadMore();
                    }
                }
            });
        }
        // Skipped for the load-more cell, where itemTitle is null.
        if (null != holder && null != holder.itemTitle) {
            final TextView innerTV = holder.itemTitle;
            final DWItemObject boundItem = mList.get(position);
            // Tagging the title with its bound item lets the async icon callback tell whether the
            // view has since been recycled for another item.
            innerTV.setTag(boundItem);
            if (!TextUtils.isEmpty(mList.get(position).getItemPromotionIconUrl())) {
                // Load the promotion icon and prepend it to the title as an image span.
                final View view = new View(mContext.getActivity());
                int height = mList.get(position).getItemPromotionIconHeight();
                int width = mList.get(position).getItemPromotionIconWidth();
                // A zero size falls back to 46 by 26; both values are halved with integer division
                // and then converted from dp, so the default is 23 by 13 dp, and an odd width like
                // 27 gives 13.
                height = height == 0 ? 26 : height;
                width = width == 0 ? 46 : width;
                view.setLayoutParams(new ViewGroup.LayoutParams(DWViewUtil.dip2px(mContext.getActivity(), width / 2),
                        DWViewUtil.dip2px(mContext.getActivity(), height / 2)));
                mContext.mDWImageLoaderAdapter.fetchDrawable(mList.get(position).getItemPromotionIconUrl(),
                        view, new IDWImageLoaderAdapter.Callback() {
                            @Override
                            public boolean callback(IDWImageLoaderAdapter.CallbackResult result) {
                                // The span is applied only if the title still holds the same item;
                                // otherwise the loaded drawable is dropped.
                                if (result != null && result.drawable != null && innerTV.getTag() == boundItem) {
                                    // The first of the two leading spaces is covered by the image
                                    // span; the second separates the icon from the title text.
                                    SpannableString ss = new SpannableString("  " + mList.get(position).getItemTitle());
                                    Drawable d = result.drawable;
                                    // Bounds come from the drawable's own intrinsic size, not from
                                    // the view size computed above.
                                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                    ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                                    ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    innerTV.setText(ss);
                                }
                                return true;
                            }
                        }, null);
            }
        }
        return convertView;
    }

    /**
     * Shared by both cell kinds: goods cells fill the first four fields, and load-more cells fill
     * only loadMore.
     */
    private class ViewHolder {
        ImageView itemPic;
        TextView itemTitle;
        TextView itemPrice;
        ImageView itemAddCart;
        ImageView loadMore;

        public ViewHolder() {
        }
    }
}
