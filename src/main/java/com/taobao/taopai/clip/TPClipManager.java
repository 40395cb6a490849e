/*
 * Tracks the clips of a segmented recording: a list of finished clips plus at most one clip being
 * captured. Each finished clip is kept in step with a video track of the Project at the same
 * index. A capture runs onRecordStarted, then onRecordFrame, then onRecordPaused, which moves the
 * capture into the list and adds the matching track. Deleting a clip removes its file and the
 * track at its index. After each list change, updateDuration recomputes the raw and time-scaled
 * totals, and the capture's length is added on top whenever totals are read.
 */
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.utils.TPFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于记录视频列表：
 * 视频按时间拼接，不会进行编辑。
 *
 */
public class TPClipManager {
    /**
     * Tolerance in milliseconds added by setMaxTimelineDuration, so a maximum of 15000 becomes
     * 15500, which is 15.5 s.
     */
    public static final int DURATION_ERROR_VALUE = 500;
    private final Project project;
    private   ArrayList<OnClipChangeListener> mClipChangeListenerList;
    private   List<Listener> mListenerList;
    /**
     * 最后一个分段是否处于选中状态
     */
    private boolean lastSelected;
    /**
     * A value of 0 or less means no limit; see hasUnlimitedClipCount.
     */
    private   int maxClipCount;
    private   int mMaxDuration;
    /**
     * The clip being captured, or null. It is not in videos until onRecordPaused, so index
     * videos.size() stands for it in getClip, getClipState and change events.
     */
    private   TPVideoBean mLastClip;
    /**
     * Raw recorded milliseconds of the finished clips, without time scale. Set only by
     * updateDuration, like timelineDuration.
     */
    private   long mDuration;
    private   float timelineDuration;
    private   List<TPVideoBean> videos;

    /**
     * Minimum clip length in milliseconds. isLastClipMinTime compares it directly with videoTimes;
     * getMinClipRecordDuration turns it into seconds.
     */
    public int minClipDuration;
    /**
     * Multiplies the remaining timeline time in getRemainingRecordDuration.
     */
    private float videoSpeed=1.0f;

    public TPClipManager(final Project project) {
        this.project = project;
        mClipChangeListenerList = new ArrayList<>();
        mListenerList = new ArrayList<>();
        videos = new ArrayList<>();
    }

    public void setMinClipRecordTime(int minClipDuration) {
        this.minClipDuration = minClipDuration;
    }

    /**每段最短的录制时间（秒）*/
    public float getMinClipRecordDuration() {
        return (minClipDuration / 1000f);
    }

    /**每段最短的录制时间（单位是ms）*/
    @Deprecated
    public int getMinClipRecordTime() {
        return minClipDuration;
    }

    public void setMaxClipCount(int maxClipCount) {
        this.maxClipCount = maxClipCount;
    }

    /**
     * 通知分段集合被改变（新增/拍摄中时长改变）
     */
    public void addClipChangeListener(OnClipChangeListener l) {
        mClipChangeListenerList.add(l);
    }

    public void removeClipChangeListener(OnClipChangeListener l) {
        mClipChangeListenerList.remove(l);
    }

    public void addListener(Listener l) {
        mListenerList.add(l);
    }

    public List<TPVideoBean> getClipList() {
        // The live list; callers that change it skip updateDuration, the listeners and the project
        // tracks.
        return videos;
    }

    /**
     * 获取一份拷贝
     */
    public List<TPVideoBean> getCloneClipList() {
        // A new list holding the same TPVideoBean objects, so edits to a bean show in both lists.
        List<TPVideoBean> list = new ArrayList<>();
        list.addAll(videos);
        return list;
    }

    /**
     * 开始拍摄：创建一次拍摄对象
     */
    public void onRecordStarted(String videoFile, float recordSpeed) {
        mLastClip = new TPVideoBean();
        // Example: a speed of 2 gives timeScale 0.5, so 4000 ms recorded counts as 2 s on the
        // timeline.
        mLastClip.timeScale = 1.0f / recordSpeed;
        mLastClip.videoFile = videoFile;
        dispatchClipCreate(mLastClip);
    }

