/*
 * Keeps a single, process-wide set of feed videos and lets only one player be active at a time.
 * makeVideo builds either a looping muted GIF-style player or a regular player from VideoAttrs,
 * then registers it as current, which tears down the previous one. Playback positions are stored
 * per video index in a map: they are written when a regular player is destroyed or completes, and
 * read back in onVideoStart to resume. Lifecycle callbacks from every player arrive here, and the
 * full-screen flag they set decides whether completion destroys the player. A second map
 * remembers, per feed, which video index was current when that feed paused.
 */
package com.taobao.android.layoutmanager.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.IDWVideoGifLifecycleListener;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBDWGifInstance;
import com.taobao.avplayer.TBDWInstance;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.tao.flexbox.layoutmanager.resolver.VideoResolver;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 视频管理类
 */
public class VideoManager implements IDWVideoGifLifecycleListener, IDWVideoLifecycleListener {

    // 保存所有Feed流视频的播放信息
    // 在整个Feed流的生命周期
    private Map<String, FeedVideoInfo> videoInfosMap = new HashMap<>();

    // 视频管理类的单例对象
    // 所有的视频都由该对象管理
    private static VideoManager sInstance = new VideoManager();

    // 保存Feed界面暂停时哪个视频正在播放
    private Map<String, String> mCurrentPlayingIndexMap = new HashMap<>();

    /**
     * 弹层视频对象
     */
    FeedVideoDialog mVideoDialog;

    /**
     * 当前正在播放的视频对象
     */
    private FeedVideo mCurrentPlayingVideo;

    /**
     * Set by onVideoFullScreen and cleared by onVideoNormalScreen; onVideoComplete reads it so a
     * finished video stays alive while the player is full screen.
     */
    private boolean mIsFullScreen = false;

    /**
     * 获取视频管理类的单例对象
     *
     * @return 视频管理类的单例对象
     */
    public static VideoManager getInstance() {
        return sInstance;
    }

