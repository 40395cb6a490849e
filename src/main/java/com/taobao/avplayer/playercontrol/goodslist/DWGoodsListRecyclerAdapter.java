/*
 * Binds a DWItemObject list to a RecyclerView, always using the landscape goods cell layout with
 * picture, price, title and an add-to-cart icon. A tap on the whole cell opens the detail through
 * IDWItemClickCallBack when the item has a URL, and the cart icon calls addCart when the item has
 * an id; both pass mFavorite. Unlike the grid adapter, it keeps the caller's list unchanged and
 * has a single view type, with no load-more cell.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.core.protocol.DWItemObject;
import com.taobao.interactive.sdk.R;

import java.util.List;

public class DWGoodsListRecyclerAdapter extends RecyclerView.Adapter<DWGoodsListRecyclerAdapter.GoodsListViewHolder> {

    private List<DWItemObject> mList;
    /**
     * Private and never assigned in this class, so it stays false: the cart icon then depends only
     * on the item id, and both callbacks receive false.
     */
    private boolean mFavorite;
    private IDWItemClickCallBack mItemClickCallBack;
    private DWContext mContext;
    LayoutInflater mInflater;

    public DWGoodsListRecyclerAdapter(List<DWItemObject> list, DWContext context, IDWItemClickCallBack itemClickCallBack) {
        this.mItemClickCallBack = itemClickCallBack;
        this.mContext = context;
        this.mList = list;
        mInflater = mInflater == null ? (LayoutInflater) mContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) : mInflater;
    }

    @Override
    public GoodsListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against viewGroup with attachToRoot false takes layout params from the
        // RecyclerView and leaves adding the view to it.
        View itemView = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.dw_goodslist_item_landscape_layout, viewGroup, false);
        return new GoodsListViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(GoodsListViewHolder holder, final int position) {
        // A null entry returns before any view of the holder is touched.
        if (null == mList.get(position)) {
            return;
        }
        if (null != holder) {
            if (mContext != null
                    && mContext.mDWImageAdapter != null
                    && null != holder
                    && null != mList.get(position)
                    && !TextUtils.isEmpty(mList.get(position).getItemPiclUrl())) {
                mContext.mDWImageAdapter.setImage(mList.get(position).getItemPiclUrl(), holder.itemPic);
                holder.itemPic.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the picture's space, so the cell keeps its layout when an item
                // has no picture URL.
                holder.itemPic.setVisibility(View.INVISIBLE);
            }
            if (null != mList.get(position)
                    && !TextUtils.isEmpty(mList.get(position).getItemPrice())) {
                // The price is shown with a yuan sign prefix, for example ￥12.5.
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
            // parent is the holder's root view, so the whole cell is the click target; the
            // listener reads mList with the position captured at bind time.
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mList.get(position).getItemUrl())
                            && mItemClickCallBack != null) {
                        mItemClickCallBack.openDetail(mList.get(position).getItemUrl(), mList.get(position).getItemId(), mFavorite);
                    }
                }
            });
            // Shown only for a non-empty item id while mFavorite is false; GONE removes the icon's
            // space.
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
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is never called for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell has type 0, so any holder can be recycled for any position.
        return 0;
    }

    /**
     * Looks up the four child views once per inflated cell, so each bind reuses them without
     * findViewById.
     */
    class GoodsListViewHolder extends RecyclerView.ViewHolder {

        ImageView itemPic;
        TextView itemTitle;
        TextView itemPrice;
        ImageView itemAddCart;
        View parent;

        GoodsListViewHolder(View v, int viewType) {
            super(v);
            parent = v;
            itemPic = (ImageView) v.findViewById(R.id.dw_goodslist_item_pic);
            itemPrice = (TextView) v.findViewById(R.id.dw_goodslist_item_price);
            itemAddCart = (ImageView) v.findViewById(R.id.dw_goodslist_item_addcart_icon);
            itemTitle = (TextView) v.findViewById(R.id.dw_goodslist_item_title);
        }
    }
}
