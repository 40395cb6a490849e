/*
 * Shows video cover frames in a RecyclerView and keeps track of which single frame is selected.
 * Each CoverFrame carries a timestamp, a selection flag and a bitmap that can be filled in later
 * through setCoverBitmap. The adapter binds these frames into CoverImageViewHolder views, marks
 * the selected one, and reports it to an OnCoverSelectedListener along with its bitmap and
 * timestamp. Clicking a cover notifies the item listener and, if a bitmap is showing, moves the
 * selection through selectCover, which resets every frame's flag and refreshes the list. A scroll
 * listener also refreshes the list whenever scrolling stops.
 */
package com.taobao.taopai.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.logging.Logger;

import java.util.List;

public class VideoCoversAdapter extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;
    private OnCoverSelectedListener coverSelectedListener;
    private Context context;
    private boolean scrolling;
    private RecyclerView recyclerView;
    private List<CoverFrame> covers;


    public static class CoverImageViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView cover;

        CoverImageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_taopai_share_covers_current_cover_container);
            cover = (ImageView) itemView.findViewById(R.id.img_taopai_share_covers_current_cover);
        }

        public void setCoverSelected(boolean selected) {
            container.setSelected(selected);
            cover.setSelected(selected);
        }
    }

    public VideoCoversAdapter(RecyclerView recyclerView, List<CoverFrame> covers) {

        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        this.covers = covers;

        // Once scrolling goes idle, the whole list is rebound. This is how bitmaps stored through
        // setCoverBitmap, which does not notify by itself, appear on screen.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrolling = false;
                        notifyDataSetChanged();
                        break;
                }
            }

        });
    }


    public CoverImageViewHolder createCoverViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.taopai_listitem_video_cover, parent, false);
        return new CoverImageViewHolder(view);
    }


    public void bindCover(final CoverImageViewHolder holder, int position) {
        Logger.log("VideoCover", "[onBindViewHolder]position: " + position);
        final CoverFrame coverFrame = covers.get(position);
        // The tag holds the CoverFrame this ImageView was first given a bitmap for, or null if it
        // has never been set.
        final CoverFrame existedCoverFrame = (CoverFrame) holder.cover.getTag();

        // set coverimage and tag for cover imageview first time
        if (existedCoverFrame == null && coverFrame.bitmap != null) {
            Logger.log("VideoCover", "[onBindViewHolder] ImageView has not been set before");
            // If the frame's bitmap is still null, no tag is stored. A later bind, after the
            // bitmap arrives, then takes this branch again.
            holder.cover.setImageBitmap(coverFrame.bitmap);
            holder.cover.setTag(coverFrame);
        } else if (existedCoverFrame != null && existedCoverFrame.timestamp != coverFrame.timestamp) {
            // exist imageview is recycled by recyclerview
            Logger.log("VideoCover", "[onBindViewHolder] ImageView has been set before, but not the same frame timestamp.");
            holder.cover.setImageBitmap(coverFrame.bitmap);
        }

        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // because the holder may have moved since it was bound.
                int position = holder.getLayoutPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }

                // Selection needs a live bitmap in the ImageView, so a cover with no image or a
                // recycled one cannot be chosen. The cast assumes the drawable is a
                // BitmapDrawable.
                BitmapDrawable ds = (BitmapDrawable) holder.cover.getDrawable();
                if (ds != null && ds.getBitmap() != null && !ds.getBitmap().isRecycled()) {
                    selectCover(position);
                }

            }
        });

        // Selection state is applied again on every bind. Because of this, the listener fires each
        // time the selected item is rebound, for example after selectCover's refresh and after
        // each scroll stop.
        holder.setCoverSelected(coverFrame.selected);
        if (coverSelectedListener != null && coverFrame.selected) {
            BitmapDrawable ds = (BitmapDrawable) holder.cover.getDrawable();
            if (ds != null && ds.getBitmap() != null && !ds.getBitmap().isRecycled()) {
                if (ds.getBitmap() != null && !ds.getBitmap().isRecycled()) {
                    coverSelectedListener.onCoverSelected(ds.getBitmap(), coverFrame.timestamp);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return covers == null ? 0 : covers.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnCoverSelectedListener(OnCoverSelectedListener coverSelectedListener) {
        this.coverSelectedListener = coverSelectedListener;
    }

    /**
     * Does not notify the adapter, so the caller must trigger a refresh for the new list to show.
     */
    public void setCovers(List<CoverFrame> covers) {
        this.covers = covers;
    }

    /**
     * Out-of-range positions are ignored. The new bitmap is only shown on the next rebind, such as
     * when scrolling goes idle.
     */
    public void setCoverBitmap(int position, Bitmap newBitmap) {
        if (position >= 0 && position < covers.size()) {
            CoverFrame coverFrame = covers.get(position);
            coverFrame.bitmap = newBitmap;
        }
    }

    /**
     * Leaves at most one frame selected. For example, position 2 of 5 sets frame 2 true and frames
     * 0, 1, 3 and 4 false. A position at or past the size changes nothing, while a negative one
     * clears every selection.
     */
    public void selectCover(int position) {
        if (covers != null && covers.size() > position) {
            for (int i = 0; i < covers.size(); i++) {
                CoverFrame coverFrame = covers.get(i);
                if (i == position) {
                    coverFrame.selected = true;
                } else {
                    coverFrame.selected = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    //一般从 0 开始；可自定义
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * timestamp identifies the frame within the video. bitmap may be null until it is supplied
     * through setCoverBitmap.
     */
    public static class CoverFrame {
        public CoverFrame(long timestamp, boolean selected) {
            this.timestamp = timestamp;
            this.selected = selected;
        }

        /**
         * 视频时间戳
         */
        final long timestamp;

        /**
         * 当前帧是否被选中
         */
        boolean selected;

        /**
         * 视频帧图片
         */
        public Bitmap bitmap;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnCoverSelectedListener {
        void onCoverSelected(Bitmap currentBitmap, long timestamp);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CoverImageViewHolder
        // instances.
        bindCover((CoverImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCoverViewHolder(parent, viewType);
    }


}
