/*
 * A RecyclerView adapter that shows green-screen templates as cells with a preview image loaded by
 * URL and a name. It keeps a reference to a list owned by its creator, so the owner fills or
 * clears that list and then calls notifyDataSetChanged. A tap on any part of a cell reports its
 * adapter position to the OnGreenItemClickListener, which looks the item up in the same list.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen.greenModel;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class GreenModelItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, not copied: the item count and bound rows follow whatever the owner
     * puts in it.
     */
    List<GreenModelItemData> mGreenModelItemDataList;
    int mLastPosition;

    OnGreenItemClickListener mOnGreenItemClickListener;
    /**
     * Holds the caller's list; getItemCount throws if it is null.
     */
    public GreenModelItemAdapter(List<GreenModelItemData> greenModelItemDataList) {
        mGreenModelItemDataList = greenModelItemDataList;
        mLastPosition = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decorate_green_model_layout, parent, false);

        return new GreenAddItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        GreenAddItemViewHolder greenAddItemViewHolder = (GreenAddItemViewHolder)holder;
        GreenModelItemData greenModelItemData = mGreenModelItemDataList.get(position);
        // A null entry returns before binding, so the recycled holder keeps the image, title and
        // click listener it had before.
        if (greenModelItemData == null)
        {
            return;
        }

        greenAddItemViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGreenItemClickListener != null){
                    // Passes the position captured when the row was bound.
                    mOnGreenItemClickListener.onItemClick(position);
                }

            }
        });
        greenAddItemViewHolder.mCoverView.setImageUrl(greenModelItemData.previewUrl);
        greenAddItemViewHolder.mTitleView.setText(greenModelItemData.name);

    }

    @Override
    public int getItemCount() {
        return mGreenModelItemDataList.size();
    }

    public void setOnGreenItemClickListener(OnGreenItemClickListener onGreenItemClickListener){
        this.mOnGreenItemClickListener = onGreenItemClickListener;
    }

    public static class GreenAddItemViewHolder extends RecyclerView.ViewHolder {
        public View mContainer;
        public TUrlImageView mCoverView;
        public TextView mTitleView;

        public GreenAddItemViewHolder(View itemView) {
            super(itemView);
            // The whole item view is the click target, so tapping the image or the title counts as
            // the same click.
            mContainer = itemView;
            mCoverView = (TUrlImageView)(itemView.findViewById(R.id.green_item_image));
            mTitleView = (TextView)(itemView.findViewById(R.id.green_item_title));
        }
    }

    /**
     * Reports only the position; the receiver maps it back to the data list itself.
     */
    public interface OnGreenItemClickListener{
        void onItemClick(int position);
    }
}