    /**
     * 创建视频对象
     *
     * @param videoResolver 视频组件类
     * @param context       上下文
     * @param videoHeight   视频高度
     * @param videoWidth    视频宽度
     * @param index         视频索引
     * @param videoAttrs    视频属性类
     */
    public void makeVideo(VideoResolver videoResolver, Context context, int videoWidth, int videoHeight, String index, VideoAttrs videoAttrs) {
        // With an empty or null source nothing is built, and the current video is left untouched
        // and still playing.
        if (TextUtils.isEmpty(videoAttrs.src)) {
            return;
        }
        View view;
        FeedVideo video = new FeedVideo();
        if ("gif".equals(videoAttrs.mode)) {
            // The context is cast to Activity, so callers must pass an Activity. The GIF path is
            // always looped and muted, whatever the mode.
            TBDWGifInstance.TBBuilder builder = new TBDWGifInstance.TBBuilder((Activity) context);
            builder.setHeight(videoHeight);
            builder.setWidth(videoWidth);
            builder.setVideoUrl(videoAttrs.src);
            builder.setVideoLoop(true);
            builder.setMute(true);
            if (!TextUtils.isEmpty(videoAttrs.bizCode)) {
                builder.setBizCode(videoAttrs.bizCode);
            }
            if (!TextUtils.isEmpty(videoAttrs.videoId)) {
                builder.setVideoId(videoAttrs.videoId);
            }
            if (!TextUtils.isEmpty(videoAttrs.userId)) {
                // userId is parsed as a decimal long, so non-numeric text throws
                // NumberFormatException here; interactiveId on the regular path is handled the
                // same way.
                builder.setUserId(Long.valueOf(videoAttrs.userId));
            }
            if (videoAttrs.cover != null) {
                builder.setNeedFrontCover(true);
                builder.setFrontCoverUrl(videoAttrs.cover);
            }

            TBDWGifInstance gifInstance = builder.create();
            gifInstance.setVideoLifecycleListener(this);
            view = (FrameLayout) gifInstance.getView();
            // GIF views always lose their inner click handling, while the regular player loses it
            // only in "mute" mode, further below.
            setVideoViewUnClickable((ViewGroup) view);
            video.gifInstance = gifInstance;
            video.videoView = view;
        } else {
            TBDWInstance.TBBuilder builder = new TBDWInstance.TBBuilder((Activity) context);
            builder.setHeight(videoHeight);
            builder.setWidth(videoWidth);
            builder.setVideoUrl(videoAttrs.src);
            builder.setNeedAD(false);
            if (!TextUtils.isEmpty(videoAttrs.bizCode)) {
                builder.setBizCode(videoAttrs.bizCode);
            }
            if (!TextUtils.isEmpty(videoAttrs.videoId)) {
                builder.setVideoId(videoAttrs.videoId);
            }
            if (!TextUtils.isEmpty(videoAttrs.interactiveId)) {
                builder.setInteractiveId(Long.valueOf(videoAttrs.interactiveId));
            }
            if (!TextUtils.isEmpty(videoAttrs.userId)) {
                builder.setUserId(Long.valueOf(videoAttrs.userId));
            }
            if (videoAttrs.UTParams != null) {
                builder.setUTParams(getUTParams(videoAttrs.UTParams));
            }
            // "mute" gives a silent player with no interactive layer, and "normal" gives sound,
            // interaction and a screen button. Any other mode keeps the builder's defaults.
            if ("mute".equals(videoAttrs.mode)) {
                builder.setMute(true);
                builder.setShowInteractive(false);
            } else if ("normal".equals(videoAttrs.mode)) {
                builder.setMute(false);
                builder.setShowInteractive(true);
                builder.setNeedScreenButton(true);
            }
            if (videoAttrs.cover != null) {
                // The regular player receives a ready center-cropped image view as its front
                // cover, while the GIF path above passes only the cover URL.
                TUrlImageView frontCover = new TUrlImageView(context);
                frontCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frontCover.setImageUrl(videoAttrs.cover);
                DWFrontCover cover = new DWFrontCover();
                cover.setFrontCoverView(frontCover);
                builder.setNeedFrontCover(true);
                builder.setFrontCoverData(cover);
            }
            TBDWInstance videoInstance = builder.create();
            videoInstance.setVideoLifecycleListener(this);
            videoInstance.hideCloseView();
            view = (FrameLayout) videoInstance.getView();
            if ("mute".equals(videoAttrs.mode)) {
                setVideoViewUnClickable((ViewGroup) view);
            }
            video.videoInstance = videoInstance;
            video.videoView = view;
        }
        video.videoResolver = videoResolver;
        video.index = index;
        video.videoPath = videoAttrs.src;
        video.coverUrl = videoAttrs.cover;
        video.videoHeight = videoHeight;
        video.videoWidth = videoWidth;
        // Registering the new video first destroys the previous one, so at most one player exists.
        // The new one is not started until playCurrentVideo runs.
        setCurrentPlayingVideo(video);

    }

