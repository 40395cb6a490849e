/*
 * Backs a RecyclerView of clips where each row shows a cover bitmap, its duration in whole
 * seconds, a mask when the clip is inactive and a border when it is selected. setData(List)
 * rebuilds the clips from layer objects with one shared blank placeholder, then starts an
 * asynchronous cover load per entry (the first video frame, or an image thumbnail) that swaps in
 * the bitmap and redraws that row. updateActiveStatus copies each layer's "is_active" tag onto the
 * clip at the same index, select moves the highlight, and row clicks go to an
 * AdapterView.OnItemClickListener.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.taopai.business.record.videopicker.VideoFrameLoader;
import com.taobao.taopai.business.record.videopicker.VideoFrameTask;
import com.taobao.tixel.android.media.MediaSourceSpec;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundRectFeature;

import java.util.ArrayList;
import java.util.List;

public class VideoClipAdapter extends RecyclerView.Adapter {

    private Activity mContext;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no selection; any index outside the list is also treated as none by select, while
     * onBindViewHolder just compares positions.
     */
    private int mSelectItem = -1;
    /**
     * Indices here match the layer list last passed to setData; updateActiveStatus and both cover
     * loaders depend on that pairing.
     */
    private List<ClipBean> mClipList = new ArrayList<>();

    public VideoClipAdapter(@NonNull Activity context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lay_template_editor_fragment_cut_item, parent, false);
        return new ClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ClipViewHolder viewHolder = (ClipViewHolder) holder;
        ClipBean clipBean = mClipList.get(position);
        viewHolder.mClipTitle.setText(clipBean.getFormattedDuration());
        viewHolder.mClipCover.setImageBitmap(clipBean.coverBitmap);
        if (clipBean.isActive) {
            viewHolder.active();
        } else {
            viewHolder.deactive();
        }
        // select() calls active(), so a selected clip loses its mask even when isActive is false;
        // this must run after the active/deactive branch or the mask would be shown again.
        if (position == mSelectItem) {
            viewHolder.select();
        } else {
            viewHolder.unSelect();
        }

        // The click reports the position captured at bind time, with a null parent and the view id
        // as the id argument; the adapter only refreshes rows through notifyItemChanged and
        // notifyDataSetChanged, which rebind and recapture it.
        holder.itemView.setOnClickListener(v -> {
            if (null != mOnItemClickListener) {
                this.mOnItemClickListener.onItemClick(null, v, position, v.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mClipList.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void updateActiveStatus(List<LayerObject> mediaObjects) {
        // Nothing has been loaded yet, so there are no clips to update.
        if (mClipList.isEmpty())
            return;

        // Clips are read by the same index as mediaObjects, so mediaObjects must not be longer
        // than mClipList or get(i) throws; a missing tag counts as inactive, and a present tag
        // must be a Boolean to unbox.
        int len = mediaObjects.size();
        for (int i = 0; i < len; i++) {
            LayerObject item = mediaObjects.get(i);
            ClipBean clipBean = mClipList.get(i);
            Object tag = item.getTag("is_active");
            clipBean.isActive = tag == null ? false : (boolean) tag;
        }

        notifyDataSetChanged();
    }

    /**
     * Redraws both the old and the new row, for example moving from 2 to 5 refreshes rows 2 and 5,
     * while select(-1) only refreshes the old row.
     */
    public void select(int position) {
        int unselected = mSelectItem;
        this.mSelectItem = position;
        if (isValidIndex(unselected)) {
            notifyItemChanged(unselected);
        }
        if (isValidIndex(mSelectItem)) {
            notifyItemChanged(mSelectItem);
        }
    }

    public int getSelectPosition() {
        return mSelectItem;
    }

    @SuppressLint("StaticFieldLeak")
    public void setData(int index, String path, LiteEffectController.BindDataType type) {
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.umi_template_video_clip_size);
        if (type == LiteEffectController.BindDataType.VIDEO) {
            loadVideoCover(path, index, size);
        } else {
            loadImageCover(path, index);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void setData(List<LayerObject> mediaObjects) {
        // Thumbnail edge length in pixels, used both for the placeholder and for the requested
        // video frame.
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.umi_template_video_clip_size);
        mClipList.clear();
        // One transparent bitmap shared by every clip of this call, shown until its own cover
        // arrives.
        Bitmap placeHolder = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        int len = mediaObjects.size();
        for (int i = 0; i < len; i++) {
            final int position = i;
            LayerObject item = mediaObjects.get(i);
            ClipBean clipBean = new ClipBean();
            clipBean.isActive = false;
            clipBean.duration = item.getDuration();
            clipBean.coverBitmap = placeHolder;
            mClipList.add(clipBean);
            if (item.getType() == LiteEffectController.BindDataType.VIDEO) {
                String path = item.getContent().mData;
                loadVideoCover(path, position, size);
            } else {
                loadImageCover(item.getContent().mData, position);
            }
        }

        notifyDataSetChanged();
    }

    private void loadVideoCover(String path, final int index, int size) {
        final ClipBean target = isValidIndex(index) ? mClipList.get(index) : null;
        // Asks for a single frame at timestamp 0, scaled by size; the request code is not used.
        VideoFrameTask coverHelper = new VideoFrameTask(new MediaSourceSpec(path), new long[]{0}, size, new VideoFrameLoader.OnFrameListener() {
            @Override
            public void onSuccess(int requestCode, Bitmap frameThumb) {
                if (frameThumb != null) {
                    // Runs after setData may have cleared and rebuilt the list, so the clip is
                    // looked up again and skipped if it is no longer in the list.
                    int current = mClipList.indexOf(target);
                    if (current >= 0) {
                        target.coverBitmap = frameThumb;
                        notifyItemChanged(current);
                    }
                }
            }
        });
        coverHelper.execute();
    }

    private void loadImageCover(String path, final int index) {
        final ClipBean target = isValidIndex(index) ? mClipList.get(index) : null;
        PhenixCreator creator = Phenix.instance().load(path);
        creator.asThumbnail(1, true);
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Intermediate results are skipped so only the final bitmap replaces the
                // placeholder.
                if (event == null || event.isIntermediate() || event.getDrawable() == null || event.getDrawable().getBitmap() == null) {
                    return false;
                }

                // ClipBean does not override equals, so this is an identity search: a clip from
                // before the latest setData is no longer found and its late bitmap is discarded.
                int current = mClipList.indexOf(target);
                if (current >= 0) {
                    target.coverBitmap = event.getDrawable().getBitmap();
                    notifyItemChanged(current);
                }

                return false;
            }
        });
        creator.fetch();
    }

    /**
     * Bounds check against the current list size, used for selection and for picking a cover-load
     * target.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < getItemCount();
    }

    /**
     * Holds one row's views and toggles its mask, border and title colour; binding sets both the
     * active and the selected state each time.
     */
    private static class ClipViewHolder extends RecyclerView.ViewHolder {

        TUrlImageView mClipCover;
        View mClipBorder;
        View mClipMask;
        TextView mClipTitle;

        public ClipViewHolder(View itemView) {
            super(itemView);
            mClipCover = itemView.findViewById(R.id.clip_cover);
            mClipBorder = itemView.findViewById(R.id.clip_cover_border);
            // Rounded corners are attached once per holder, using the same dimension resource for
            // both radii.
            RoundRectFeature roundCornerFeature = new RoundRectFeature();
            int corners = itemView.getResources().getDimensionPixelSize(R.dimen.umi_template_video_clip_corner_radius);
            roundCornerFeature.setRadiusX(corners);
            roundCornerFeature.setRadiusY(corners);
            mClipCover.addFeature(roundCornerFeature);
            mClipMask = itemView.findViewById(R.id.clip_cover_mask);
            mClipTitle = itemView.findViewById(R.id.clip_title);
        }

        public void active() {
            mClipMask.setVisibility(View.GONE);
            mClipTitle.setTextColor(Color.WHITE);
        }

        /**
         * Shows the mask and dims the title with a colour resource; the border is left to select
         * and unSelect.
         */
        public void deactive() {
            mClipMask.setVisibility(View.VISIBLE);
            mClipTitle.setTextColor(mClipTitle.getResources().getColor(R.color.transparency_40));
        }

        public void select() {
            active();
            mClipBorder.setVisibility(View.VISIBLE);
        }

        public void unSelect() {
            mClipBorder.setVisibility(View.GONE);
        }

    }

    /**
     * Per-row state kept by mClipList; coverBitmap starts as the placeholder and is replaced in
     * place by the cover loaders.
     */
    private static class ClipBean {
        Bitmap coverBitmap;
        long duration;
        boolean isActive = false;

        public String getFormattedDuration() {
            return formatTime(duration);
        }

        private String formatTime(long duration) {
            // Integer division truncates, so 2500 becomes "2秒" and 999 becomes "0秒".
            long time = duration / 1000;
            return time + "秒";
        }
    }

}
