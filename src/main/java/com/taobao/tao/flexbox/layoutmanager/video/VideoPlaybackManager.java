/*
 * Keeps a single process-wide manager that owns at most one playback session, remembers positions
 * per video id and reacts to events its players send back. Callers render a cover, then
 * startPlayback builds an engine for a host and makes it current, stopping any earlier session,
 * and start attaches the engine's view to the host and plays it. Stopping saves the position,
 * detaches the view and destroys the engine. Player events are routed to release, completion or
 * seek-back handling, and the host's shouldStop and shouldRelease answers decide when playback
 * ends.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.event.VideoEndEvent;
import com.taobao.tao.flexbox.layoutmanager.video.event.VideoEvent;
import com.taobao.tao.flexbox.layoutmanager.video.params.DestroyParams;
import com.taobao.tao.flexbox.layoutmanager.video.params.VideoModel2;
import com.taobao.tao.flexbox.layoutmanager.video.playback.InteractPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.PlaybackHelper;
import com.taobao.tao.flexbox.layoutmanager.video.playback.Playback;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放管理器，控制播放流程
 * <p>
 * 播放处理流程：
 * 1.{@link #renderVideo(View, int, int, int, VideoModel2, VideoViewHost)}渲染图片，并创建视频View到父布局，等待播放
 * 2.{@link #startPlayback(VideoViewHost, Context, int, int, String, VideoModel2)}创建视频播放器引擎，设置播放画面
 * 3.{@link #start()}开始播放
 * </p>
 * <p>
 * 播放管理器在Host每次刷新时都去判断播放的View是否在屏幕，来决定是否要停止播放。在Item被
 * 回收时也需要判断，应该触发哪些操作，具体可以查看{@link VideoViewHost#shouldStop(Object)}
 * {@link VideoViewHost#shouldRelease(Object)}自定义的代码，播放管理器是不会去管Item
 * 的生命周期的，这是两个连个模块，因此提供Object来做视频播放的标识。一般来说可以提供Item索引
 * 或者Item的唯一标识名称，也可以提供Item对象。
 * </p>
 */
public class VideoPlaybackManager implements PlaybackListener {
    /**
     * Created lazily by getInstance; only that method is synchronized, so other calls are expected
     * from one thread.
     */
    private static VideoPlaybackManager instance = null;
    private PlaybackSession current;
    //key: videoId, value: playback position
    private Map<String, PlaybackRecord> positionCache = new HashMap<>();//缓存播放进度
    private boolean enabled = true;
    private Map<String, String> extras;

    private VideoPlaybackManager() {
        super();
        extras = new HashMap<>();
    }

    /**
     * Synchronized so that concurrent first calls still create one instance.
     */
    public synchronized static VideoPlaybackManager getInstance() {
        if (instance == null) {
            instance = new VideoPlaybackManager();
        }
        return instance;
    }

    /**
     * The context is ignored; auto-play is allowed exactly when isHighEndDevice returns false.
     */
    public boolean canAutoPlay(Context context) {
        return !isHighEndDevice();
    }

    public static boolean isHighEndDevice() {
        com.ali.alihadeviceevaluator.b_2.d result = com.ali.alihadeviceevaluator.b_2.a().g();
        // A null evaluator result counts as false.
        return result != null && result.a == 2;
    }

    public void renderVideo(View videoView, int vHost, int itemWidth, int itemHeight, VideoModel2 model,
                            VideoViewHost vidoeRenderView) {
        // vHost, not the model, selects between the live card setup and the plain cover image.
        VideoRenderer.render(videoView, vHost, itemWidth, itemHeight, model, vidoeRenderView);
    }

    /**
     * Must run before start, which does nothing without a current session.
     */
    public void startPlayback(VideoViewHost host, Context context, int itemWidth, int itemHeight, String videoId, VideoModel2 model) {
        if (TextUtils.isEmpty(model.src)) {
            return;
        }
        // The same host keeps its current session, so no player is created for it (a live
        // playback is the shared PlaybackHelper and must not be destroyed here).
        if (current != null && current.host == host) {
            return;
        }
        // The engine comes from model.videoType, which should match the vHost passed to
        // renderVideo.
        Playback playback = VideoRenderer.createPlayback(model.videoType);
        // Routes this engine's events to onPlaybackEvent.
        playback.listener(this);
        PlaybackSession session = new PlaybackSession(playback, host);
        session.videoId = videoId;
        playback.init(context, itemWidth, itemHeight, model);
        // setCurrent stops the previous session, saving its position and destroying its engine,
        // before the new one becomes current.
        setCurrent(session);
    }

