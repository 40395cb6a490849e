/*
 * Shows a bottom-anchored dialog for picking, trimming and previewing a background music track.
 * The arguments supply the starting MusicInfo and TaopaiParams, and initData shows either the
 * add-music panel or the trimming panel depending on whether a track is held. Picking a track,
 * from the arguments or from the picker activity's result, sets up the SeekLineLayout range and a
 * new SimpleMusicPlayer, and the seek callbacks pause, seek and restart playback. Selections,
 * removals and confirmations go through saveMusicInfo to the registered TPMusicCallback, and
 * onDestroyView sends the final state once more.
 */
package com.taobao.taopai.business.module.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music.player.PlayerCallback;
import com.taobao.taopai.business.music.player.SimpleMusicPlayer;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.ut.VideoRecordingTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TPMusicDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Argument key for the initial MusicInfo, read in onCreate.
     */
    public static String TP_MUSIC_MUSIC_INFO = "music_info";
    public static String TP_MUSIC_STARTMS_ID = "tp_music_startms_id";

    private TextView mDealMusicBackTextView;
    private TextView mDealMusicConfimTextView;
    private TextView mDealMusicStarttimeTipTextView;
    private TextView mDealMusicEndtimeTipTextView;
    private SeekLineLayout mSeekLineLayout;
    private RelativeLayout mDealMusicLayout;
    private RelativeLayout mAddMusicLayout;
    private TextView mAddMusicTextView;
    private TextView mMusicTitleTextView;

    /**
     * Null means no track is held, and initData shows the add-music panel in that case; the back
     * click and the picker result replace it.
     */
    private MusicInfo musicInfo;
    /**
     * Null until a track is first selected; initMusicAndWave rebuilds it for each track.
     */
    private SimpleMusicPlayer musicPlayer;

    /**
     * The value "no_category" stops musicSelected from saving automatically; a picker result
     * overwrites this field.
     */
    private String categoryName = "";
    private TaopaiParams params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Taopai_Dialog_Bottom_Translucent);
        // getArguments() must be non-null here; params is needed later by initMusicAndWave for the
        // maximum duration and by addMusic for the picker.
        musicInfo = (MusicInfo) getArguments().getSerializable(TP_MUSIC_MUSIC_INFO);
        params = (TaopaiParams) getArguments().getSerializable("taopai_enter_param");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so it is sized here to full width and a fixed
        // height taken from a dimension resource, anchored at the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = getResources().getDimensionPixelSize(R.dimen.taopai_music_dialog_height);
        window.setAttributes(wl);
    }

    public void setCategoryName(String name) {
        categoryName = name;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside dismisses the dialog, and onDestroyView then saves the current state.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // 背景不变暗
        wl.dimAmount = 0.0f;
        window.setAttributes(wl);
        // Android requires requestFeature before any content is set on the window, so it is called
        // while the dialog is being created.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.taopai_dialog_fragment_music, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDealMusicBackTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_back_textview);
        mDealMusicConfimTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_confim_textview);
        mDealMusicStarttimeTipTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_starttime_tip_textview);
        mDealMusicEndtimeTipTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_endtime_tip_textview);
        mDealMusicBackTextView.setOnClickListener(this);
        mDealMusicConfimTextView.setOnClickListener(this);

        View changeMusicTextView = view.findViewById(R.id.fragment_changemusic_textview);
        changeMusicTextView.setOnClickListener(this);

        mSeekLineLayout = (SeekLineLayout) view.findViewById(R.id.music_edit_seeklinelayout);
        mDealMusicLayout = (RelativeLayout) view.findViewById(R.id.fragment_dealmusic_layout);
        mAddMusicLayout = (RelativeLayout) view.findViewById(R.id.fragment_addmusic_layout);
        mAddMusicTextView = (TextView) view.findViewById(R.id.fragment_addmusic_textview);
        mAddMusicTextView.setOnClickListener(this);
        mMusicTitleTextView = (TextView) view.findViewById(R.id.fragment_dealmusic_title);
        // initData must run after every view lookup above, because it touches the layouts, the
        // title and the seek line.
        initData();
    }

    private void initData() {
        if (null != musicInfo) {
            // Runs before the panels are switched; it builds the player and the seek range and may
            // save the full-length track.
            musicSelected(musicInfo, categoryName);
            mDealMusicLayout.setVisibility(View.VISIBLE);
            mAddMusicLayout.setVisibility(View.GONE);
            String musicName = "";
            if (null != musicInfo.name) {
                musicName = musicInfo.name;
            }
            // A null name shows an empty title after the prefix.
            mMusicTitleTextView.setText("当前音乐：" + musicName);
        } else {
            mDealMusicLayout.setVisibility(View.GONE);
            mAddMusicLayout.setVisibility(View.VISIBLE);
            mMusicTitleTextView.setText("音乐");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayer == null) {
            return;
        }
        // resumeShouldPlay is set in onPause only when the player was playing, so onResume
        // restarts only a track that was audible.
        if (resumeShouldPlay) {
            musicPlayer.start();
        }
    }

    boolean resumeShouldPlay = false;

    @Override
    public void onPause() {
        super.onPause();
        if (musicPlayer == null) {
            return;
        }
        if (musicPlayer.isPlaying()) {
            resumeShouldPlay = true;
        }
        // Pausing is harmless when already paused, and it keeps playback silent while the dialog
        // is hidden.
        musicPlayer.pause();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fragment_dealmusic_back_textview) {
            // Back and confirm sit in the trimming panel, which is shown only while a track is
            // held, so musicInfo and musicPlayer are set here; clearing the track switches back to
            // the add panel and tells the callback the music was removed.
            this.musicInfo = null;
            initData();
            musicPlayer.reset();
            saveMusicInfo(null, null, 0f, 0f, 0f);
        } else if (id == R.id.fragment_dealmusic_confim_textview) {
            VideoRecordingTracker.TRACKER.trackUseMusic(musicInfo.musicId, categoryName);
            // Saves the current trim bounds and scroll position with a null category.
            saveMusicInfo(musicInfo, null, mSeekLineLayout.getLeftProgress(), mSeekLineLayout.getRightProgress(), mSeekLineLayout.getScrollPos());
            // dismissAllowingStateLoss does not throw when the host state was already saved;
            // onDestroyView then saves the same values again.
            dismissAllowingStateLoss();
        } else if (id == R.id.fragment_changemusic_textview || id == R.id.fragment_addmusic_textview) {
            //选择音乐
            addMusic();
            VideoRecordingTracker.TRACKER.trackMusicEditClick(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks this.categoryName, not the parameter; after a picker result the field already holds
     * the returned name, so a "no_category" result skips the automatic save of the range from 0 to
     * the full duration.
     */
    public void musicSelected(MusicInfo musicInfo, String categoryName) {
        this.musicInfo = musicInfo;
        initMusicAndWave(musicInfo);
        if (!TextUtils.equals(this.categoryName, "no_category")) {
            this.saveMusicInfo(musicInfo,categoryName,0.f,musicInfo.duration,0.f);
        }
    }

    /**
     * Sends player events to the seek line, guarding against the view not existing yet.
     */
    private class MusicPlayerListener implements PlayerCallback {
        @Override
        public void onStart(int messageID) {
            if (mSeekLineLayout != null) {
                mSeekLineLayout.setTargetPlaying(true);
            }
        }

        @Override
        public void onStop(int messageID) {
        }

        @Override
        public void onPrepared(int messageID) {
            musicPlayer.getDurationSeconds();
        }

        @Override
        public void onProgress(int messageID, long now) {
            if (mSeekLineLayout != null) {
                // The cast binds before the division, so now is truncated to int and then divided:
                // 65432 becomes 65.
                mSeekLineLayout.updateCurrentTimeMillis((int) now / 1000);
            }
        }
    }

    private void initMusicAndWave(MusicInfo mMusicInfo) {
        // A track with no attributes gets in, out and scroll of zero, and these are passed to the
        // seek line's initData just below.
        if (null == mMusicInfo.musicAttr) {
            mMusicInfo.musicAttr = new MusicInfo.MusicAttr();
            mMusicInfo.musicAttr.in = 0;
            mMusicInfo.musicAttr.out = 0;
            mMusicInfo.musicAttr.scroll = 0;
        }

        // 初始化剪裁参数
        mSeekLineLayout.initData(null, mMusicInfo.duration,
                params.getMaxDurationS() * 1000, mMusicInfo.musicAttr.in, mMusicInfo.musicAttr.out, mMusicInfo.musicAttr.scroll, false);

        // onSeek pauses and refreshes the start and end labels while dragging; onRestart seeks the
        // player to the callback's value and resumes.
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void onSeek(int percentage) {
                musicPlayer.pause();
                mDealMusicStarttimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                mDealMusicEndtimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }

            @Override
            public void onRestart(int percentage, boolean isLeft) {
                musicPlayer.seekTo(percentage);
                musicPlayer.start();
                mDealMusicStarttimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getLeftProgress(isLeft)));
                mDealMusicEndtimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getRightProgress(isLeft)));
            }

            @Override
            public void onRangeChanged(long rangeMs) {

            }
        });

        // The previous track's player is released first so that switching tracks does not leave
        // two players alive.
        if (null != musicPlayer) {
            musicPlayer.release();
            musicPlayer = null;
        }
        musicPlayer = new SimpleMusicPlayer(new MusicPlayerListener());
        musicPlayer.setAutoStart(false);
        musicPlayer.play(mMusicInfo.filePath, true);
    }

    /**
     * Returns "00:00" for null or zero; otherwise formats the milliseconds as mm:ss, so 75000
     * gives "01:15", and because hours are dropped, 3675000 also gives "01:15".
     */
    public static String formatMiliLongToString(Long miliLong) {
        if (null == miliLong || 0L == miliLong) {
            return "00:00";
        }
        Date date = new Date(miliLong);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // Any whole-hour zone offset changes only the hour field, so minutes and seconds are the
        // same under any such zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        return sdf.format(date);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports the final trim state, or null if no track is held, before the player is stopped
        // and released.
        if(null != mTPMusicInterface){
            if(null != musicInfo){
                saveMusicInfo(musicInfo, null, mSeekLineLayout.getLeftProgress(), mSeekLineLayout.getRightProgress(), mSeekLineLayout.getScrollPos());
            } else {
                saveMusicInfo(null, null, 0f, 0f, 0f);
            }
        }

        if (null == musicPlayer) {
            return;
        }
        if (musicPlayer.isPlaying()) {
            musicPlayer.stop();
        }
        musicPlayer.release();
    }

    private void addMusic() {
        //选择音乐
        Intent intent = new Intent(getContext(), TPSelectMusicActivity.class);
        intent.putExtra("taopai_enter_param", params);

        // The call is made on the fragment, so the picker's result returns to this fragment's
        // onActivityResult under SELECT_MUSIC_CODE.
        startActivityForResult(intent, SELECT_MUSIC_CODE);
    }

    private final static int SELECT_MUSIC_CODE = 0x005;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored whatever its code.
        if (data == null){
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_MUSIC_CODE:
                    // The key "music_info" is the same string as TP_MUSIC_MUSIC_INFO; the category
                    // is stored before initData so musicSelected sees the new name.
                    musicInfo = (MusicInfo) data.getSerializableExtra("music_info");
                    categoryName = data.getStringExtra("selected_category_name");
                    initData();
                    break;
            }
        }
    }

    /**
     * 保存音乐(设置出参)
     */
    private void saveMusicInfo(MusicInfo musicInfo, String category_name, float startProgress, float endProgress, float scroll) {
        // With no callback registered, nothing is reported and the MusicInfo's musicAttr is left
        // unchanged.
        if (null == mTPMusicInterface) {
            return;
        }
        if(null != musicInfo){
            // The float bounds are truncated to long, so 12345.9 becomes 12345; the new attributes
            // are written onto the passed MusicInfo, so initMusicAndWave reuses the trim if that
            // object is selected again.
            MusicInfo.MusicAttr musicAttr = new MusicInfo.MusicAttr();
            musicAttr.in = (long)startProgress;
            musicAttr.out = (long)endProgress;
            musicAttr.scroll = (long)scroll;

            musicInfo.musicAttr = musicAttr;
        }

        mTPMusicInterface.save(musicInfo, category_name);
    }

    /**
     * Must be registered before the view is created, or the automatic save made by initData is
     * dropped.
     */
    TPMusicCallback mTPMusicInterface;
    public void registerTpMusicFragment(TPMusicCallback tpMusicFragment) {
        this.mTPMusicInterface = tpMusicFragment;
    }
    /**
     * Receives a null MusicInfo when the music is removed; the category is non-null only for saves
     * made from musicSelected.
     */
    public interface TPMusicCallback {
        void save(MusicInfo musicInfo, String category_name);
    }
}
