package com.taobao.pelrerix_opensdk.videopicker;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ConstUtils;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * Grid of the anchor's local videos in the decorate panel's video page: thumbnail, duration and
 * the checked mark the page keeps in each VideoInfo; a tap hands the row to the page, which
 * toggles it and plays or stops the video. The decorate list page (LocalMediaFragment, whose
 * LocalMediaAdapter is this one) also hears a long press as a delete request.
 */
public class LocalMediaSimpleAdapter extends RecyclerView.Adapter<LocalMediaSimpleAdapter.ViewHolder> {
    private final Context mContext;
    private final List<VideoInfo> mDataSource;
    private OnItemClickListener mListener;

    public LocalMediaSimpleAdapter(Context context, List<VideoInfo> data) {
        mContext = context;
        mDataSource = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tb_live_listitem_video_picker_video_thumbnails, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final VideoInfo info = mDataSource.get(position);
        long durationMs = info.getDuration();
        long min = DensityUtils.toUnit(durationMs, ConstUtils.TimeUnit.MIN);
        long sec = DensityUtils.toUnit(durationMs, ConstUtils.TimeUnit.SEC) - min * 60;
        holder.nameText.setText(String.format("%2d", min) + ":" + (sec < 10 ? "0" + sec : sec));
        Uri url = VideoPickerAdapter.getVideoThumbnailUri(info.getImageId(), 1);
        holder.thumbnail.asyncSetImageUrl(url.toString());
        holder.checkBox.setChecked(info.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, info);
                }
            }
        });
        if (mListener instanceof OnVideoItemListener) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((OnVideoItemListener) mListener).onDeleteRequested(position, info);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TUrlImageView thumbnail;
        CheckBox checkBox;
        TextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            nameText = itemView.findViewById(R.id.tv_video_name);
            checkBox = itemView.findViewById(R.id.tv_video_check);
            checkBox.setClickable(false);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, VideoInfo videoInfo);
    }

    /** The list page (LocalMediaFragment) that may remove a video: a long press asks to delete the row. */
    public interface OnVideoItemListener extends OnItemClickListener {
        void onDeleteRequested(int position, VideoInfo videoInfo);
    }
}
