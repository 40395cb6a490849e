/*
 * Shows a list of music tracks in a RecyclerView, one cell per track with cover, title, author,
 * duration, like icon, a play/pause or progress indicator and a choose button. Callers append
 * pages with addMusics, replace the list with updateMusics or drop one entry with removeMusic, and
 * each of these notifies the RecyclerView of the rows it touched. Taps go to the select and like
 * listeners. Item taps and choose-button taps are also logged through TPUTUtil, under SelectMusic
 * or SelectOtherMusic according to the type given at construction, tagged with the current
 * category name. As a TrackRecyclerViewHelper callback, the adapter also logs an exposure event
 * for each position the helper reports.
 */
package com.taobao.taopai.business.music2.adapter;

import com.taobao.taopai.business.R;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.share.imgpicker.a.TimeUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.common.TPAdapterInstance;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicInfoHolder>
        implements TrackRecyclerViewHelper.HelperCallback{

    /**
     * Compared against the type passed to the constructor; any type other than TYPE_MUSIC is
     * logged through the SelectOtherMusic group.
     */
    public static int TYPE_MUSIC = 100;
    public static int TYPE_OTHER = 101;

    /**
     * Category label sent with every tracking call until setCategoryName replaces it.
     */
    private String categoryName = "推荐";

    private List<MusicInfo> mMusicList;
    private OnMusicSelectListener mSelectListener;
    private OnLikeClickListener mLikeListener;
    private ImageOptions mOptions;
    private TaopaiParams params;
    private int type;
    public MusicListAdapter(TaopaiParams params, int type) {
        mMusicList = new ArrayList<>();
        this.params = params;
        this.type = type;
        // One options object is shared by all cells: covers are requested at 256x256 and show the
        // placeholder drawable while loading.
        mOptions = new ImageOptions.Builder().size(256, 256)
                .placeholder(R.drawable.taopai_ic_ww_default_pic_left).build();
    }

    public void setSelectedListener(OnMusicSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public void setOnLikeListener(OnLikeClickListener listener) {
        mLikeListener = listener;
    }

    public void addMusics(List<MusicInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (mMusicList != null) {
            // Start index of the appended block: with 20 items held and 10 added, positions 20 to
            // 29 are notified.
            int positionStart = mMusicList.size();
            mMusicList.addAll(list);
            notifyItemRangeChanged(positionStart, list.size());
        }
    }

    public void removeMusic(MusicInfo info) {
        // Lookup uses equals; contains, indexOf and remove all act on the first match, so the
        // index reported is that of the entry actually removed.
        if (mMusicList.contains(info)) {
            int index = mMusicList.indexOf(info);
            mMusicList.remove(info);
            notifyItemRemoved(index);
        }
    }

    public void updateMusics(List<MusicInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (mMusicList != null) {
            mMusicList.clear();
            mMusicList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for any index at or past the end instead of throwing.
     */
    public MusicInfo getItem(int position) {
        if (position >= mMusicList.size()) {
            return null;
        }
        return mMusicList.get(position);
    }

    @Override
    public MusicInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tp_music_info, parent, false);
        return new MusicInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicInfoHolder holder, final int position) {
        final MusicInfo info = mMusicList.get(position);

        if (!TextUtils.isEmpty(info.logo)) {
            TPAdapterInstance.mImageAdapter.setImage(holder.musicCover, info.logo, mOptions);
        }

        if (!TextUtils.isEmpty(info.name)) {
            holder.musicName.setText(info.name);
        }

        if (!TextUtils.isEmpty(info.author)) {
            holder.musicAnchor.setText(info.author);
        }

        // duration is divided by 1000 before formatting, so a stored value of 185000 is passed to
        // formatDuration as 185.
        String duration = TimeUtils.formatDuration(info.duration / 1000L);
        holder.musicDuration.setText(duration);

        // Both branches set visibility, so a recycled cell does not keep the edit area from the
        // entry it showed before.
        if (info.selected) {
            holder.musicEditLayout.setVisibility(View.VISIBLE);
        } else {
            holder.musicEditLayout.setVisibility(View.GONE);
        }

        if (info.hasLike) {
            holder.musicLike.setImageResource(R.drawable.taopai_music_select_like);
        } else {
            holder.musicLike.setImageResource(R.drawable.taopai_music_select_no_like);
        }

        // state: 0 idle, 1 downloading, 2 playing
        if (info.state == 0) {
            holder.musicProgress.setVisibility(View.GONE);
            holder.musicPlay.setImageResource(R.drawable.taopai_music_select_play);
            holder.musicPlay.setVisibility(View.VISIBLE);
        } else if (info.state == 1) {
            holder.musicProgress.setVisibility(View.VISIBLE);
            holder.musicPlay.setVisibility(View.GONE);
        } else if (info.state == 2) {
            holder.musicProgress.setVisibility(View.GONE);
            holder.musicPlay.setImageResource(R.drawable.taopai_music_select_pause);
            holder.musicPlay.setVisibility(View.VISIBLE);
        }

        // The click reports the position and entry captured at bind to the select listener, and
        // the tap is logged even when no listener is set.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.itemSelected(position, info);
                }
                if (type == TYPE_MUSIC) {
                    TPUTUtil.SelectMusic.musicItemClicked(info.musicId, categoryName, "", params);
                } else {
                    TPUTUtil.SelectOtherMusic.musicItemClicked(info.musicId, categoryName, "", params);
                }

            }
        });
        // A like tap only reaches the like listener; the adapter does not change hasLike, so the
        // icon changes only on a later rebind after the entry's hasLike is set.
        holder.musicLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLikeListener != null) {
                    mLikeListener.onLikeClick(position, info);
                }
            }
        });
        holder.viewSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a track needs a non-empty file path; without one the tap does nothing,
                // and the selection event is logged only when a select listener is present.
                if (!TextUtils.isEmpty(info.filePath)) {
                    if (mSelectListener != null) {
                        mSelectListener.musicSelected(position, info);
                        if (type == TYPE_MUSIC) {
                            TPUTUtil.SelectMusic.specificMusicSelected(info.musicId, categoryName, "", params);
                        } else {
                            TPUTUtil.SelectOtherMusic.specificMusicSelected(info.musicId, categoryName, "", params);
                        }

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMusicList != null ? mMusicList.size() : 0;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public void onTrack(int position) {
        // Positions outside the current list, such as -1 or any index at or past the end, are
        // ignored rather than throwing.
        if (position < 0 || position >= mMusicList.size()) {
            return;
        }
        MusicInfo musicInfo = mMusicList.get(position);
        if (type == TYPE_MUSIC) {
            TPUTUtil.SelectMusic.musicScrollExposure(musicInfo.musicId, categoryName, "", params);
        } else {
            TPUTUtil.SelectOtherMusic.musicScrollExposure(musicInfo.musicId, categoryName, "", params);
        }
    }

    @Override
    public int getDataSize() {
        // Gives the tracking helper the same count the RecyclerView sees.
        return getItemCount();
    }

    public static class MusicInfoHolder extends RecyclerView.ViewHolder {

        private ImageView musicCover;
        private ImageView musicPlay;
        private ProgressBar musicProgress;
        private TextView musicName;
        private TextView musicAnchor;
        private TextView musicDuration;
        private ImageView musicLike;
        private LinearLayout musicEditLayout;
        private View viewSelect;
        private View view;

        /**
         * Every child view is looked up once here, so binding needs no findViewById calls.
         */
        public MusicInfoHolder(View itemView) {
            super(itemView);
            view = itemView;
            musicCover = itemView.findViewById(R.id.music_cover);
            musicPlay = itemView.findViewById(R.id.music_play);
            musicProgress = itemView.findViewById(R.id.music_progressbar);
            musicName = itemView.findViewById(R.id.music_name);
            musicAnchor = itemView.findViewById(R.id.music_anchor);
            musicDuration = itemView.findViewById(R.id.music_duration);
            musicLike = itemView.findViewById(R.id.music_like);
            musicEditLayout = itemView.findViewById(R.id.music_edit_layout);
            viewSelect = itemView.findViewById(R.id.music_choose_btn);
        }
    }
}
