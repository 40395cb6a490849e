/*
 * RecyclerView adapter that keeps a list of MusicInfo and shows each item as a MusicItemView,
 * passing both listeners to every row it creates. Data comes in by replacing the list, by
 * appending with a range-insert notice, or by appending with a full refresh. Lookup by position
 * and removal work on the same list.
 */
package com.taobao.taopai.business.music.list2;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.taobao.taopai.business.music.MusicItemListener;
import com.taobao.taopai.business.music.MusicSelectionListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount and the append methods work before setMusicInfos is called.
     * setMusicInfos stores the caller's list object itself, so later appends and removals change
     * that list.
     */
    private List<MusicInfo> musicInfos = new ArrayList<>();
    private MusicItemListener selectListener;
    private MusicSelectionListener likeListener;
    /**
     * Stays zero with the two-argument constructor, and then rows keep their default layout
     * params.
     */
    private int itemWidth;

    public MusicListAdapter(int itemWidth, MusicItemListener selectListener,
                            MusicSelectionListener likeListener) {
        this.itemWidth = itemWidth;
        this.selectListener = selectListener;
        this.likeListener = likeListener;
    }

    public MusicListAdapter(MusicItemListener selectListener,
                            MusicSelectionListener likeListener) {
        this.selectListener = selectListener;
        this.likeListener = likeListener;
    }

    public void setMusicInfos(List<MusicInfo> musicInfos) {
        this.musicInfos = musicInfos;
        notifyDataSetChanged();
    }

    public void insertMusicInfos(List<MusicInfo> appendList) {
        // start is read before addAll: with 10 items and 5 appended, rows 10 to 14 are announced
        // as inserted.
        int start = musicInfos.size();
        musicInfos.addAll(appendList);
        notifyItemRangeInserted(start, appendList.size());
    }

    public void appendMusicInfos(List<MusicInfo> musicInfos) {
        this.musicInfos.addAll(musicInfos);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MusicItemView musicItemView = new MusicItemView(parent.getContext(), selectListener, likeListener);
        // Only a positive width fixes each row's width; the height still wraps its content.
        if (itemWidth > 0) {
            musicItemView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new MusicItemViewHolder(musicItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicItemViewHolder) {
            ((MusicItemViewHolder) holder).itemView.bindData(position, musicInfos.get(position));
        }

    }

    public MusicInfo getMusicInfo(int position) {
        // Returns null for any position at or past the end, such as position 3 with size 3. A
        // negative position reaches get and throws IndexOutOfBoundsException.
        return position >= musicInfos.size() ? null : musicInfos.get(position);
    }

    public void removeMusicInfo(MusicInfo musicInfo) {
        // Removes the first element equal to musicInfo by equals, then refreshes the whole list.
        if (musicInfos.contains(musicInfo)) {
            int index = musicInfos.indexOf(musicInfo);
            musicInfos.remove(musicInfo);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return musicInfos.size();
    }

    private class MusicItemViewHolder extends RecyclerView.ViewHolder {
        MusicItemView itemView;

        public MusicItemViewHolder(MusicItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }


}
