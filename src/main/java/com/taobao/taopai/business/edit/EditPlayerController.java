/*
 * Runs the edit preview with two looping players: one for the project's main video track and one
 * for its background music, kept in step with each other and with the CameraStage timeline. The
 * video player leads: its progress goes to the stage as a nanosecond timestamp, and its seeks and
 * completion reposition the music through seekAudio. A project arrives through setProject or
 * attachTrack, which load the audio track at once and the video track on a thread pool, passing
 * the result to onTrackLoaded on the main thread. seekTo reads a change bit mask and reloads only
 * the affected tracks.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaComponent;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.mediafw.AudioNodeFactory;
import com.taobao.taopai.mediafw.impl.TimedStream;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.ErrorReporters;
import com.taobao.taopai.stage.CameraStage;
import com.taobao.taopai.stage.StageSession;
import com.taobao.tixel.api.recorder.MediaExportSession;
import com.taobao.tixel.concurrent.Executors2;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRange;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.TrackFinder;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public class EditPlayerController extends MediaExportSession implements SurfaceHolder.Callback {
    private final SimpleMediaPlayer videoPlayer;

    private final SimpleMediaPlayer audioPlayer;

    private DefaultProject project;


    /**
     * The video track load still in flight. Holding it lets a newer load dispose of it, so a slow
     * earlier result cannot overwrite a later track.
     */
    private io.reactivex.disposables.Disposable pendingTrackSubscription;

    /**
     * In point of the loaded video track in milliseconds. It stays Integer.MAX_VALUE until a track
     * has loaded, which makes seekAudio fall back to the audio track's own range start.
     */
    private int trackInPointMs = Integer.MAX_VALUE;

    private final ErrorReporter logger = ErrorReporters.getDefault();
    private final StageSession stage;
    private CameraStage timeline;

    /**
     * Registers as a callback on the stage's SurfaceHolder so the video player's output surface
     * follows that surface's lifetime.
     */
    public EditPlayerController(Context context, Handler handler, StageSession stage) {
        this.stage = stage;
        this.timeline = stage.getEffect(CameraStage.class);
        this.timeline.getSurfaceHolder().addCallback(this);

        videoPlayer = new SimpleMediaPlayer();
        videoPlayer.setSurfaceRequired(true);
        videoPlayer.setLooping(true);

        audioPlayer = new SimpleMediaPlayer();
        audioPlayer.setLooping(true);

        // Only the video player reports progress and completion. The audio player's sole listener
        // is its state listener, used to resync it.
        videoPlayer.setCompletionListener((MediaComponent component)->this.onPlaybackCompleted(component));
        videoPlayer.setProgressListener((MediaComponent component, int timeMs)->this.onPlaybackTimeChanged(component, timeMs));
        videoPlayer.setStateListener((MediaComponent component, int width, int height)->this.onVideoSizeChanged(component, width, height));

        audioPlayer.setStateListener((MediaComponent component, int num, int den)->this.onPlaybackProgress(component, num, den));
    }

    /**
     * Passes the new size on, then mutes the music while the video component reports ready and
     * unmutes it otherwise.
     */
    private void onVideoSizeChanged(MediaComponent component, int width, int height) {
        notifyStateChanged(width, height);

        if (component.isReady()) {
            audioPlayer.setMuted(true);
        } else {
            audioPlayer.setMuted(false);
        }
    }

    private void onPlaybackTimeChanged(MediaComponent component, int timeMs) {

        notifyProgress(timeMs);

        // The stage takes nanoseconds, so 40 ms becomes 40,000,000 ns.
        this.timeline.postTimestamp(TimeUnit.MILLISECONDS.toNanos(timeMs));
    }

    private void onPlaybackCompleted(MediaComponent component) {
        notifyCompletion();
        // Rewinds the music to the position that matches video time 0, i.e. the in point wrapped
        // by the audio length.
        seekAudio(0);

        this.timeline.postTimestamp(0L);
    }

    private void onPlaybackProgress(MediaComponent component, int currentPosition, int bufferedPosition) {
        // When the audio player reports a state change while not ready, it is moved to the video's
        // current position so the two players realign.
        if (!audioPlayer.isReady()) {
            seekAudio(videoPlayer.getCurrentPosition());
        }
    }

    @Override
    public void prepare() {
        // Both players start paused; flush unpauses them.
        setPaused(true);
    }

    @Override
    public void begin() {
        // begin unmutes playback first (cancel calls setMuted(false)) and then starts the stage.
        // finish does the reverse: it stops the stage, then mutes through reset.
        cancel();
        stage.start();
    }

    @Override
    public void finish() {
        stage.stop();
        reset();
    }

    @Override
    public void flush() {
        setPaused(false);
    }

    @Override
    public void setProject(@NonNull Project project) {
        // Only DefaultProject is accepted; any other Project implementation throws
        // ClassCastException here.
        DefaultProject p = (DefaultProject) project;

        loadProject(p, p.getSnapshotVideoTrack());
    }

    @Override
    public void attachTrack(@NonNull Project project, @NonNull VideoTrack videoTrack) {
        // A null track leaves the current project and players untouched.
        if (videoTrack == null) {
            return;
        }
        Single<VideoTrack> publisher = Single.just(videoTrack);
        loadProject(project, publisher);
    }

    private void loadProject(Project project, Single<VideoTrack> publisher) {
        // Stored before the reloads below, because reloadAudioTrack and seekAudio read this field.
        this.project = (DefaultProject) project;
        stage.resize(project.getWidth(), project.getHeight());

        if (project != null) {
            // -1 has every bit set in the int that seekTo otherwise passes as a change mask.
            stage.onProjectChanged(project, -1);
        }

        // Audio is configured synchronously; the video track follows when the publisher emits.
        reloadAudioTrack();
        subscribeTrack(publisher);
    }

    /**
     * Which audio track the music comes from; -1 until selectTrack2 sets it. getStatus reports it,
     * and seekAudio and reloadAudioTrack pass it to TrackFinder.
     */
    private int audioTrackIndex = -1;

    @Override
    public void selectTrack2(int index) {
        // Does not reload audio; the new index takes effect at the next reloadAudioTrack or
        // seekAudio.
        this.audioTrackIndex = index;
        stage.setLayer(index);
    }

    @Override
    public int getStatus() {
        return audioTrackIndex;
    }

    @Override
    public void cancel() {
        setMuted(false);
    }

    @Override
    public void reset() {
        setMuted(true);
    }

    /**
     * 视频主轴的 seek 会带动配乐到相应的位置.
     */
    @Override
    public boolean selectTrack(int timeMs) {
        // The music is repositioned only when the video seek succeeds; otherwise both players keep
        // their positions.
        if (videoPlayer.selectTrack(timeMs)) {
            seekAudio(timeMs);
            return true;
        }
        return false;
    }

    /**
     * Maps a video position to a music position by adding the in point and wrapping by the audio
     * player's getLatency value as the loop length. It returns without seeking when there is no
     * project, no non-empty audio track, or a length that is not positive.
     */
    private void seekAudio(int currenPositionMs) {
        final DefaultProject project = this.project;
        if (project == null) {
            return;
        }
        final AudioTrack audioTrack = TrackFinder.findNonEmptyAudioTrack(project, audioTrackIndex);
        if (audioTrack == null) {
            return;
        }
        int length = audioPlayer.getLatency();
        if (length <= 0) {
            TixelLog.warnFormat("CompositingPlayer", "audio player not ready");
            return;
        }
        int inPoint = Integer.MAX_VALUE == trackInPointMs ? computeStartOffsetMs(audioTrack) : trackInPointMs;
        // Example: position 12000 with in point 1500 and length 10000 gives (12000 + 1500) % 10000
        // = 3500.
        int audioPos = (currenPositionMs + inPoint) % length;
        audioPlayer.selectTrack(audioPos);
    }

    @Override
    public void close() {
        // Both players are released before the stage is closed.
        videoPlayer.release2();
        audioPlayer.release2();
        stage.close();
    }

    @Override
    public void seekTo(int what) {

        final DefaultProject project = this.project;
        if (project == null) {
            return;
        }

        // If any bit in this mask is set, the change is forwarded to the stage before any track is
        // reloaded.
        if ((what & 0x75cf) != 0) {
            stage.onProjectChanged(project, what);
        }

        // Bit 0x200 or bit 0x20 reloads the video track, and bit 0x10 reloads the music.
        if ((what & 0x200) != 0) {
            reloadVideoTrack();
        }
        if ((what & 0x20) != 0) {
            reloadVideoTrack();
        }
        if ((what & 0x10) != 0) {
            reloadAudioTrack();
        }

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Hands each new surface to the video player.
        videoPlayer.setOutputSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the output so the player no longer holds the destroyed surface.
        videoPlayer.setOutputSurface((Surface) null);
    }

    private void reloadAudioTrack() {
        final DefaultProject project = this.project;
        if (project == null) {
            return;
        }

        final AudioTrack audioTrack = TrackFinder.findNonEmptyAudioTrack(project, audioTrackIndex);

        if (audioTrack == null) {
            // With no usable audio track the player's source and time editor are both cleared, so
            // no earlier music remains configured.
            audioPlayer.setDataSource(null);
            audioPlayer.setTimeEditor(null);
            return;
        }

        audioPlayer.setDataSource(audioTrack.getPath());
        audioPlayer.setVolume(audioTrack.getVolume());
        audioPlayer.setVolumeMuted(audioTrack.isMute());

        // A node built from the track is installed as the player's time editor, replacing any
        // previous one.
        TimedStream timeEditor = AudioNodeFactory.createAudioNode(audioTrack);
        audioPlayer.setTimeEditor(timeEditor);
    }

    private void reloadVideoTrack() {
        final DefaultProject project = this.project;
        if (project == null) {
            return;
        }
        subscribeTrack(project.getSnapshotVideoTrack());
    }

    private void subscribeTrack(Single<VideoTrack> publisher) {
        io.reactivex.disposables.Disposable pendingSubscription = this.pendingTrackSubscription;
        if (pendingSubscription != null) {
            pendingSubscription.dispose();
            this.pendingTrackSubscription = null;
        }
        // Loads on Executors2.THREAD_POOL and delivers the result to onTrackLoaded on the Android
        // main thread, where the players are changed.
        this.pendingTrackSubscription = publisher
                .subscribeOn(Executors2.THREAD_POOL)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onTrackLoaded)
        ;
    }

    /**
     * On error it reports code 0, and the players keep their current track. On success it clears
     * the subscription reference and gives the video player the new source, volume and mute state.
     * It also stores the in point in milliseconds, e.g. 1.25 becomes 1250.
     */
    private void onTrackLoaded(VideoTrack track, Throwable err) {
        if (err != null) {
            logger.reportErrorCode(0, err);
            return;
        }

        pendingTrackSubscription = null;

        videoPlayer.setDataSource(track.getPath());
        videoPlayer.setVolume(track.getVolume());
        boolean mute = TrackFinder.isMuted(track);
        videoPlayer.setVolumeMuted(mute);
        trackInPointMs = (int) (track.getInPoint() * 1000.f);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        // Only switches video looping.
        videoPlayer.setLooping(enabled);
    }

    @Override
    public int getProgress() {
        // Returns the video player's getLatency value, while getDuration returns its
        // getCurrentPosition.
        return videoPlayer.getLatency();
    }

    @Override
    public int getDuration() {
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public int getTrackLength(int type) {
        // Type 0 gives the video player's value from getDuration, type 1 the audio player's
        // current position, and any other type 0.
        switch (type) {
            case 0:
                return getDuration();
            case 1:
                return audioPlayer.getCurrentPosition();
            default:
                return 0;
        }
    }

    @Override
    public boolean isReady() {
        return videoPlayer.isReady();
    }

    @Override
    public void setPaused(boolean value) {
        // Both players pause and resume together so the music does not drift from the video.
        videoPlayer.setPaused(value);
        audioPlayer.setPaused(value);
    }

    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    /**
     * True while playback is enabled: the flag setMuted sets on the video player.
     */
    public boolean isMuted() {
        return videoPlayer.isMuted();
    }

    @Override
    public boolean isEnded() {
        return videoPlayer.isEnded();
    }

    @Override
    public void setMuted(boolean mute) {
        // Once the video player is ready, the music player is muted whatever the argument; before
        // that, only the video player changes.
        videoPlayer.setMuted(mute);
        if (videoPlayer.isReady()) {
            audioPlayer.setMuted(true);
        }
    }

    @Override
    public int getLatency() {
        return videoPlayer.getLatency();
    }

    private int computeStartOffsetMs(AudioTrack track) {
        TimeEdit timeEdit = track.getTimeEdit();
        // Only a TimeRange edit shifts the start: the range start is scaled by 1000 and truncated,
        // so 2.5 gives 2500. Any other edit, or none, gives 0.
        if (timeEdit instanceof TimeRange) {
            return (int) (((TimeRange) timeEdit).getRangeStart() * 1000.f);
        }
        return 0;
    }
}