    public void start() {
        if (current != null && current.playback != null && current.host != null) {
            current.playback.setVideoBackgroundColor(android.graphics.Color.TRANSPARENT);
            current.host.attachView(current.playback.videoView());
            // Plays into the host's container view after the engine's view has been attached to
            // the host.
            current.playback.play(current.host.getContainer());
        }
    }

    public void stop() {
        releaseCurrent(false);
    }

    /**
     * The position is saved before destroy so the engine can still report it; current is cleared
     * last so isEmpty becomes true.
     */
    public void releaseCurrent(boolean resumed) {
        if (current != null) {
            if (current.playback != null) {
                saveCurrentPosition();
                if (current.host != null) {
                    current.host.detachView(current.playback.videoView());
                }
                current.playback.destroy(new DestroyParams(resumed), current.host.getContainer());
            }
            current = null;
        }
    }

    public boolean isCurrent(String videoId) {
        if (isEmpty()) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so a session without an id matches a null
        // query.
        return TextUtils.equals(current.videoId, videoId);
    }

    /**
     * Returns a track id only from an InteractPlayback that is playing; every other case gives
     * null.
     */
    public String getCurrentTrackId() {
        if (isEmpty()) {
            return null;
        }
        if (current.playback instanceof InteractPlayback) {
            if (current.playback.playing()) {
                return ((InteractPlayback) current.playback).tbdwInstance
                        .z();
            }
        }
        return null;
    }

    /**
     * Only InteractPlayback engines are muted; other engine types are left as they are.
     */
    public void mute2() {
        if (isEmpty()) {
            return;
        }
        if (current.playback instanceof InteractPlayback) {
            ((InteractPlayback) current.playback)
                    .mute(true);
        }
    }

    public boolean isEmpty() {
        return current == null;
    }

    public void stopIfNeeded() {
        if (current == null) {
            return;
        }
        //判断如果在滑动时，视频View不可见，则停止视频播放
        if (current.host.shouldStop(null)) {
            stop();
        }
    }

    /**
     * Stops only when the id matches and playback is click-driven or fullscreen; for example
     * autoPlay true with fullscreenVideoCard false keeps the video playing.
     */
    public void stopMatching(String videoId, boolean autoPlay, boolean fullscreenVideoCard, View host, int vHost) {
        if (current == null) {
            return;
        }
        if (current.videoId.equals(videoId)) {
            if (current.playback != null) {
                //非自动播放（点击才播放），但当前处于播放状态时停止该视频播放
                if (!autoPlay || fullscreenVideoCard) {
                    stop();
                }
            }
        }
    }

    /**
     * Passing the current session again is a no-op, so a session is never torn down to be replaced
     * by itself.
     */
    private void setCurrent(PlaybackSession session) {
        if (session == current) {
            return;
        }
        stop();
        current = session;
    }

    /**
     * An ended record stores position 0, so hasSavedPosition turns false and restorePosition will
     * not seek for that video.
     */
    private void savePosition(boolean ended) {
        if (current != null) {
            PlaybackRecord record = new PlaybackRecord();
            record.videoId = current.videoId;
            if (ended) {
                record.position = 0;
            } else {
                record.position = current.playback.position();
            }
            record.ended = ended;
            storePosition(record, current.videoId);
        }
    }

    public PlaybackRecord getRecord(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        return positionCache.get(videoId);
    }

