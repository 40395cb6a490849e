/*
 * Holds the state of a video being edited: an output path, the list of clip segments, the total
 * duration, frame size, audio flag, filter index and beauty flag. clone makes a copy in which each
 * segment is itself cloned, so changes to a copy's segments leave the source's segments untouched.
 */
package com.taobao.taopai;

import java.util.ArrayList;
import java.util.List;

public class TPEditVideoInfo implements Cloneable {
    public String videoPath;

    public List<TPVideo> videos;

    public long duration;

    public boolean needAudio = true;

    public int width = 0;

    public int height = 0;

    public boolean hasDelete;

    public int filterIndex = 0;

    public boolean beautyOn;

    @Override
    public TPEditVideoInfo clone() throws CloneNotSupportedException {
        super.clone();
        TPEditVideoInfo info = new TPEditVideoInfo();
        info.videoPath = videoPath;
        info.videos = new ArrayList<>();
        info.needAudio = needAudio;
        info.width = width;
        info.height = height;
        info.hasDelete = hasDelete;
        info.filterIndex = filterIndex;
        info.duration = duration;
        info.beautyOn = beautyOn;
        // If a segment's clone throws, the loop stops, and the copy keeps only the segments cloned
        // before that one.
        int len = videos == null ? 0 : videos.size();
        for (int i = 0; i < len; i++) {
            try {
                info.videos.add(videos.get(i).clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                break;
            }
        }
        return info;
    }

    /**
     * A list that is null and a list with no entries both count as empty.
     */
    public boolean isEmpty() {
        return this.videos == null || this.videos.isEmpty();
    }
}
