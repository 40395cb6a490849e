/*
 * Shows sticker previews in a RecyclerView grid and reports taps by adapter position. It keeps a
 * reference to the list it is given, so the owner can change that list and then call a notify
 * method to refresh the grid. Each bind loads the item's previewUrl into the cell image and sets a
 * click listener on the whole cell. That listener forwards the bound position to the registered
 * OnPasterItemClickListener.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.image.paster;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * Every holder this adapter creates is an ImagePasterViewHolder, so the cast in onBindViewHolder
 * always succeeds.
 */
public class ImagePasterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ImagePasterData> mPasterDataList;
    OnPasterItemClickListener mOnPasterItemClickListener;

    public ImagePasterAdapter(List<ImagePasterData> pasterDataList) {
        this.mPasterDataList = pasterDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImagePasterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_decorate_paster,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ImagePasterViewHolder pasterViewHolder = (ImagePasterViewHolder) holder;
        // A null entry keeps its slot in the grid, but nothing is bound to that cell.
        ImagePasterData pasterData = mPasterDataList.get(position);
        if (pasterData == null) {
            return;
        }
        pasterViewHolder.mPasterView.setImageUrl(pasterData.previewUrl);
        // The position is captured when the cell is bound, so a tap reports the index the item had
        // at that time.
        pasterViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so it can be set after binding; taps
                // are ignored while it is null.
                if (mOnPasterItemClickListener != null) {
                    mOnPasterItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPasterDataList.size();
    }

    /**
     * The whole item view is the click target, and the preview image is a child of it found by id.
     */
    public static class ImagePasterViewHolder extends RecyclerView.ViewHolder {
        public TUrlImageView mPasterView;

        public View mContainer;

        public ImagePasterViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            mPasterView = (TUrlImageView) mContainer.findViewById(R.id.image_paster_item_image);
        }
    }

    public void setOnPasterItemClickListener(OnPasterItemClickListener onPasterItemClickListener) {
        this.mOnPasterItemClickListener = onPasterItemClickListener;
    }

    public interface OnPasterItemClickListener {
        void onItemClick(int position);
    }
}
