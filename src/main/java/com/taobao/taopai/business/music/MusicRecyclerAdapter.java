/*
 * Binds music entries to rows and drives each row through a state stored in MusicInfo.state:
 * TO_DOWN_LOAD, TO_PLAY, TO_RE_PLAY or TO_PAUSE. Binding asks FileFetcher for the entry's mp3, and
 * FetchListenerImpl records the local path and picks the row style from that state. Tapping the
 * state icon downloads, plays, replays or pauses through MusicPlayManager depending on the state.
 * The fragment's playback callbacks call the holder's audio methods, which move the state on.
 * Selection is kept both in each MusicInfo.selected and in selectedIndex; tapping a downloaded row
 * toggles it, tells the IItemSelected listener and commits a tracking event.
 */
package com.taobao.taopai.business.music;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.request.music.MusicListModel;
import com.taobao.taopai.business.share.imgpicker.a.TimeUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.view.CircleImageView;
import com.taobao.taopai.business.view.SectorProgressView;
import com.taobao.taopai.common.TPAdapterInstance;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicRecyclerAdapter extends RecyclerView.Adapter<MusicRecyclerAdapter.MusicViewHolder> {
    private Activity activity;
    private List<MusicListModel.MusicInfo> list;
    private View footerView;
    private IItemSelected itemSelectedListener;
    /**
     * Marks that no row is selected.
     */
    private static final int INIT_INDEX = -1;
    /**
     * These are the values of MusicInfo.state: 0 not downloaded; 1 ready, where a tap plays; 2
     * after a pause, where a tap calls playAudio with true; 3 while playing, where a tap pauses.
     */
    public static final int TO_DOWN_LOAD = 0;
    private static final int TO_PLAY = 1;
    private static final int TO_RE_PLAY = 2;
    private static final int TO_PAUSE = 3;
    /**
     * Position of the selected row, updated when a selected entry is bound or a row is tapped; the
     * fragment reads it to report the selection again.
     */
    private int selectedIndex = INIT_INDEX;
    /**
     * Previous selection, kept so its entry can be cleared and its row rebound when another row is
     * chosen.
     */
    private int preSelectedIndex = INIT_INDEX;


    /**
     * Keeps the caller's list itself rather than a copy; MusicFragment passes its musicList.
     */
    public MusicRecyclerAdapter(Activity context, List<MusicListModel.MusicInfo> list) {
        this.activity = context;
        this.list = list;
    }


    public void setItemSelectedListener(IItemSelected itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyItemInserted(getItemCount());
    }

    /**
     * Appends to the shared list; a null or empty input, or a missing list, is ignored.
     */
    public void updateData(List<MusicListModel.MusicInfo> appendList) {
        if (appendList != null && appendList.size() != 0 && list != null) {
            int oldSize = list.size();
            list.addAll(appendList);
            notifyItemInserted(oldSize);
        }
    }


    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tp_music_item, parent, false);
        return new MusicViewHolder(view);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Fills the row from the entry, starts a file lookup that sets the row's download or play
     * style, and restores the selection style from info.selected. It also installs a click handler
     * that captures this position.
     */
    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        final MusicListModel.MusicInfo info = list.get(position);

        // An empty cover or name is skipped, so no image or text is set for it.
        if (!TextUtils.isEmpty(info.coverUrl)) {
            TPAdapterInstance.mImageAdapter.setImage(info.coverUrl, holder.civCover);
        }

        if (!TextUtils.isEmpty(info.name)) {
            holder.tvTitle.setText(info.name);
        }

        // isDigitsOnly is true for "", so the isEmpty check is what keeps parseLong from throwing.
        // A value such as "205000" becomes 205 before formatting.
        if (!TextUtils.isEmpty(info.duration) && TextUtils.isDigitsOnly(info.duration)) {
            holder.tvTime.setText(TimeUtils.formatDuration(Long.parseLong(info.duration) / 1000));
        }

        // The fetch result decides the row style through FetchListenerImpl; binding passes false
        // here, while a tap on the state icon of an undownloaded row passes true.
        FileFetcher.getMusicInstance(activity).fetchFileByUrl(info.url, new FetchListenerImpl(activity, info, holder),
            false, ".mp3", null);

        // info.selected survives recycling, so every bind of that entry restores both its selected
        // style and selectedIndex.
        if (info.selected) {
            holder.updateSelectedStyle(info);
            selectedIndex = position;
        } else {
            holder.updateUnSelectedStyle(info);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows still in TO_DOWN_LOAD ignore taps, so the state icon must fetch the file
                // first.
                if (info.state != TO_DOWN_LOAD) {
                    // For example, with row 2 selected, tapping row 5 sets preSelectedIndex to 2
                    // and selectedIndex to 5. It then clears row 2's flag and rebinds that row so
                    // it shows as unselected.
                    if (!info.selected) {
                        holder.updateSelectedStyle(info);
                        preSelectedIndex = selectedIndex;
                        selectedIndex = position;
                        if (preSelectedIndex != INIT_INDEX) {
                            list.get(preSelectedIndex).selected = false;
                            notifyItemChanged(preSelectedIndex);
                        }
                        if (itemSelectedListener != null) {
                            itemSelectedListener.musicSelected(true, position, info);
                        }
                    } else {
                        holder.updateUnSelectedStyle(info);
                        selectedIndex = INIT_INDEX;
                        if (itemSelectedListener != null) {
                            itemSelectedListener.musicSelected(false, position, info);
                        }
                    }

                    // 事件上报
                    Map<String, String> map = new HashMap<>();
                    // Inside this branch the state is never TO_DOWN_LOAD, so if_download is always
                    // sent as "1".
                    map.put(MusicConstants.MUSIC_ID, info.audioId);
                    map.put(MusicConstants.MUSIC_NAME, info.name);
                    map.put(MusicConstants.MUSIC_TYPE, info.type);
                    map.put(MusicConstants.MUSIC_STATE,  info.state != TO_DOWN_LOAD ? "1" : "0");
                    TPUTUtil.commit("VideoMusic", "Button", "VideoMusic_Music", map);
                }
            }
        });
    }


    /**
     * Fetch callback for one row. The activity and holder are weak references, so if either has
     * been reclaimed the callback returns without touching views. musicInfo is held strongly and
     * receives the path and state.
     */
    private static class FetchListenerImpl implements FileFetcher.FetchListener {
        private WeakReference<Activity> activityWeakRef;
        private WeakReference<MusicViewHolder> holderRef;
        private MusicListModel.MusicInfo musicInfo;

        FetchListenerImpl(Activity activity, @NonNull MusicListModel.MusicInfo musicInfo, MusicViewHolder holder) {
            this.activityWeakRef = new WeakReference<>(activity);
            this.holderRef = new WeakReference<>(holder);
            this.musicInfo = musicInfo;
        }

        @Override
        public void onFetchSuccess(FileFetcher.FetchEvent event) {
            if (activityWeakRef == null || activityWeakRef.get() == null) {
                return;
            }

            if (holderRef == null || holderRef.get() == null) {
                return;
            }

            if (event == null || musicInfo == null) {
                return;
            }

            MusicViewHolder viewHolder = holderRef.get();
            // This path is what playAudio later receives.
            musicInfo.musicPath = event.file.getAbsolutePath();

            // A successful fetch for an entry still in TO_DOWN_LOAD falls through to TO_PLAY.
            // autoPlay is !isHitCache: a file not served from cache starts playing at once through
            // performClick, while a cached one only shows its play icon.
            switch (musicInfo.state) {
                case TO_DOWN_LOAD:
                    // 未下载状态下获取成功，同样切换为可播放
                case TO_PLAY:
                    musicInfo.state = TO_PLAY;
                    viewHolder.updateToPlayStyle(musicInfo, !event.isHitCache);
                    break;
                // Replay and pause states are kept, so a rebound row shows the icon that matches
                // its entry.
                case TO_RE_PLAY:
                    viewHolder.updateToRePlayState(musicInfo);
                    break;
                case TO_PAUSE:
                    viewHolder.updateToPauseStyle(musicInfo);
                    break;
                default:
                    break;
            }
        }

        /**
         * Any failure returns the row to TO_DOWN_LOAD, so a tap on the icon fetches again.
         */
        @Override
        public void onFetchFailure(FileFetcher.FetchEvent event) {
            if (activityWeakRef == null || activityWeakRef.get() == null) {
                return;
            }

            if (holderRef == null || holderRef.get() == null) {
                return;
            }

            MusicViewHolder viewHolder = holderRef.get();
            viewHolder.updateToDownLoadStyle(musicInfo);
        }

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onFetchProgress(int percent) {
            if (activityWeakRef == null || activityWeakRef.get() == null) {
                return;
            }

            if (holderRef == null || holderRef.get() == null) {
                return;
            }

            MusicViewHolder viewHolder = holderRef.get();
            viewHolder.updateProgressStyle(percent);
        }
    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    /**
     * Holds a row's views; its state icon is its own click target, separate from the row click set
     * in onBindViewHolder.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        public CircleImageView civCover;
        public TextView tvTitle;
        public TextView tvTime;
        public ImageView imgState;
        public ImageView imgSelected;
        public SectorProgressView progressView;

        public MusicViewHolder(View view) {
            super(view);
            this.view = view;
            civCover = (CircleImageView) view.findViewById(R.id.img_cover);
            tvTitle = (TextView) view.findViewById(R.id.tv_music_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time_played);
            imgState = (ImageView) view.findViewById(R.id.img_state);

            imgSelected = (ImageView) view.findViewById(R.id.img_select_state);
            progressView = (SectorProgressView) view.findViewById(R.id.v_progress);
            // New rows start with no progress view and a hidden, disabled selection mark; fetch
            // callbacks and selection show them.
            progressView.setVisibility(View.GONE);
            imgSelected.setEnabled(false);
            imgSelected.setVisibility(View.GONE);

            imgState.setOnClickListener(this);
        }

        public void updateProgressStyle(int percent) {
            // Only the first progress update swaps the icon for the progress view; later updates
            // just set the percent.
            if (imgState.getVisibility() == View.VISIBLE) {
                imgState.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }

            progressView.setPercent(percent);
        }

        /**
         * In the not-downloaded look only the download icon stays visible; time and selection mark
         * are hidden. The entry's state is reset so the next tap starts a download.
         */
        public void updateToDownLoadStyle(MusicListModel.MusicInfo info) {
            imgState.setImageResource(R.drawable.tp_music_un_download);
            imgState.setVisibility(View.VISIBLE);
            imgSelected.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
            if (info != null) {
                info.state = TO_DOWN_LOAD;
            }
        }

        public void updateToRePlayState(MusicListModel.MusicInfo info) {
            imgState.setImageResource(R.drawable.tp_music_play);
            if (info != null) {
                info.state = TO_RE_PLAY;
            }
        }

        /**
         * Shows the play icon, the time and the selection mark. With autoPlay the click handler
         * runs at once with state TO_PLAY, so playback starts immediately.
         */
        public void updateToPlayStyle(MusicListModel.MusicInfo info, boolean autoPlay) {
            imgState.setImageResource(R.drawable.tp_music_play);

            imgState.setVisibility(View.VISIBLE);
            imgSelected.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);

            if (info != null) {
                info.state = TO_PLAY;
            }

            if (autoPlay) {
                imgState.performClick();
            }
        }

        private void updateToPauseStyle(MusicListModel.MusicInfo info) {
            imgState.setImageResource(R.drawable.tp_music_pause);
            if (info != null) {
                info.state = TO_PAUSE;
            }
        }

        /**
         * The selected look enables the mark and draws a coloured border of width 4 around the
         * cover. It also sets info.selected so later binds restore it.
         */
        public void updateSelectedStyle(MusicListModel.MusicInfo info) {
            imgSelected.setEnabled(true);
            imgSelected.setVisibility(View.VISIBLE);
            civCover.setBorderColor(Color.parseColor("#ffb200"));
            civCover.setBorderWidth(4);

            if (info != null) {
                info.selected = true;
            }
        }

        /**
         * Clears the border and disables the mark but leaves the mark's visibility as it is.
         */
        public void updateUnSelectedStyle(MusicListModel.MusicInfo info) {
            imgSelected.setEnabled(false);
            civCover.setBorderWidth(0);
            if (info != null) {
                info.selected = false;
            }
        }

        @Override
        public void onClick(View v) {
            // The entry is read at the holder's current position, not the one captured at bind
            // time; valid() yields null for an unbound holder.
            final MusicListModel.MusicInfo info = valid();
            if (v == imgState && info != null) {
                switch (info.state) {
                    // Downloads on demand; its FetchListenerImpl moves the row to TO_PLAY and
                    // plays it when the file did not come from cache.
                    case TO_DOWN_LOAD:
                        FileFetcher.getMusicInstance(activity).fetchFileByUrl(info.url,
                            new FetchListenerImpl(activity, info, this), true, ".mp3", null);
                        break;
                    case TO_PLAY:
                        // 将当前条目定为播放
                        MusicPlayManager.getInstance().playAudio(info.musicPath, false, getAdapterPosition());
                        break;
                    case TO_RE_PLAY:
                        // 重放
                        MusicPlayManager.getInstance().playAudio(info.musicPath, true, getAdapterPosition());
                        break;
                    case TO_PAUSE:
                        // 暂停
                        MusicPlayManager.getInstance().pause();
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * getAdapterPosition returns -1 when the holder has no current position; that value, or
         * any index past the list end, yields null.
         */
        private MusicListModel.MusicInfo valid() {
            int position = getAdapterPosition();
            if (list != null && position >= 0 && list.size() > position) {
                return list.get(position);
            }
            return null;
        }

        /**
         * Nothing changes on prepare; the row changes only when play starts.
         */
        public void audioPrepared() {

        }

        /**
         * After a pause the row enters TO_RE_PLAY, so its next tap calls playAudio with true.
         */
        public void audioPause() {
            MusicListModel.MusicInfo info = valid();
            if (info != null) {
                updateToRePlayState(info);
            }
        }

        /**
         * Takes the elapsed time from the shared manager and divides it by 1000, as binding does
         * with the duration; the fragment's runnable calls this each second.
         */
        public void updatePlayTime() {
            tvTime.setText(TimeUtils.formatDuration(MusicPlayManager.getInstance().getCurrentPosition() / 1000));
        }

        /**
         * A playing row shows the pause icon and enters TO_PAUSE, so a tap pauses it.
         */
        public void audioPlay() {
            MusicListModel.MusicInfo info = valid();
            if (info != null) {
                updateToPauseStyle(info);
            }
        }

        /**
         * Completion returns the row to TO_PLAY without playing it again.
         */
        public void audioComplete() {
            MusicListModel.MusicInfo info = valid();
            if (info != null) {
                updateToPlayStyle(info, false);
            }
        }

        /**
         * Release likewise returns the row to TO_PLAY without playing.
         */
        public void audioReleased() {
            MusicListModel.MusicInfo info = valid();
            if (info != null) {
                updateToPlayStyle(info, false);
            }
        }

        /**
         * Reset likewise returns the row to TO_PLAY without playing.
         */
        public void audioReset() {
            MusicListModel.MusicInfo info = valid();
            if (info != null) {
                updateToPlayStyle(info, false);
            }
        }

    }
}
