/*
 * Binds a list of MediaImage items to a RecyclerView grid. Each row inflates item_gallery_image,
 * loads the image's path or URI into its TUrlImageView, and reports taps by position to an
 * optional listener. The adapter keeps the list it is given by reference, so a caller that changes
 * that list must call a notify method afterwards.
 */
package com.taobao.pelrerix_opensdk.decorate.gallery.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader.MediaImage;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    onItemClickListener mOnItemClickListener;

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public TUrlImageView mImageView;
        private View mContainer;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // The whole item view is the tap target, not only the image.
            mContainer = itemView;
            mImageView = itemView.findViewById(R.id.media_image);
        }
    }

    private List<MediaImage> mMediaImages;

    public ImageGalleryAdapter(List<MediaImage> mediaImages) {
        this.mMediaImages = new ArrayList<>();
        this.mMediaImages = mediaImages;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery_image, viewGroup, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position){
        ImageViewHolder holder = (ImageViewHolder)viewHolder;
        MediaImage mMediaImage = mMediaImages.get(position);
        String url = mMediaImage.getPathOrUri();
        holder.mImageView.setImageUrl(url);
        // A new listener is set on every bind and replaces the one from the view's previous row,
        // so a tap reports the position this view was last bound to.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMediaImages.size();
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener{
        void click(int position);
    }
}