    // 将点击事件传递到最外层的view上
    private void setVideoViewUnClickable(ViewGroup viewGroup) {
        // Listeners and clickability are cleared on direct children and their children only;
        // deeper descendants keep theirs. This lets taps fall through to the outer view.
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View view = viewGroup.getChildAt(i);
            view.setOnClickListener(null);
            view.setClickable(false);
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); ++j) {
                    ((ViewGroup) view).getChildAt(j).setOnClickListener(null);
                    ((ViewGroup) view).getChildAt(j).setClickable(false);
                }
            }
        }
    }


    /**
     * 解析jsonobject成hashmap
     */
    private HashMap<String, String> getUTParams(JSONObject jsonObject) {
        // Each value is cast to String, so every value in the JSON object is expected to be a
        // string; keys are turned into text with String.valueOf.
        HashMap<String, String> map = new HashMap<>();
        Set<?> utParamKeys = jsonObject.keySet();
        for (Object key : utParamKeys) {
            String keyStr = String.valueOf(key);
            String value = (String) jsonObject.get(keyStr);
            map.put(keyStr, value);
        }
        return map;
    }

    /**
     * 设置正在播放的视频
     *
     * @param video 视频对象
     */
    public void setCurrentPlayingVideo(FeedVideo video) {
        destoryCurrentPlayingVideo(); // 如果需要销毁视频则销毁掉
        mCurrentPlayingVideo = video;
    }

    /**
     * 播放正在播放的视频
     */
    public void playCurrentVideo() {
        // If a video holds a regular instance it is started and any GIF instance is ignored. The
        // resolver attaches the view before start, and without a resolver nothing happens.
        if (mCurrentPlayingVideo != null && mCurrentPlayingVideo.videoInstance != null && mCurrentPlayingVideo.videoResolver != null) {
            mCurrentPlayingVideo.videoResolver.addVideoView();
            mCurrentPlayingVideo.videoInstance.start();
        } else if (mCurrentPlayingVideo != null && mCurrentPlayingVideo.gifInstance != null && mCurrentPlayingVideo.videoResolver != null) {
            mCurrentPlayingVideo.videoResolver.addVideoView();
            mCurrentPlayingVideo.gifInstance.start();
        }
    }

    /**
     * 销毁正在播放的视频
     */
    public void destoryCurrentPlayingVideo() {
        if (mCurrentPlayingVideo != null) {
            if (mCurrentPlayingVideo.videoInstance != null) {
                // The position is read from the live instance, so it must be recorded before
                // destroy; GIF players never record positions.
                recordCurrentVideoInfo(); // 记录播放信息
                // Detaching the listener first means no further callbacks from this instance reach
                // the manager.
                mCurrentPlayingVideo.videoInstance.setVideoLifecycleListener(null);
                mCurrentPlayingVideo.videoInstance.destroy();
            }

            if (mCurrentPlayingVideo.gifInstance != null) {
                mCurrentPlayingVideo.gifInstance.setVideoLifecycleListener(null);
                mCurrentPlayingVideo.gifInstance.destroy();
            }

            if (mCurrentPlayingVideo.videoResolver != null) {
                mCurrentPlayingVideo.videoResolver.removeVideoView();
            }
            // References are cleared on the FeedVideo itself, so any caller still holding it
            // through getCurrentVideo sees a released video.
            mCurrentPlayingVideo.videoResolver = null;
            mCurrentPlayingVideo.videoInstance = null;
            mCurrentPlayingVideo.gifInstance = null;
            mCurrentPlayingVideo.videoView = null;
        }
        mCurrentPlayingVideo = null;
    }

    /**
     * 重置Video背景为黑色
     */
    public void resetVideoBackground() {
        if (mCurrentPlayingVideo != null && mCurrentPlayingVideo.videoInstance != null) {
            mCurrentPlayingVideo.videoInstance.setVideoBackgroundColor(Color.BLACK);
        }
    }

    /**
     * 更新视频的播放位置
     *
     * @param index    视频索引
     * @param position 播放位置
     */
    public void recordVideoInfo(String index, int position) {
        // Updates only the position and keeps an existing isComplete flag; an unknown index gets a
        // fresh entry.
        FeedVideoInfo info = getFeedVideoInfo(index);
        if (info == null) {
            info = new FeedVideoInfo();
        }
        info.index = index;
        info.position = position;
        putFeedVideoInfo(info, index);
    }

    /**
     * 更新视频是否播放完成
     *
     * @param index      视频索引
     * @param isComplete 播放是否结束
     */
    public void recordVideoInfo(String index, boolean isComplete) {
        FeedVideoInfo info = getFeedVideoInfo(index);
        if (info == null) {
            info = new FeedVideoInfo();
        }
        info.index = index;
        // A completed video is reset to position 0 so it replays from the start. With false the
        // stored position is kept, or is 0 for a new entry.
        if (isComplete) {
            info.position = 0;
        }
        info.isComplete = isComplete;
        putFeedVideoInfo(info, index);
    }

    /**
     * 当前是否没有视频播放
     *
     * @return 如果有视频播放返回false, 否则返回true
     */
    public boolean hasNoVideoPlay() {
        return mCurrentPlayingVideo == null;
    }

    /**
     * 获取当前正在播放的Video
     *
     * @return 当前正在播放的Video
     */
    public FeedVideo getCurrentVideo() {
        return mCurrentPlayingVideo;
    }

    /**
     * Callbacks with empty bodies are needed only to satisfy the listener interfaces.
     */
    @Override
    public void onVideoSeekTo(int i) {

    }

    @Override
    public void onVideoPrepared(Object o) {

    }

    @Override
    public void onVideoStart() {
        // A start event, including a restart, reapplies the black background and then resumes from
        // any recorded position.
        resetVideoBackground();
        seekPlayingVideo();
    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoPause(boolean b) {

    }


    /**
     * 跳转到记录的播放位置，不足1秒则从头播放
     */
    private void seekPlayingVideo() {
        if (mCurrentPlayingVideo != null && mCurrentPlayingVideo.videoInstance != null) {
            FeedVideoInfo feedVideoInfo = getFeedVideoInfo(mCurrentPlayingVideo.index);
            if (feedVideoInfo != null) {
                // Positions are milliseconds: a stored 800 leaves playback at the start, while
                // 5000 seeks to five seconds.
                if (feedVideoInfo.position < 1000) {
                    return;
                } else {
                    mCurrentPlayingVideo.videoInstance.seekTo(feedVideoInfo.position);
                }
            }
        }
    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoInfo(Object o, int i, int i1) {

    }

    @Override
    public void onVideoError(Object o, int i, int i1) {
        resetVideoBackground();
    }

    @Override
    public void onVideoComplete() {
        // Completion stores position 0 and isComplete true, then drops the player unless it is
        // full screen.
        recordCurrentVideoInfo(true);
        if (!mIsFullScreen) {
            destoryCurrentPlayingVideo();
        }
    }

    @Override
    public void onVideoClose() {
        resetVideoBackground();
    }

    @Override
    public void onVideoFullScreen() {
        mIsFullScreen = true;
    }

    @Override
    public void onVideoNormalScreen() {
        mIsFullScreen = false;
    }

    @Override
    public void onVideoProgressChanged(int i, int i1, int i2) {

    }

    /**
     * 记录播放的信息
     *
     * @param isComplete 视频播放是否完成
     */
    public void recordCurrentVideoInfo(boolean isComplete) {
        if (mCurrentPlayingVideo != null && mCurrentPlayingVideo.videoInstance != null) {
            // A new info object replaces the whole entry for this index rather than merging with
            // it.
            FeedVideoInfo info = new FeedVideoInfo();
            info.index = mCurrentPlayingVideo.index;
            if (isComplete) {
                info.position = 0;
            } else {
                info.position = mCurrentPlayingVideo.videoInstance.getCurrentPosition();
            }
            info.isComplete = isComplete;
            putFeedVideoInfo(info, mCurrentPlayingVideo.index);
        }
    }

    /**
     * 记录播放的信息
     */
    public void recordCurrentVideoInfo() {
        if (mCurrentPlayingVideo != null && mCurrentPlayingVideo.videoInstance != null) {
            // In any other state the stored entry is left as it was. When it is written, the new
            // object leaves isComplete false, which clears any earlier completed flag.
            int state = mCurrentPlayingVideo.videoInstance.getVideoState();
            // 只在视频状态为1或2时记录
            if (state != 1 && state != 2) {
                return;
            }
            FeedVideoInfo info = new FeedVideoInfo();
            info.index = mCurrentPlayingVideo.index;
            info.position = mCurrentPlayingVideo.videoInstance.getCurrentPosition();
            putFeedVideoInfo(info, mCurrentPlayingVideo.index);
        }
    }

    /**
     * 更新Feed流视频信息
     *
     * @param info       Video信息
     * @param videoIndex 视频索引
     */
    private void putFeedVideoInfo(FeedVideoInfo info, String videoIndex) {
        if (info == null) {
            return;
        }

        // A null info or an empty index is ignored, so videos without an index are never
        // remembered.
        if (TextUtils.isEmpty(videoIndex)) {
            return;
        }
        videoInfosMap.put(videoIndex, info);
    }

    /**
     * 获取Feed流视频信息
     *
     * @param videoIndex 视频索引
     * @return 视频信息
     */
    public FeedVideoInfo getFeedVideoInfo(String videoIndex) {
        if (TextUtils.isEmpty(videoIndex)) {
            return null;
        }
        return videoInfosMap.get(videoIndex);
    }

    /**
     * 获取出现Feed流暂停时视频播放的Index
     *
     * @return 出现Feed流暂停时视频播放的Index
     */
    public String getPlayingIndexWhenPausing(String feedIndex) {
        if (mCurrentPlayingIndexMap != null) {
            // Returns null for a feed that never recorded a paused video.
            return mCurrentPlayingIndexMap.get(feedIndex);
        }
        return null;
    }

    /**
     * 记录出现Feed流暂停时视频播放的Index
     */
    public void recordPlayingIndexWhenPausing(String feedIndex) {
        // Nothing is recorded when no video is current, so an older entry for this feed survives.
        if (mCurrentPlayingVideo != null) {
            if (mCurrentPlayingIndexMap != null) {
                mCurrentPlayingIndexMap.put(feedIndex, mCurrentPlayingVideo.index);
            }
        }
    }

    /**
     * 显示默认弹层
     */
    public void showDefaultVideoDialog(Context context, int videoWidth, int videoHeight, String index, VideoAttrs videoAttrs, FeedVideoDialog.VideoDialogListener listener) {
        // A dialog that is already showing wins, and the new request is dropped. Otherwise any
        // older dialog reference is replaced.
        if (mVideoDialog != null && mVideoDialog.isShowing()) {
            return;
        }
        mVideoDialog = new FeedVideoDialog(context, videoWidth, videoHeight, index, videoAttrs);
        mVideoDialog.setVideoDialogListener(listener);
        mVideoDialog.show();
    }

    /**
     * 销毁弹层详情
     */
    public void destroyVideoDialog() {
        // Only detaches the listener and drops the reference; the dialog's own display state is
        // not touched here.
        if (mVideoDialog != null) {
            mVideoDialog.setVideoDialogListener(null);
            mVideoDialog = null;
        }
    }

    /**
     * 清空所有视频信息
     */
    public void clearAllVideoInfos() {
        // Forgets every stored position and completion flag, so later starts play from the
        // beginning.
        if (videoInfosMap != null) {
            videoInfosMap.clear();
        }
    }

    public void clearPlayingVideoIndexsWhenPausing(String feedIndex) {
        // Removes the feed's entry only when one exists.
        if (mCurrentPlayingIndexMap != null && mCurrentPlayingIndexMap.get(feedIndex) != null) {
            mCurrentPlayingIndexMap.remove(feedIndex);
        }
    }

    /**
     * After makeVideo, exactly one of videoInstance or gifInstance is set, matching the mode.
     * destoryCurrentPlayingVideo nulls both along with the resolver and view.
     */
    public static class FeedVideo {
        public String videoPath;
        public String coverUrl;
        public String index;
        public int videoHeight;
        public int videoWidth;
        public VideoResolver videoResolver;
        public TBDWInstance videoInstance;
        public TBDWGifInstance gifInstance;
        public View videoView;
        public boolean isGone = false;
    }

    /**
     * Entries are keyed by video index in the manager's map and hold a position in milliseconds.
     */
    public static class FeedVideoInfo {
        public String index; // 视频索引
        public int position; // 视频的播放位置
        public boolean isComplete; // 视频是否播放完成
    }

    /**
     * A mode of "gif", "mute" or "normal" selects the player setup in makeVideo. UTParams must
     * hold only string values.
     */
    public static class VideoAttrs {
        public String src;
        public String cover;
        public String mode;
        public String bizCode;
        public String videoId;
        public String interactiveId;
        public String userId;
        public JSONObject UTParams;

        public VideoAttrs(String src, String cover, String mode, String bizCode, String videoId, String interactiveId, String userId, JSONObject UTParams) {
            this.src = src;
            this.cover = cover;
            this.mode = mode;
            this.bizCode = bizCode;
            this.videoId = videoId;
            this.interactiveId = interactiveId;
            this.userId = userId;
            this.UTParams = UTParams;
        }
    }
}
