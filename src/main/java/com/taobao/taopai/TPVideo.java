/*
 * Describes one clip segment: raw and trimmed start and end times, a local file path, an index and
 * a clipped flag. clone copies every field into a new instance.
 */
package com.taobao.taopai;

public class TPVideo implements Cloneable {
    public long rawStartTime;

    public long rawEndTime;

    public String localPath = null;

    public long startTime;

    public long endTime;

    public int rawIndex = 0;

    public boolean clipped;

    @Override
    protected TPVideo clone() throws CloneNotSupportedException {
        super.clone();
        TPVideo video = new TPVideo();
        video.rawStartTime = rawStartTime;
        video.rawEndTime = rawEndTime;
        video.localPath = localPath;
        video.startTime = startTime;
        video.endTime = endTime;
        video.clipped = clipped;
        video.rawIndex = rawIndex;
        return video;
    }

    /**
     * The result never goes below zero. For example, rawStartTime 200 and rawEndTime 1200 give
     * 1000, and an end at or before the start gives 0; duration() works the same way on the
     * trimmed times.
     */
    public long rawDuration() {
        return rawEndTime > rawStartTime ? rawEndTime - rawStartTime : 0;
    }

    public long duration() {
        return endTime > startTime ? endTime - startTime : 0;
    }

}
