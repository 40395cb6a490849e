/*
 * Binds a list of sticker records owned by the caller to a RecyclerView grid, with one inflated
 * cell per record showing its preview image. The list is held by reference and is never copied or
 * changed here, so the owner adds records to it and then calls notifyDataSetChanged. A tap on a
 * cell reports the bound position to the registered click listener, if one is set, and that
 * listener looks the record up in the same list.
 */
package com.taobao.pelrerix_opensdk.decorate.image.paster;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class ImagePasterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ImagePasterData> mPasterDataList;

    OnPasterItemClickListener mOnPasterItemClickListener;

    public ImagePasterAdapter(List<ImagePasterData> pasterDataList){
        mPasterDataList = pasterDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImagePasterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_decorate_paster,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ImagePasterViewHolder imagePasterViewHolder = (ImagePasterViewHolder) holder;
        ImagePasterData imagePasterData = mPasterDataList.get(position);
        if(null == imagePasterData){
            return;
        }
        imagePasterViewHolder.mPasterView.setImageUrl(imagePasterData.previewUrl);
        // A new listener is set on every bind and replaces the one from the holder's earlier
        // position, so a tap reports the position captured here.
        imagePasterViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPasterItemClickListener != null){
                    mOnPasterItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPasterDataList.size();
    }

    public static class ImagePasterViewHolder extends RecyclerView.ViewHolder{
        public View mContainer;
        public TUrlImageView mPasterView;

        public ImagePasterViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView;
            // The cell layout must hold a TUrlImageView with this id, or the cast fails.
            mPasterView = (TUrlImageView)mContainer.findViewById(R.id.image_paster_item_image);
        }
    }

    public interface OnPasterItemClickListener {
        void onItemClick(int position);
    }

    public void setOnPasterItemClickListener(OnPasterItemClickListener listener) {
        mOnPasterItemClickListener = listener;
    }
}