    /**
     * 拍摄过程
     */
    public void onRecordFrame(long videoTimes) {
        if (mLastClip == null) {
            return;
        }
        mLastClip.videoTimes = videoTimes;
        // The index videos.size() marks the capture, which getClipState reports as CAPTURING.
        dispatchClipChange(videos.size());
    }

    /**
     * 暂停拍摄
     */
    public void onRecordPaused() {
        final TPVideoBean clip = onRecordPausedInternal();
        if (clip == null) {
            return;
        }
        // Runs after the clip is appended, so videos.size() - 1 is the clip's own index and the
        // new project track lines up with it.
        ProjectCompat.addClip(project, videos.size() - 1, clip.videoFile, clip.getTimelineDurationUs());
    }

    private TPVideoBean onRecordPausedInternal() {
        // With no capture, or a negative length, nothing is added and mLastClip is left as it is.
        if (mLastClip == null || mLastClip.videoTimes < 0) {
            return null;
        }
        TPVideoBean clip = new TPVideoBean(mLastClip);
        videos.add(clip);
        // Clearing the capture before updateDuration keeps the clip from being counted twice, once
        // in the list and once as the capture.
        mLastClip = null;
        updateDuration();
        dispatchClipChange(videos.size() - 1);
        return clip;
    }

    /**
     * 添加分段
     *
     * @param filePath 分段中的视频文件路径
     */
    public void addTPVideoBean(String filePath) {
        TPVideoBean current = new TPVideoBean();
        current.videoFile = filePath;
        current.timeScale = 1.0f;

        // Any capture in progress is dropped below without a delete event. This clip's videoTimes
        // keeps its default 0, so it adds nothing to the totals and its project track gets 0 µs.
        videos.add(current);
        mLastClip = null;
        updateDuration();
        dispatchClipChange(videos.size() - 1);
        ProjectCompat.addClip(project, videos.size() - 1, current.videoFile, current.getTimelineDurationUs());
    }

    /**
     * 设置要拍摄的最大时长
     */
    public void setMaxTimelineDuration(int duration,float videoSpeed) {
        // Stored in milliseconds with the tolerance added.
        this.mMaxDuration = duration + DURATION_ERROR_VALUE;
        this.videoSpeed =videoSpeed;
    }

    /**
     * the unit is second.
     */
    public float getMaxTimelineDurationSeconds() {
        return mMaxDuration / 1000f;
    }

    public boolean isMaxDurationReached() {
        // Both sides are in seconds. The left side includes the capture's scaled length.
        return getTimelineDuration() >= getMaxTimelineDurationSeconds();
    }


    public boolean hasUnlimitedClipCount() {
        return maxClipCount <= 0;
    }

    public boolean isMaxClipNumsReached() {
        // 当没有限制分段数量时候
        if (hasUnlimitedClipCount()) {
            return false;
        }
        // A running capture counts as one clip toward the limit.
        int count = (mLastClip == null ? 0 : 1) + videos.size();
        return count >= maxClipCount;
    }

    public int getDuration() {
        // Raw milliseconds with no time scale, including the capture.
        return (int) (mDuration + getLastClipDurationMillis());
    }


    /**视频总的播放时长：单位s，已考虑时间缩放调整*/
    public float getTimelineDuration() {
        return timelineDuration + getLastClipTimelineDuration();
    }

    private long getLastClipDurationMillis() {
        return mLastClip == null ? 0 : mLastClip.videoTimes;
    }

    private float getLastClipTimelineDuration() {
        return mLastClip == null ? 0 : mLastClip.getTimelineDuration();
    }

    private float getRemainingRecordDuration() {
        // Example: maximum 15.5 s, timeline 14 s and videoSpeed 1 give 1.5; a result below 0 is
        // clamped to 0.
        return Math.max((getMaxTimelineDurationSeconds() - getTimelineDuration())*videoSpeed, 0);
    }

