/*
 * Drives the background-music tab of the editor: it switches between a no-music panel and a
 * with-music panel, lets the user pick, replace or delete a track, and edits the music range on a
 * SeekLineLayout. State comes from the EditorModel obtained in onActivityCreated; model callbacks
 * (onAudioTrackChanged, onTimelineChanged) rebuild the seek line from the main audio track, while
 * seek-line callbacks write the chosen range back to the model and restart playback. Views are
 * bound in onCreateView and the model only in onActivityCreated, so the listeners that touch the
 * model are attached after both.
 */
package com.taobao.taopai.business.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.DateUtil;
import com.taobao.taopai.media.MediaComponent;
import com.taobao.tixel.api.recorder.MediaExportSession;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.AudioTrack;

/**
 *  编辑音乐界面
 */
public class EditMusicFragment extends TPEditFeatureBaseFragment implements View.OnClickListener {

    /**
     * Request code for the music picker; its result is handled in onSelectMusicResult.
     */
    private static final int REQUEST_CODE_SELECT_MUSIC = 0x05;

    private TextView tvAddMusic;
    private TextView tvStartTime, tvEndTime;
    private TextView tvDeleteMusic, tvChangeMusic;
    private SeekBar soundSeekBar, originalSeekbar;
    private TextView soundTextView, originalTextView;
    private SeekLineLayout mSeekLineLayout;

    /**
     * The host activity cast to FastCutHeaderConfig in onActivityCreated; the activity must
     * implement that type or the cast throws.
     */
    private FastCutHeaderConfig editor;
    private EditorModel model;

    private View viewNoMusicRoot;
    private View viewWithMusicRoot;
    @Override
    public void onAudioTrackChanged() {
        // Shows exactly one of the two panels depending on whether the model has audio, then
        // re-reads the track into the seek line and refreshes the start and end labels.
        viewNoMusicRoot.setVisibility(model.hasAudio() ? View.GONE : View.VISIBLE);
        viewWithMusicRoot.setVisibility(model.hasAudio() ? View.VISIBLE : View.GONE);

        initSeekLine();
        doUpdateSelection();
    }

    @Override
    public void onTimelineChanged() {
        initSeekLine();
    }

    /**
     * Last value read from track 1 of the player, kept between onTimeChanged calls for comparison.
     */
    int lastTimeMills;

    @Override
    public void onTimeChanged(MediaComponent player, long posMillis) {
        super.onTimeChanged(player, posMillis);

        // When the value from getTrackLength(1) falls below the one seen on the previous call, the
        // seek line position animation is restarted; for example 9000 followed by 300 triggers it,
        // while 300 followed by 600 does not.
        int duration = ((MediaExportSession) player).getTrackLength(1);
        if (duration < lastTimeMills){
            if (mSeekLineLayout != null){
                mSeekLineLayout.positionAnim();
            }
        }

        lastTimeMills = duration;
    }

    @Override
    public void onPlayerStateChange(MediaComponent player) {
        // Only the ready state counts as playing for the seek line; every other state marks it as
        // not playing.
        if (player.isReady()) {
            mSeekLineLayout.setTargetPlaying(true);
        } else {
            mSeekLineLayout.setTargetPlaying(false);
        }
    }

    @Override
    public void onPrimaryCompletion() {
        super.onPrimaryCompletion();
        if (mSeekLineLayout != null) {
            mSeekLineLayout.positionAnim();
        }
    }

