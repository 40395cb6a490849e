/*
 * Item view of the thumbnail timeline: it sizes the cell and loads the frame for its start time
 * from a ThumbnailSource, receiving the result through accept.
 */
package com.taobao.taopai.business.edit.effect;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.tixel.api.thumbnail.FrameRequest;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

class TimelineViewHolder extends RecyclerView.ViewHolder implements BiConsumer {

    private Disposable loadSubscription;

    @Override
    public void accept(Object bitmap, Object error) throws Exception {
        showThumbnail((Bitmap) bitmap, (Throwable) error);
    }

    public TimelineViewHolder(View itemView) {
        super(itemView);
    }

    public void bindThumbnail(ThumbnailSource thumbnailSource, float seconds, int width) {
        // Drops the request from the previous binding so a late frame from another position is not
        // shown in this recycled cell.
        if (null != loadSubscription) {
            loadSubscription.dispose();
            loadSubscription = null;
        }

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = width;
        itemView.setLayoutParams(layoutParams);

        FrameRequest request = new FrameRequest();
        // The frame position goes in microseconds: 2.5 s becomes 2,500,000.
        request.position = (long)(1000000f * seconds);
        request.flags = 80;
        loadSubscription = thumbnailSource.requestThumbnail(request)
            .subscribe(this);

        ImageView imageView = (ImageView) itemView;
        // Blanks the cell so the previously bound frame is not left visible for the new position.
        imageView.setImageBitmap(null);
    }

    /**
     * The error is not read; a null bitmap clears the image.
     */
    public void showThumbnail(Bitmap bitmap, Throwable throwable) {
        ImageView imageView = (ImageView) itemView;
        imageView.setImageBitmap(bitmap);
    }

    public static TimelineViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.taopai_item_timeline, parent, false);
        return new TimelineViewHolder(itemView);
    }
}
