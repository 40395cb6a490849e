/*
 * Holds one upload task: an id, the video to share and its tag list, all fixed at construction,
 * plus mutable progress, status and control-status ints. Equality and hashing use only the video.
 * Two tasks with different ids but equal videos therefore count as the same entry in sets and
 * maps, and two tasks whose videos are both null are also equal.
 */
package com.taobao.taopai.business.bean.upload;

import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai2.trace.PerformanceTracker;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class TaskModel implements Serializable {

    private static final long serialVersionUID = 1L;
    public final int id;
    public final ShareVideoInfo
                video;
    public final List<VideoTagInfo> tagInfos;
    public int progress;
    public int status;
    public int controlStatus;


    public TaskModel(int id,
                      ShareVideoInfo video,
                      List<VideoTagInfo> tagInfos) {
        this.id = id;
        this.video = video;
        this.tagInfos = tagInfos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskModel taskModel = (TaskModel) o;
        return Objects.equals(video, taskModel.video);
    }

    @Override
    public int hashCode() {
        return video != null ? video.hashCode() : 0;
    }

    public static TaskModel create(int id,
                                   ShareVideoInfo video,
                                   List<VideoTagInfo> tagInfos) {
        // Records a performance mark, then does exactly what the constructor does.
        PerformanceTracker.mark("TaskModel");
        return new TaskModel(id, video, tagInfos);
    }
}
