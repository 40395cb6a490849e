/*
 * RecyclerView adapter that shows green-screen templates as cells with a cover image and a title,
 * and forwards taps by adapter position. It reads directly from the list it was constructed with,
 * so the owner can append to that list and call notifyDataSetChanged to refresh the grid.
 */
package com.taobao.pelrerix_opensdk.decorate.operate.greenscreen.greenModel;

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
     * Held by reference, not copied, so getItemCount and binding see every change the owner makes
     * to it.
     */
    List<GreenModelItemData> mGreenModelItemDataList;


    int mLastPosition;

    public GreenModelItemAdapter(List<GreenModelItemData> greenModelItemDataList) {
        this.mGreenModelItemDataList = greenModelItemDataList;
        this.mLastPosition = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GreenAddItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decorate_green_model_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        GreenAddItemViewHolder livePasterAddItemViewHolder = (GreenAddItemViewHolder)holder;


        GreenModelItemData greenModelItemData = mGreenModelItemDataList.get(position);
        // A null entry returns early, so a recycled holder keeps the image, title and click
        // listener from its previous binding.
        if (greenModelItemData == null){
            return;
        }
        //布局初始化/设置值
        livePasterAddItemViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnGreenItemClickListener != null){
                    // The position is captured when the holder is bound; if items are inserted
                    // later without a rebind, the reported index can be stale.
                    mOnGreenItemClickListener.onItemClick(position);
                }
            }
        });
        livePasterAddItemViewHolder.mCoverView.setImageUrl(greenModelItemData.previewUrl);
        livePasterAddItemViewHolder.mTitleView.setText(greenModelItemData.name);


    }

    @Override
    public int getItemCount() {
        return mGreenModelItemDataList.size();
    }



    public static class GreenAddItemViewHolder extends RecyclerView.ViewHolder{

        /**
         * The whole inflated item view is the click target.
         */
        public View mContainer;
        public TUrlImageView mCoverView;
        public TextView mTitleView;

        public GreenAddItemViewHolder(View itemView){
            super(itemView);
            this.mContainer = itemView;
            this.mCoverView = (TUrlImageView) itemView.findViewById(R.id.green_item_image);
            this.mTitleView = (TextView) itemView.findViewById(R.id.green_item_title);
        }
    }

    OnGreenItemClickListener mOnGreenItemClickListener;

    public void setOnGreenItemClickListener(OnGreenItemClickListener onGreenItemClickListener){
        this.mOnGreenItemClickListener = onGreenItemClickListener;
    }

    public interface OnGreenItemClickListener{
        /**
         * index is the adapter position, which the owner uses to look up the same list.
         */
        void onItemClick(int index);
    }
}
