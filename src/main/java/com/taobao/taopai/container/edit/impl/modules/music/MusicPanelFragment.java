/*
 * Lets the user add, replace or remove background music and set the music and original-sound
 * volumes. onViewCreated takes the player, audio and video components from the module's session,
 * registers an editor listener and wires up the seek line. onActivityCreated then sets up the
 * volume bars and draws the panel for the current music. Picked music comes back through
 * onActivityResult with request code 5 and is stored with setMusic. An editor
 * "state_data_externalsource" event redraws the panel, and player events drive the seek line. The
 * listener is removed in onDestroyView, and the seek line is destroyed on commit or rollback.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.component.AudioComponent;
import com.taobao.taopai.container.edit.component.EditViewModel;
import com.taobao.taopai.container.edit.player.PlaybackViewModel;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomizerManager;

public final class MusicPanelFragment extends CustomFragment<MusicPanelModule> {
    private TextView tvAddMusic;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvDeleteMusic;
    private TextView tvChangeMusic;
    private SeekBar soundSeekBar;
    private SeekBar originalSeekbar;
    private TextView originalTextView;
    private TextView soundTextView;
    private View viewNoMusicRoot;
    private View viewWithMusicRoot;
    private SeekLineLayout mSeekLineLayout;
    private AudioComponent mAudioEditor;
    private EditViewModel mVideoEditor;
    private PlaybackViewModel mPlayerController;
    /**
     * Last audio progress seen; a drop such as 9800 followed by 120 restarts the seek line's
     * position animation. Starts at 0.
     */
    private int lastTimeMills;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_music_panel, null);
    }

    /**
     * Events arrive as strings, and unknown ones are ignored. Each branch checks mSeekLineLayout
     * because the listener is added before the seek line is looked up in onViewCreated.
     */
    private EditorListener observer = new EditorListener() {
        @Override
        public void onPlayStateChanged(String event, Object data) {
            switch (event) {
                case "state_player_play":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.setTargetPlaying(true);
                    }
                    break;
                case "state_player_pause":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.setTargetPlaying(false);
                    }
                    break;
                case "state_player_prepare":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.positionAnim();
                    }
                    break;
                case "state_player_audio_progress":
                    // The cast requires the event data to be an Integer.
                    int time = (int) data;
                    if (time < lastTimeMills) {
                        if (mSeekLineLayout != null) {
                            mSeekLineLayout.positionAnim();
                        }
                    }
                    lastTimeMills = time;
                    break;
                default:
                    break;
            }


        }

        @Override
        public void onEditorDataChanged(String type) {
            switch (type) {
                case "state_data_externalsource":
                    onAudioTrackChanged();
                    break;
            }
        }

        @Override
        public void onCommandResponse(String command, Object data) {

        }
    };
    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditorController editor = getModule().getSession();
        mPlayerController = editor.getPlayerController();

        mAudioEditor = editor.getTimelineComponent();
        mVideoEditor = editor.getVideoComponent();

        // The listener is added here and removed in onDestroyView.
        editor.addListener(observer);

        viewNoMusicRoot = view.findViewById(R.id.rl_no_music);
        viewWithMusicRoot = view.findViewById(R.id.rl_with_music);
        tvAddMusic = view.findViewById(R.id.tv_add_music);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvDeleteMusic = view.findViewById(R.id.tv_music_delete);
        tvChangeMusic = view.findViewById(R.id.tv_music_change);
        soundSeekBar = view.findViewById(R.id.seek_music_sound);
        originalSeekbar = view.findViewById(R.id.seek_original_sound);
        soundTextView = view.findViewById(R.id.text_music_sound);
        originalTextView = view.findViewById(R.id.text_original_sound);

        tvAddMusic.setOnClickListener(mClickListener);
        tvDeleteMusic.setOnClickListener(mClickListener);
        tvChangeMusic.setOnClickListener(mClickListener);

        mSeekLineLayout = view.findViewById(R.id.edit_music_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);
        // onRestart passes the type, right bound and scroll position (chosen by isEnd) to the
        // audio component and pauses. It rewinds to 0 only when the music bar is enabled, which
        // initSeekLine does only for music with a non-zero duration. It then shows both bounds as
        // time strings.
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
                        @Override
            public void onRestart(int type, boolean isEnd) {
                mAudioEditor.setAudioParams(type, mSeekLineLayout.getRightProgress(isEnd), mSeekLineLayout.getScrollPos(isEnd));
                mPlayerController.pause();
                if (soundSeekBar.isEnabled()) {
                    mPlayerController.seekTo(0);
                }

                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress(isEnd)));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress(isEnd)));
            }

            @Override
            public void onSeek(int type) {
                // Dragging resumes playback and refreshes both time labels from the seek line's
                // current bounds.
                mPlayerController.play();
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }

            @Override
            public void onRangeChanged(long duration) {

            }
        });

        // Optional background override: the key names a color resource found through
        // CustomizerManager, and a result of Integer.MIN_VALUE leaves the layout's color.
        if (getArguments() != null) {
            String key = getArguments().getString("key_module_bgcolor");
            if (null != key && !"".equals(key)) {
                int resourceId = CustomizerManager.getInstance().getResourceId(key);
                if (resourceId != Integer.MIN_VALUE) {
                    view.setBackgroundColor(ContextCompat.getColor(getContext(), resourceId));
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With music present, the original-sound bar is disabled and zeroed; otherwise it shows
        // the 0..1 volume as 0..100 (0.8 becomes 80). The listeners are attached afterwards, so
        // this setProgress does not write back. The later onAudioTrackChanged does pass through
        // the music bar's listener.
        if (!mAudioEditor.isMusicMissing()) {
            originalEnable(false);
            originalSeekbar.setProgress(0);
        } else {
            originalSeekbar.setProgress((int) (mAudioEditor.getOriginalVolume() * 100));
        }
        initVolumeSeekBar();
        onAudioTrackChanged();

    }

    /**
     * Both bars map progress 0..100 to a volume of progress/100 (35 gives 0.35), and they fire for
     * changes made in code as well as drags, since fromUser is ignored.
     */
    private void initVolumeSeekBar() {
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mAudioEditor.setVolume((float) progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        originalSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mAudioEditor.setOriginalVolume((float) progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Order matters: initSeekLine sets the seek line's left bound, which doUpdateSelection reads
     * for the labels.
     */
    private void onAudioTrackChanged() {
        boolean isListEmpty = mAudioEditor.isMusicMissing();
        viewNoMusicRoot.setVisibility(isListEmpty ? View.VISIBLE : View.GONE);
        viewWithMusicRoot.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
        initSeekLine();
        doUpdateSelection();
    }


    /**
     * With no music or a zero duration, the music bar is disabled and zeroed, the end label is
     * hidden, and the seek line is set up empty over the maximum duration in ms (15 s gives
     * 15000). Otherwise it takes the music's duration and its stored in, out and scroll values.
     */
    private void initSeekLine() {
        TaopaiParams params = getModule().getParams();
        MusicInfo selectMusicInfo = mAudioEditor.getMusic();
        if (null == selectMusicInfo || selectMusicInfo.duration == 0) {
            musicEnable(false);
            soundSeekBar.setProgress(0);
            tvEndTime.setVisibility(View.GONE);
            mSeekLineLayout.initData(null, 0, params.getMaxDurationS() * 1000, 0, 0, 0, false);
            return;
        }
        musicEnable(true);
        tvEndTime.setVisibility(View.VISIBLE);
        soundSeekBar.setProgress((int) (mAudioEditor.getVolume() * 100));
        mSeekLineLayout.initData(null, selectMusicInfo.duration, params.getMaxDurationS() * 1000, selectMusicInfo.musicAttr.in, selectMusicInfo.musicAttr.out, selectMusicInfo.musicAttr.scroll, false);
    }

    /**
     * The end label is the start plus the whole video duration, not the seek line's right bound: a
     * 2000 ms start with a 10000 ms video shows the time for 12000 ms.
     */
    private void doUpdateSelection() {
        long videoDuration = mVideoEditor.getDuration();
        long leftProgress = mSeekLineLayout.getLeftProgress();
        tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(leftProgress));
        tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(leftProgress + videoDuration));
    }

    private void musicEnable(boolean enable) {
        soundSeekBar.setEnabled(enable);
        soundTextView.setEnabled(enable);
    }

    private void originalEnable(boolean enable) {
        originalSeekbar.setEnabled(enable);
        originalTextView.setEnabled(enable);
    }

    /**
     * Does nothing when detached. Opens the music route with the params under "taopai_enter_param"
     * and request code 5, which onActivityResult matches; isSelected only decides which click is
     * logged.
     */
    private void gotoSelectMusicActivity(boolean isSelected) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        TaopaiParams params = getModule().getParams();
        bundle.putSerializable("taopai_enter_param", params);
        RouterHolder.getRouter(activity).startFragment(this, RouteConstants.musicUrl, bundle, 5);
        if (isSelected) {
            TPUTUtil.trackReplaceMusicClick();
        } else {
            TPUTUtil.trackMusicAddClick();
        }
    }
        /**
         * Reads the current music before clearing it so its id can be logged; getMusic() must be
         * non-null here because musicId is read.
         */
        private void deleteMusic() {
        MusicInfo musicInfo = mAudioEditor.getMusic();
        TPUTUtil.trackMusicDelete(musicInfo.musicId);
        TPUTUtil.PreviewTracker.trackMusicDeleteClick(getModule().getParams(), musicInfo.musicId);
        mAudioEditor.setMusic(null);
    }

    /**
     * Only code 5, the one used by gotoSelectMusicActivity, is handled here; other codes go to the
     * superclass.
     */
    @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // select music
            case 5:
                onSelectMusicResult(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Ignores cancelled results and null intents. An OK result without a "music_info" extra still
     * calls setMusic(null), which clears the music.
     */
    private void onSelectMusicResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            MusicInfo selectMusic = (MusicInfo) data.getSerializableExtra("music_info");
            mAudioEditor.setMusic(selectMusic);
            if (selectMusic != null) {
                // 选了音乐,上报埋点
                TPUTUtil.trackMusicSelected(selectMusic);
            }
        }
    }
    /**
     * Dispatches on view id; add and change both open the picker and differ only in what is
     * logged.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_add_music) {
                gotoSelectMusicActivity(false);
                TPUTUtil.PreviewTracker.trackMusicAddClick(getModule().getParams());
            } else if (id == R.id.tv_music_change) {
                gotoSelectMusicActivity(true);
                TPUTUtil.PreviewTracker.trackReplaceMusicClick(getModule().getParams());
            }else if (id == R.id.tv_music_delete) {
                deleteMusic();

            }
        }
    };

    /**
     * Removes the listener added in onViewCreated so editor events stop reaching views that are
     * being torn down.
     */
    @Override
    public void onDestroyView() {
        getModule().getSession().removeListener(observer);
        super.onDestroyView();
    }

    /**
     * Commit and rollback both end by destroying the seek line, whichever way the panel closes.
     */
    @Override
    public void rollback() {
        super.rollback();
        mSeekLineLayout.destroy();
    }

    @Override
    public void commit() {
        super.commit();
        mSeekLineLayout.destroy();
    }

}