    /**
     * A missing record and a finished video both yield 0, so callers cannot tell them apart here.
     */
    public int getSavedPosition(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return 0;
        }
        PlaybackRecord playbackRecord = positionCache.get(videoId);
        if (playbackRecord != null) {
            return playbackRecord.position;
        }
        return 0;
    }

    public boolean hasSavedPosition(String videoId) {
        return getSavedPosition(videoId) > 0;
    }

    /**
     * Removes the key only when it maps to a non-null value.
     */
    public void clearExtra(String key) {
        if (extras != null && extras.get(key) != null) {
            extras.remove(key);
        }
    }

    public void clearPositions() {
        if (positionCache != null) {
            positionCache.clear();
        }
    }

    @Override
    public boolean onPlaybackEvent(VideoEvent event) {
        assert event.target == current;
        // The returned boolean goes back to the player; event types other than the three handled
        // here return false.
        switch (event.type) {
            case 3:
                return handleRelease(event);
            case 2:
                return handleCompletion(event);
            case 1:
                return restorePosition(event);
        }
        return false;
    }

    /**
     * Delegates the release decision to the host with a null identifier; false when there is no
     * session or host.
     */
    private boolean handleRelease(VideoEvent event) {
        if (current == null) {
            //在很快的滑动下可能会出现该情况
            return false;
        }
        if (current.host != null) {
            return current.host.shouldRelease(null);
        }
        return false;
    }

    /**
     * Returns true when there is no record or the record is usable, false when there is no session
     * or the position is too small. Example: record 5000 while the engine reports 0 leads to
     * seek(5000) and true; record 800 leads to false with no seek.
     */
    private boolean restorePosition(VideoEvent event) {
        if (current == null) {
            return false;
        }
        PlaybackRecord record = getRecord(current.videoId);
        if (record != null) {
            // Positions under 1000 are not restored and return false. The unit comes from
            // Playback.position.
            if (record.position < 1000) {
                return false;
            }
            // Seeks only for events from the current engine, and only when its position differs,
            // to avoid a redundant seek.
            if (event != null && event.target == current.playback) {
                if (record.position != current.playback.position()) {
                    current.playback.seek(record.getPosition());
                }
            }
        }
        return true;
    }

    /**
     * The event must be a VideoEndEvent or the cast throws. The ended record is saved first, and
     * the session is stopped only when hasNext is false and the event came from the current
     * engine; the result is always true.
     */
    private boolean handleCompletion(VideoEvent event) {
        VideoEndEvent ce = (VideoEndEvent) event;
        savePosition(true);
        if (current != null && current.playback != null) {
            //事件未标记ended且来自当前播放器时，停止并释放当前播放
            if (!ce.hasNext) {
                if (event.target == current.playback) {
                    stop();
                }
            }
        }
        return true;
    }

    //-------------------------------播放生命周期管理-start------------------------------/

    public void onHostPause() {
        // Forwards the pause only to InteractPlayback engines.
        if (current == null) {
            return;
        }
        if (current.playback instanceof InteractPlayback) {
            ((InteractPlayback) current.playback)
                    .onActivityPause();
        }
    }

    /**
     * Forwards the resume only to InteractPlayback engines.
     */
    public void onHostResume() {
        if (current == null) {
            return;
        }
        if (current.playback instanceof InteractPlayback) {
            ((InteractPlayback) current.playback)
                    .onActivityResume();
        }
    }

    //-------------------------------播放生命周期管理-end------------------------------/

    private void saveCurrentPosition() {
        // PlaybackHelper sessions never get a record, and other engines are recorded only while
        // playing or paused, with ended left false.
        if (current != null && current.playback != null) {
            if (current.playback instanceof PlaybackHelper) {
                //PlaybackHelper创建的播放器不记录播放进度
            } else if (current.playback.playing() || current.playback.paused()) {
                PlaybackRecord record = new PlaybackRecord();
                record.videoId = current.videoId;
                record.position = current.playback.position();
                storePosition(record, current.videoId);
            }
        }
    }

    /**
     * Null records and empty ids are ignored; a new record replaces any older one for the same id.
     */
    private void storePosition(PlaybackRecord record, String videoId) {
        if (record == null) {
            return;
        }
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        positionCache.put(videoId, record);
    }

    //=============================inner class start=========================//
    public static class PlaybackRecord {
        String videoId;
        /**
         * Value from Playback.position, or 0 once the video has ended.
         */
        int position;
        @Deprecated
        boolean ended;

        public int getPosition() {
            return position;
        }
    }
    //=============================inner class end=========================//
}