    private void updateDuration() {
        long duration1 = 0;
        long duration2 = 0;
        for (TPVideoBean b : videos) {
            duration1 += b.videoTimes;
            // Each clip's scaled length in microseconds is summed, then divided by 1e6 to give
            // seconds.
            duration2 += b.getDurationMicros();
        }
        mDuration = duration1;
        timelineDuration = duration2 / 1e6f;
    }

    public ClipState getClipState(int index) {
        // Reports CAPTURING for this index even when mLastClip is null.
        if (index == videos.size()) {
            return ClipState.CAPTURING;
        }
        if (index == videos.size() - 1) {
            // Only the last finished clip can be SELECTED.
            return lastSelected ? ClipState.SELECTED : ClipState.READY;
        }
        return ClipState.READY;
    }

    public TPVideoBean getClip(int index) {
        if (index == videos.size()) {
            // Null when no capture is running.
            return mLastClip;
        }
        return videos.get(index);
    }

    public int getClipCount() {
        return (mLastClip == null ? 0 : 1) + videos.size();
    }

    public boolean isEmpty() {
        return videos == null || videos.isEmpty();
    }

    public boolean hasProgress() {
        return !isEmpty() || mLastClip != null;
    }

    /** Marks the last finished clip as chosen (for deletion) or not. */
    public void setLastClipSelected(boolean selected) {
        lastSelected = selected;
    }

    /**
     * Keeps only the clips at the given indices (the choice handed back by the preview page); the
     * others are deleted, files and project tracks with them.
     */
    public void setSelection(int[] selection) {
        if (selection == null) {
            return;
        }
        // Walking backward keeps i equal to the clip's original index in both the list and the
        // project tracks, since removals only shift later positions. An empty array removes every
        // clip; repeated indices do no harm.
        for (int i = videos.size() - 1; i >= 0; i--) {
            boolean keep = false;
            for (int index : selection) {
                keep |= index == i;
            }
            if (!keep) {
                TPVideoBean clip = videos.remove(i);
                TPFileUtils.deleteFile(clip.videoFile);
                ProjectCompat.removeVideoTrackByIndex(project, i);
                updateDuration();
                dispatchClipDelete(clip);
            }
        }
    }

    public void removeLastClip() {
        int index = removeLastClipInternal();
        if (index != -1) {
            ProjectCompat.removeVideoTrackByIndex(project, index);
        }
    }

    /**
     * remove the last clip
     *
     * @return the index of the clip be deleted. -1 if list is empty.
     */
    private int removeLastClipInternal() {
        // Only finished clips are removed; a running capture is not touched.
        if (videos.isEmpty()) {
            return -1;
        }
        int index = videos.size() - 1;
        TPVideoBean clip = videos.get(index);

        videos.remove(index);
        TPFileUtils.deleteFile(clip.videoFile);
        updateDuration();
        dispatchClipDelete(clip);
        return index;
    }

    private void dispatchClipDelete(TPVideoBean clip) {
        for (Listener l : mListenerList) {
            l.onClipDelete(this, clip);
        }
    }

    private void dispatchClipCreate(TPVideoBean clip) {
        for (Listener l : mListenerList) {
            l.onClipCreate(this, clip);
        }
    }


    private void dispatchClipChange(int index) {
        for (OnClipChangeListener l : mClipChangeListenerList) {
            l.onClipChange(this, index);
        }
    }

    public interface OnClipChangeListener {
        void onClipChange(TPClipManager manager, int index);
    }

    public interface Listener {
        void onClipCreate(TPClipManager manager, TPVideoBean clip);

        void onClipDelete(TPClipManager manager, TPVideoBean clip);
    }

    public boolean isLastClipMinTime() {
        // True only while a capture with a non-negative length is shorter than minClipDuration.
        return mLastClip != null && mLastClip.videoTimes >= 0&& mLastClip.videoTimes < minClipDuration;
    }

    public boolean isReachJumpTime() {
       // Example: a remaining time of 1.5 s against a 2000 ms minimum (2 s) gives true.
       return getRemainingRecordDuration() < getMinClipRecordDuration() || getRemainingRecordDuration() <= 0;
    }
}