    private TaopaiParams mParams;
    /**
     * Factory that stores the params in the arguments bundle under the key onCreate reads them
     * from, so they survive fragment re-creation.
     */
    public static EditMusicFragment newInstance(TaopaiParams params) {
        Bundle args = new Bundle();
        args.putSerializable("taopai_enter_param", params);
        EditMusicFragment fragment = new EditMusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mParams supplies the maximum duration used by initSeekLine.
        mParams = (TaopaiParams) getArguments().getSerializable("taopai_enter_param");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getContext().getSystemService(Context.AUDIO_SERVICE);
        View view = inflater.inflate(R.layout.tp_edit_music_fragment, container, false);

        viewNoMusicRoot = view.findViewById(R.id.rl_no_music);
        viewWithMusicRoot= view.findViewById(R.id.rl_with_music);

        tvAddMusic = (TextView) view.findViewById(R.id.tv_add_music);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvDeleteMusic = view.findViewById(R.id.tv_music_delete);
        tvChangeMusic = view.findViewById(R.id.tv_music_change);
        soundSeekBar = (SeekBar) view.findViewById(R.id.seek_music_sound);
        originalSeekbar = (SeekBar) view.findViewById(R.id.seek_original_sound);
        soundTextView = (TextView) view.findViewById(R.id.text_music_sound);
        originalTextView = (TextView) view.findViewById(R.id.text_original_sound);

        tvAddMusic.setOnClickListener(this);
        tvDeleteMusic.setOnClickListener(this);
        tvChangeMusic.setOnClickListener(this);

        mSeekLineLayout = (SeekLineLayout) view.findViewById(R.id.edit_music_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);
        // The seek line reports drags through onSeek and the end of a drag through onRestart.
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void onSeek(int progress) {
                // Playback is paused while dragging, and the labels follow the current left and
                // right handles.
                model.getPlaybackController().pause();
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }

            @Override
            public void onRestart(int leftProgress, boolean isleft) {
                // Writes the new range and scroll position for the dragged side into the model,
                // then resumes playback; when the music bar is enabled (non-zero music duration)
                // playback also restarts from second 0.
                model.setAudioParams(leftProgress, mSeekLineLayout.getRightProgress(isleft), mSeekLineLayout.getScrollPos(isleft));
                model.getPlaybackController().play();
                if (soundSeekBar.isEnabled()) {
                    model.getPlaybackController().seekSeconds(0);
                }
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress(isleft)));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress(isleft)));
            }

            @Override
            public void onRangeChanged(long duration) {
            }
        });

        return view;
    }



    /**
     * Slider progress is divided by 100, so a progress of 50 sets 0.5; the music bar feeds
     * setSpeed and the original-sound bar feeds setVolume.
     */
    private void initVolumeSeekBar() {
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                model.setSpeed(progress / 100f);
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
                model.setVolume(progress / 100f);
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
     * Builds the seek line from the main audio track: the metadata duration is treated as seconds
     * and scaled to milliseconds, e.g. 12.5 gives 12500; when it is 0 the track's own duration in
     * milliseconds is used instead.
     */
    private void initSeekLine() {
        AudioTrack audioTrack = model.getMainAudioTrack();
        TrackMetadata1 trackMetadata = ProjectEditUtils.getTrackMetadata((Track) audioTrack);

        long effectDuration;
        if (trackMetadata.duration == 0){
            effectDuration = (long) ProjectEditUtils.getTrackDurationMillis((Track) audioTrack);
        }else {
            effectDuration = (long) (trackMetadata.duration*1000);
        }

        // A zero effective duration disables the music controls, resets the bar and hides the end
        // label; otherwise the bar shows the model value times 100.
        if (effectDuration == 0) {
            musicEnable(false);
            soundSeekBar.setProgress(0);
            tvEndTime.setVisibility(View.GONE);
        } else {
            musicEnable(true);
            tvEndTime.setVisibility(View.VISIBLE);
            soundSeekBar.setProgress((int)(model.getSpeed() * 100f));
        }

        int scrollPos = ProjectEditUtils.getMusicScrollMillis(audioTrack);
        int rangeStart = ProjectEditUtils.getMusicRangeStartMillis(audioTrack);
        int rangeEnd = ProjectEditUtils.getMusicRangeEndMillis(audioTrack);
        // The maximum length comes from the entry params in seconds, converted to milliseconds;
        // range start, end and scroll position are read back from the track so the handles
        // reappear where they were last saved.
        mSeekLineLayout.initData(null, effectDuration, mParams.getMaxDurationS()*1000, rangeStart, rangeEnd, scrollPos, false);
    }

    private void musicEnable(boolean enable) {
        soundSeekBar.setEnabled(enable);
        soundTextView.setEnabled(enable);
    }

    private void originalEnable(boolean enable) {
        originalSeekbar.setEnabled(enable);
        originalTextView.setEnabled(enable);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        model = getModel();
        editor = (FastCutHeaderConfig)getActivity();
        // The original-sound bar is disabled and zeroed when the model is not locked; otherwise it
        // shows the stored volume, e.g. 0.8 becomes 80.
        if (model != null && !model.isLocked()){
            originalEnable(false);
            originalSeekbar.setProgress(0);
        }else {
            originalSeekbar.setProgress((int)(model.getVolume() * 100));
        }

        // Listeners are attached after the initial progress above is set, so that setProgress does
        // not write back into the model; onAudioTrackChanged then draws the initial panel and seek
        // line.
        initVolumeSeekBar();
        onAudioTrackChanged();
    }

    @Override
    void utTabVisible() {
        TPUTUtil.trackMusicClick();
    }

    /**
     * Does nothing once the fragment is detached; otherwise opens the music picker through the
     * router with this fragment's arguments, tagged "musicChoose", so the result returns under
     * REQUEST_CODE_SELECT_MUSIC. withTitle separates replace (true) from add (false) for tracking
     * only.
     */
    private void gotoSelectMusicActivity(boolean withTitle) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        RouterHolder.getRouter(activity)
                .startFragmentWithTag(this, RouteConstants.musicUrl, getArguments(),
                        REQUEST_CODE_SELECT_MUSIC, "musicChoose");

        if (withTitle){
            TPUTUtil.trackReplaceMusicClick();
        }else {
            TPUTUtil.trackMusicAddClick();
        }
    }

    /**
     * Records the current track for tracking before refreshProject, which is the only step here
     * that changes the model.
     */
    private void deleteMusic() {
        TPUTUtil.trackMusicDelete(model.getMainAudioTrack());
        model.refreshProject();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_MUSIC:
                onSelectMusicResult(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Cancelled or empty results are ignored; a null music_info extra is still passed to setMusic,
     * but only a non-null one is tracked.
     */
    private void onSelectMusicResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (null == data) {
            return;
        }
        MusicInfo musicInfo = (MusicInfo)data.
                getSerializableExtra("music_info");

        model.setMusic(musicInfo);
        if (musicInfo != null){
            TPUTUtil.trackMusicSelected(musicInfo);
        }
    }

    private void doUpdateSelection() {
        // The end label is the playback duration plus the left handle position, e.g. start 2000
        // and duration 15000 give an end of 17000, both formatted by formatElapsedCentiseconds.
        int duration = model.getPlaybackController().getDurationMillis();
        int start = (int) mSeekLineLayout.getLeftProgress();
        tvStartTime.setText(DateUtil.formatElapsedCentiseconds(start));
        tvEndTime.setText(DateUtil.formatElapsedCentiseconds(duration + start));
    }


    @Override
    public void onClick(View v) {
        // Add and change both open the picker and differ only in the tracked event; delete acts at
        // once without confirmation.
        int id = v.getId();
        if (id == R.id.tv_add_music) {
            gotoSelectMusicActivity(false);
        } else if (id == R.id.tv_music_change) {
            gotoSelectMusicActivity(true);
        } else if (id == R.id.tv_music_delete) {
            deleteMusic();
        }
    }

}
