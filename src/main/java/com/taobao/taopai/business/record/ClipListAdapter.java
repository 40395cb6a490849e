/*
 * Shows each video track of a ClipListModel as a thumbnail row, using track ids as stable item
 * ids. Each holder asks the ThumbnailSource for a frame of its clip and receives the bitmap
 * asynchronously, acting as its own Rx BiConsumer. A click writes the row's id to the model as the
 * selection, and a model property change with id 13 makes updateSelection rebind the old and new
 * selected rows so their activated state is redrawn.
 */
package com.taobao.taopai.business.record;

import android.content.Context;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.tixel.api.thumbnail.FrameRequest;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

public class ClipListAdapter extends RecyclerView.Adapter {
    /**
     * accept receives either a bitmap or an error from the thumbnail request.
     */
    class ClipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, BiConsumer {

        private FrameRequest thumbnailParams;
        private Disposable thumbnailRequest;

        @Override
        public void accept(Object bitmap, Object error) throws Exception {
            onThumbnailLoaded((Bitmap) bitmap, (Throwable) error);
        }

        public ClipViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        void bind(ThumbnailSource source, VideoTrack clip) {
            // Disposing the previous request stops a recycled holder from showing the thumbnail of
            // the clip it was bound to before.
            if (null != thumbnailRequest) {
                thumbnailRequest.dispose();
                thumbnailRequest = null;
            }

            thumbnailParams = new FrameRequest();
            thumbnailParams.path = clip.getPath();
            thumbnailParams.flags = 80;
            thumbnailParams.position = 0;
            thumbnailRequest = source.requestThumbnail(thumbnailParams)
                    .subscribe(this);
        }

        public void onThumbnailLoaded(Bitmap result, Throwable error) {
            ImageView imageView = (ImageView) itemView;
            // When the request fails the bitmap argument is null, so the image is cleared.
            imageView.setImageBitmap(result);
        }

        @Override
        public void onClick(View v) {
            // Reads the stable id, which is the model's track id for this row.
            long id = getItemId();
            model.setSelectedId(id);
        }
    }

    private final ClipListModel model;
    private final ThumbnailSource thumbnailSource;

    /**
     * Stays -1 until a bound row is found selected.
     */
    private int selectedPosition = -1;
    private final Observable.OnPropertyChangedCallback propertyListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable dataBinding, int propertyId) {
            if (13 == propertyId) {
                updateSelection();
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClipViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createClipViewHolder(parent, viewType);
    }

    public ClipListAdapter(ClipListModel model, ThumbnailSource thumbnailSource) {
        // RecyclerView accepts this only before an observer is registered, which is why it runs
        // first in the constructor.
        setHasStableIds(true);

        this.model = model;
        this.thumbnailSource = thumbnailSource;

        model.addOnPropertyChangedCallback(propertyListener);
    }

    @Override
    public long getItemId(int position) {
        return model.getTrackId(position);
    }

    public ClipViewHolder createClipViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.taopai_item_preview_thumb, parent, false);
        return new ClipViewHolder(view);
    }

    public void bindItem(ClipViewHolder holder, int position) {
        VideoTrack track = model.getTrack(position);
        holder.bind(thumbnailSource, track);

        boolean selected = model.isSelected(position);
        holder.itemView.setActivated(selected);
        if (selected) {
            // Selection is also learned while binding, so updateSelection knows which row to
            // refresh next time.
            selectedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return model.getTrackCount();
    }

    /**
     * Example: selection moves from row 2 to row 5; row 5 and then row 2 are rebound, and bindItem
     * sets each row's activated state from model.isSelected.
     */
    private void updateSelection() {
        int prev = selectedPosition;
        selectedPosition = model.getSelectedIndex();
        notifyItemChanged(selectedPosition);
        if (prev >= 0) {
            notifyItemChanged(prev);
        }
    }

}
