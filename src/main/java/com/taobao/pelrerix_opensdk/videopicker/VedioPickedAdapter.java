/*
 * Binds each VideoInfo of the caller's list to a row and turns taps into listener calls; the
 * adapter itself never changes the list or any checked flag. The click handlers read the holder's
 * adapter position at tap time rather than the position captured at bind time. That way, after the
 * list changes and is notified, a tap still reports the row's present index and the item now
 * stored there.
 */
package com.taobao.pelrerix_opensdk.videopicker;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * The list of local videos already picked for the stream: each row shows the thumbnail, the
 * duration and whether it is the one in use; a tap selects it, the delete icon asks to remove it.
 * The rows hold the caller's list, so the caller changes it and notifies.
 */
public class VedioPickedAdapter extends RecyclerView.Adapter<VedioPickedAdapter.PickedViewHolder> {

    /**
     * The list is held by reference, so the caller's later edits show here. A null list gives zero
     * rows.
     */
    private final List<VideoInfo> mVideos;
    private ItemPickedListener mListener;

    public VedioPickedAdapter(List<VideoInfo> videos) {
        mVideos = videos;
    }

    public void setListener(ItemPickedListener listener) {
        mListener = listener;
    }

    @Override
    public PickedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kb_localmedia_picked_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PickedViewHolder holder, int position) {
        final VideoInfo info = mVideos.get(position);
        Uri thumb = VideoPickerAdapter.getVideoThumbnailUri(info.getImageId(), 1);
        holder.thumbnail.asyncSetImageUrl(thumb.toString());
        // Milliseconds are cut to whole seconds. Minutes are space-padded to two characters and
        // seconds zero-padded: 125400 ms is 125 s and shows as " 2:05". Minutes are not capped at
        // 59, so 3725 s shows as "62:05".
        long seconds = info.getDuration() / 1000;
        holder.duration.setText(String.format("%2d", seconds / 60) + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60);
        holder.check.setChecked(info.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed, or the data changed and is not yet
                // laid out. The tap is dropped rather than indexing a stale position.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.itemSelected(pos, mVideos.get(pos));
                }
            }
        });
        // Uses the same position check as the row tap. Removing the item is left to the listener,
        // which must edit the list and notify.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.itemDel(pos, mVideos.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideos == null ? 0 : mVideos.size();
    }

    public interface ItemPickedListener {
        void itemSelected(int position, VideoInfo info);

        void itemDel(int position, VideoInfo info);
    }

    static class PickedViewHolder extends RecyclerView.ViewHolder {
        final TUrlImageView thumbnail;
        final TextView duration;
        final CheckBox check;
        final ImageView delete;

        PickedViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.localmedia_picked_thumbnail);
            duration = itemView.findViewById(R.id.localmedia_picked_duration);
            check = itemView.findViewById(R.id.localmedia_picked_check);
            delete = itemView.findViewById(R.id.localmedia_picked_delete);
        }
    }
}
