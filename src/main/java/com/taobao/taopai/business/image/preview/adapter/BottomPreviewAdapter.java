/*
 * Backs a RecyclerView of thumbnails for a list of MediaImage items and marks one position as
 * activated. Each path is loaded through ImageFacade with one shared circle-cropped 300x300 option
 * set. The list can be replaced whole or changed one item at a time, and each change sends the
 * matching RecyclerView notification. Taps reach an AdapterView.OnItemClickListener, with the
 * holder's adapter position passed as both position and id.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.preview.view.roundedimageview.RoundedImageView;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.image.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomPreviewAdapter extends RecyclerView.Adapter{

    private List<MediaImage> images = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageOptions imageOptions = new ImageOptions.Builder().circleCrop().size(300, 300).build();
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * -1 means no row is activated, since no adapter position equals it.
     */
    private int checkedPosition = -1;

    public BottomPreviewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is stored by reference, so later addImage and removeImage calls change the caller's
     * list as well.
     */
    public void setImages(List<MediaImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void addImage(MediaImage image) {
        images.add(image);
        notifyItemInserted(images.size() - 1);
    }

    public void removeImage(MediaImage image) {
        // The index is read before removal because the item is no longer in the list afterwards.
        int pos = images.indexOf(image);
        images.remove(image);
        notifyItemRemoved(pos);
    }

    /**
     * Every row is redrawn because both the previously activated row and the new one must change
     * state.
     */
    public void setCheckedPosition(int position) {
        this.checkedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.taopai_bottom_item, parent, false);
        return new BottomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BottomViewHolder viewHolder = (BottomViewHolder) holder;
        MediaImage image = images.get(position);
        ImageFacade.loadImage(viewHolder.image, image.getPath(), imageOptions);
        // Recycled views are reset on each bind, so only the row at checkedPosition stays
        // activated.
        viewHolder.itemView.setActivated(position == checkedPosition);
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils.isEmpty(images)) {
            return 0;
        }
        return images.size();
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        final ImageView image;

        public BottomViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = (ImageView) itemView.findViewById(R.id.bottom_image);
            if (image instanceof RoundedImageView) {
                ((RoundedImageView)image).setCornerRadius(DensityUtil2.dp2px(image.getContext(), 6.0f));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // No AdapterView exists here, so parent is null; getAdapterPosition gives the
                // current position after inserts or removals and is also passed as the id.
                itemClickListener.onItemClick(null, v, getAdapterPosition(), getAdapterPosition());
            }
        }
    }
}
