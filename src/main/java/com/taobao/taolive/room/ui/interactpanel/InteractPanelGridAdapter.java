/*
 * Feeds interactive-panel component items into a RecyclerView grid. Each item becomes a cell
 * showing its icon URL and label. update copies the given list into the adapter's own list. It
 * replaces the stored list only, so rows already on screen change only when the RecyclerView is
 * notified separately. A click on a cell's root view reports the bound item and its position to
 * the listener registered with setOnItemClickListener.
 */
package com.taobao.taolive.room.ui.interactpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.interactpanel.MtopTbliveInteractComponentListResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动面板 Grid Adapter
 */

public class InteractPanelGridAdapter extends RecyclerView.Adapter<InteractPanelGridAdapter.Holder> {
    private Context mContext;

    private List<MtopTbliveInteractComponentListResponseData.ComponentItem> mData = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void itemClick(MtopTbliveInteractComponentListResponseData.ComponentItem componentItem, int position);
    }

    public InteractPanelGridAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void update(List<MtopTbliveInteractComponentListResponseData.ComponentItem> dataList) {
        // A null or empty input leaves the adapter with zero items. Otherwise the elements are
        // copied, so later changes to the caller's list are not seen.
        mData.clear();
        if (dataList != null && dataList.size() > 0) {
            mData.addAll(dataList);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.taolive_interactpanel_item_layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Positions outside 0 to itemCount-1 bind nothing.
        if (position >= 0 && position < getItemCount()) {
            final MtopTbliveInteractComponentListResponseData.ComponentItem componentItem = mData.get(position);
            // A null item returns early, so a recycled holder keeps its earlier click listener,
            // icon and name.
            if (componentItem == null) {
                return;
            }
            holder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is the one captured at bind time, not read from the holder
                        // when the click happens.
                        mOnItemClickListener.itemClick(componentItem, position);
                    }
                }
            });

            holder.mImageView.setImageUrl(componentItem.iconUrl);
            // An empty label leaves the name view's current text in place, which may be text from
            // a previously bound item.
            if (!TextUtils.isEmpty(componentItem.label)) {
                holder.mName.setText(componentItem.label);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public AliUrlImageView mImageView;
        public TextView mName;

        public View mRoot;

        /**
         * The three views are looked up once per holder, using ids from the item layout inflated
         * in onCreateViewHolder.
         */
        public Holder(View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.taolive_interact_item_root);
            mImageView = (AliUrlImageView) itemView.findViewById(R.id.taolive_interact_item);
            mName = (TextView) itemView.findViewById(R.id.taolive_interact_item_name);
        }
    }
}
