/*
 * Turns each RecommendCard in a list owned by the caller into a row, using the card's type field:
 * 1 title, 2 official, 3 tags, 4 anchors. Binding reads the one card field that the chosen holder
 * shows. Tag selections from RecTagsViewHolder come back through onTagSelected and go on to the
 * single registered OnItemClickListener. When a row leaves the window, the holders that scroll
 * sideways have their scroll state reset.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendCard;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.RecAnchorsViewHolder;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.RecOfficalsViewHolder;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.RecTagsViewHolder;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.RecTitleViewHolder;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecTagsViewHolder.OnTagsItemClickListener {

    public static int sViewTypeCount;

    public static int sItemSpacing;

    /**
     * Keeps the caller's list reference as given. The owner changes the list and then notifies, so
     * the adapter sees the change without the list being passed again.
     */
    public List<RecommendCard> mDataList;

    public RecommendAdapter(List<RecommendCard> dataList) {
        this.mDataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These four view types must match the type values that getItemViewType returns from the
        // cards.
        if (viewType == 1) {
            return new RecTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_title, parent, false));
        } else if (viewType == 4) {
            return new RecAnchorsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_anchors, parent, false));
        } else if (viewType == 3) {
            return new RecTagsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_tags, parent, false));
        } else if (viewType == 2) {
            return new RecOfficalsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_officals, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Chooses by holder class rather than by view type. Each branch reads only the card field
        // its holder displays.
        if (holder instanceof RecTitleViewHolder) {
            RecTitleViewHolder tileViewHolder = (RecTitleViewHolder) holder;
            tileViewHolder.bind(mDataList.get(position).title);
        } else if (holder instanceof RecAnchorsViewHolder) {
            RecAnchorsViewHolder anchorsViewHolder = (RecAnchorsViewHolder) holder;
            anchorsViewHolder.bindItems(mDataList.get(position).items);
        } else if (holder instanceof RecTagsViewHolder) {
            RecTagsViewHolder tagsHolder = (RecTagsViewHolder) holder;
            // The listener is set on every bind because a recycled tags holder may have been bound
            // before.
            tagsHolder.setOnTagsItemClickListener(this);
            tagsHolder.bindCategorys(mDataList.get(position).categorys);
        } else if (holder instanceof RecOfficalsViewHolder) {
            RecOfficalsViewHolder officalsHolder = (RecOfficalsViewHolder) holder;
            officalsHolder.bindOfficialDatas(mDataList.get(position).officialDatas);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each card's type must be one of 1, 2, 3 or 4, or onCreateViewHolder has no holder for
        // it.
        return mDataList.get(position).type;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Tags and official holders reset their scroll state so a reused row starts from the
        // beginning. Only the other holders reach the superclass call.
        if (holder instanceof RecTagsViewHolder) {
            RecTagsViewHolder tagsViewHolder = (RecTagsViewHolder) holder;
            tagsViewHolder.resetScrollState();
        } else if (holder instanceof RecOfficalsViewHolder) {
            RecOfficalsViewHolder officalsViewHolder = (RecOfficalsViewHolder) holder;
            officalsViewHolder.resetScrollState();
        } else {
            super.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Null until setOnItemClickListener is called; onTagSelected checks for null before
     * forwarding.
     */
    OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onTagSelected(int index, int position) {
        // Passes the tag index and row position through unchanged.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(index, position);
        }
    }

    public interface OnItemClickListener {
        /**
         * 选中某项
         */
        void onItemClick(int index, int position);
    }
}
