/*
 * Process-wide controller that keeps a single current video. Hosts call openVideo to create a
 * playback for a host and make it current, then call playVideo to attach its view and start it.
 * Switching away or destroying first records the old playback's position under its index, so a
 * later start event can seek back to it. The manager registers itself as listener on each playback
 * it creates and routes click, start and end events. Visibility and stop checks destroy the
 * current video when its cover leaves view.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoDestroyAttrs;
import com.taobao.tao.flexbox.layoutmanager.video.event.XEvent;
import com.taobao.tao.flexbox.layoutmanager.video.event.XVideoEndEvent;
import com.taobao.tao.flexbox.layoutmanager.video.playback.IXPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.InteractPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.LivePlayback;

import java.util.HashMap;
import java.util.Map;

public class VideoManager implements XPlaybackListener {

    private static VideoManager sInstance;
    /**
     * The active host and playback pair; null means nothing is open, which the public methods
     * check before use.
     */
    private XVideoInstance current;

    /**
     * Saved progress keyed by instance index; entries survive video switches until
     * clearAllVideoInfos.
     */
    private Map<String, FeedVideoInfo> videoInfosMap = new HashMap<>();
    private boolean autoPlay = true;

    /**
     * 按scene记录正在播放的index
     */
    private Map<String, String> mCurrentPlayingIndexMap = new HashMap<>();

    public static synchronized VideoManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoManager();
        }
        return sInstance;
    }

    private VideoManager() {

    }

    /**
     * The context is not consulted; the answer depends only on lowDevice.
     */
    public boolean isAutoPlay(Context context) {
        if (lowDevice()) {
            // 低端机不支持自动播放
            return false;
        }
        return true;
    }

    /**
     * True only when hardware outline info is available and reports device level 2; missing info
     * counts as not low.
     */
    public static boolean lowDevice() {
        AliHAHardware.OutlineInfo outlineInfo = AliHAHardware.getInstance().getOutlineInfo();
        if(outlineInfo != null && outlineInfo.deviceLevel == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 给受控HostView添加 coverView
     */
    public void coverViewBind(View cover, int playbackType, int width, int height, VideoAttrs attrs, IVideoHost host) {
        XPlaybackFactory.coverViewBind(cover, playbackType, width, height, attrs, host);
    }

    /**
     * 给受控HostView注入videoView
     */
    public void openVideo(IVideoHost videoHost, Context context, final int width, final int height, String index, final VideoAttrs attrs) {
        // Without a source URL nothing is created and the current video stays as it is.
        if (TextUtils.isEmpty(attrs.src)) {
            return;
        }

        // 同一个host已有当前视频时保持不变，不创建新的playback
        if (current != null && current.videoHost == videoHost) {
            return;
        }

        // Unknown types fall back to the interactive playback in the factory.
        IXPlayback playback = XPlaybackFactory.getPlayback(attrs.videoType);

        // Registered before init so every event the new playback raises reaches handle.
        playback.listener(this);

        XVideoInstance instance = new XVideoInstance(
                playback,
                videoHost
        );
        instance.index = index;
        // The new playback is initialised before the old one is torn down in switchPlayingVideo,
        // which saves the old position, detaches its view and then makes this instance current.
        // Nothing plays until playVideo is called.
        playback.init(context, width, height, attrs);
        switchPlayingVideo(instance);
    }


    public void playVideo() {
        if (current == null || current.playback == null || current.videoHost == null) {
            return;
        }
        // Must follow openVideo. The background is cleared and the playback view handed to the
        // host before play renders into the host's video view.
        current.playback.setVideoBackgroundColor(Color.TRANSPARENT);
        current.videoHost.onAttachView(current.playback.videoView());


        current.playback.play(current.videoHost.getVideoView());
    }

    public void destroyVideo() {
        destroyVideo(false);
    }

    /**
     * Saves the position first, while the playback can still report it. It then detaches the view
     * from the host and destroys the playback. current is cleared even when there was no playback,
     * and playButtonBg is passed through in the destroy attributes.
     */
    public void destroyVideo(boolean playButtonBg) {
        if (current != null) {
            if (current.playback != null) {
                recordCurrentVideoInfo();

                if (current.videoHost != null) {
                    current.videoHost.onDettachView(current.playback.videoView());
                }

                current.playback.destroy(
                        new VideoDestroyAttrs(playButtonBg),
                        current.videoHost.getVideoView()
                );
            }
            current = null;
        }
    }

    /**
     * Matches by the index given to openVideo; false when nothing is open.
     */
    public boolean isCurrentVideo(String videoIndex) {
        if (hasNoVideoPlay()) {
            return false;
        }
        return TextUtils.equals(current.index,videoIndex);
    }

    /**
     * @return videoToken or null
     */
    public String getVideoToken() {
        // Only an interactive playback that is currently playing yields a token. Other types, and
        // paused or idle players, give null.
        if (hasNoVideoPlay()) {
            return null;
        }
        if (current.playback instanceof InteractPlayback) {
            if (!current.playback.playing()) {
                return null;
            }
            return ((InteractPlayback) current.playback).tbdwInstance.getVideoToken();
        }
        return null;
    }

    public void setVideoMute() {
        if (hasNoVideoPlay()) {
            return;
        }
        if (current.playback instanceof InteractPlayback) {
            ((InteractPlayback) current.playback).mute(true);
        }
    }

    public boolean hasNoVideoPlay() {
        return current == null;
    }

    /**
     * Lets the host decide, called with a null argument, whether the current video must be torn
     * down.
     */
    public void checkStop() {
        if (current == null)
            return;
        if (current.videoHost.shouldStop(null)) {
            destroyVideo();
        }
    }

    /**
     * Notifies the factory first, even with no current video. The current video is destroyed only
     * when videoId equals its index and either the cover is hidden or the list view was removed.
     */
    public void visibilityChanged(String videoId, boolean coverVisibility, boolean vlistViewRemove, View vlistView, int position) {
        XPlaybackFactory.onCoverVisibleChanged(coverVisibility, vlistView, position);

        if (current == null) {
            return;
        }

        if (current.index.equals(videoId) && current.playback != null) {

            if (!coverVisibility || vlistViewRemove) {
                destroyVideo();
            }
        }

    }

    /**
     * Passing the current instance again does nothing. Otherwise the old video is destroyed,
     * saving its progress, before the new instance is swapped in.
     */
    private void switchPlayingVideo(XVideoInstance instance) {
        if (instance == current) {
            return;
        }

        String from = "null";
        if (current != null) {
            from = current.videoPath;
        }
        String to = "null";
        if (instance != null) {
            to = instance.videoPath;
        }

        destroyVideo();
        current = instance;
    }

    /**
     * Used on completion: a finished video is stored with position 0, so canContinuePlay then
     * returns false for it and a later start does not seek.
     */
    private void recordCurrentVideoInfo(boolean complete) {
        if (current != null) {
            FeedVideoInfo videoInfo = new FeedVideoInfo();
            videoInfo.index = current.index;

            if (complete) {
                videoInfo.position = 0;
            } else {
                videoInfo.position = current.playback.position();
            }
            videoInfo.isComplete = complete;
            putVideoInfo(videoInfo, current.index);

        }
    }

    /**
     * Live playbacks are never saved. A playback is saved only while playing or paused, so an idle
     * player leaves any earlier entry untouched.
     */
    private void recordCurrentVideoInfo() {
        if (current != null && current.playback != null) {

            if (current.playback instanceof LivePlayback) {
                return;
            }
            if (current.playback.playing() || current.playback.paused()) {
                FeedVideoInfo videoInfo = new FeedVideoInfo();
                videoInfo.index = current.index;
                videoInfo.position = current.playback.position();
                putVideoInfo(videoInfo, current.index);
            }
        }
    }

    /**
     * Null info or an empty key is dropped; a repeated key replaces the earlier entry.
     */
    private void putVideoInfo(FeedVideoInfo videoInfo, String key) {
        if (videoInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        videoInfosMap.put(key, videoInfo);
    }

    public FeedVideoInfo getFeedVideoInfo(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return videoInfosMap.get(key);
    }

    /**
     * Returns 0 for an empty key or when nothing is saved, so 0 means start from the beginning.
     */
    public int getFeedSeekPosition(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        FeedVideoInfo videoInfo = videoInfosMap.get(key);
        return videoInfo != null ? videoInfo.position : 0;
    }

    /**
     * True only when a position above zero was saved. A completed video stores 0 and so reports
     * false.
     */
    public boolean canContinuePlay(String key) {
        return getFeedSeekPosition(key) > 0;
    }

    /**
     * Removes the scene's entry from the per-scene index map; an unknown scene is ignored.
     */
    public void clearPlayingVideoIndexsWhenPausing(String scene) {
        if (mCurrentPlayingIndexMap != null && mCurrentPlayingIndexMap.get(scene) != null) {
            mCurrentPlayingIndexMap.remove(scene);
        }
    }

    public void clearAllVideoInfos() {
        if (videoInfosMap != null) {
            videoInfosMap.clear();
        }
    }

    @Override
    public boolean handle(XEvent event) {
        // Routes by event type: 3 to click, 1 to start, 2 to end. Other types are not handled and
        // return false.
        switch (event.type) {
            case 3:
                return handleVideoClick(event);
            case 1:
                return handleVideoStart(event);
            case 2:
                return handleVideoEnd(event);
            default:
                break;
        }
        return false;
    }

    /**
     * The click is delegated to the current host, whose answer becomes the result.
     */
    private boolean handleVideoClick(XEvent event) {
        if (current == null) {
            return false;
        }
        if (current.videoHost != null) {
            return current.videoHost.click(null);
        }
        return false;
    }

    /**
     * Restores saved progress. With no saved entry it returns true without seeking. A saved
     * position under 1000 returns false. Otherwise it seeks only if the event comes from the
     * current playback at a different position. For example, saved 4500 with the player at 0 gives
     * seek(4500) and true, while saved 800 gives false.
     */
    private boolean handleVideoStart(XEvent event) {
        if (current == null) {
            return false;
        }

        FeedVideoInfo videoInfo = getFeedVideoInfo(current.index);
        if (videoInfo != null) {
            if (videoInfo.position < 1000) {
                return false;
            }
            if (event != null
                    && event.src == current.playback
                    && videoInfo.position != current.playback.position()) {
                current.playback.seek(videoInfo.getPosition());
            }
        }


        return true;
    }

    /**
     * The event must be an XVideoEndEvent. Progress is saved as complete first. The video is
     * destroyed only when not full screen and the event comes from the current playback, so a
     * full-screen end keeps the player; true is returned in every case.
     */
    private boolean handleVideoEnd(XEvent event) {
        final XVideoEndEvent endEvent = (XVideoEndEvent) event;

        recordCurrentVideoInfo(true);

        if (current != null && current.playback != null) {
            if (!endEvent.isFullScreen) {
                if (event.src == current.playback) {
                    destroyVideo();
                }
            }
        }

        return true;
    }

    /**
     * Only interactive playbacks receive activity pause and resume; live playbacks are left alone.
     */
    public void onActivityPause() {
        if (current == null) {
            return;
        }
        if (current.playback instanceof InteractPlayback) {
            ((InteractPlayback) current.playback).onActivityPause();
        }
    }

    public void onActivityResume() {
        if (current == null) {
            return;
        }
        if (current.playback instanceof InteractPlayback) {
            ((InteractPlayback) current.playback).onActivityResume();
        }
    }

    /**
     * Saved progress for one video index: the playback's reported position, or 0 once complete.
     */
    public static class FeedVideoInfo {
        String index;
        int position;
        @Deprecated
        boolean isComplete;

        public int getPosition() {
            return position;
        }
    }

}
