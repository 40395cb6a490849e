package com.taobao.taopai.file;

import android.media.MediaFormat;

import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.media.probe.MediaProbe;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

public class TrackGroupFactory {

    /**
     * 根据视频文件的路径(本地)创建一个
     * @param filePath 从一个视频文件创建 TrackGroup
     * @return
     */
    public static Track createTrackGroupFromFile(String filePath) {
        TrackGroup trackGroup = ProjectEditUtils.createDocument().createNode(TrackGroup.class);
        // 创建VideoTrack
        VideoTrack videoTrack = null;
        try {
            MediaFormat mediaFormat = MediaProbe.getVideoFormat(filePath);
            // Any probe or parse failure returns null instead of a group.
            videoTrack = VideoTrackFactory.createVideoTrack(mediaFormat);
        } catch (Throwable e) {
            // 解析失败时 videoTrack 为 null
            return null;
        }

        // Only reached once the video track has been created.
        trackGroup.appendChild(videoTrack);
        return trackGroup;
    }

    /**
     * @param videoFormat
     * @return
     */
    public static TrackGroup createTrackGroup(MediaFormat videoFormat) {
        TrackGroup trackGroup = ProjectEditUtils.createDocument().createNode(TrackGroup.class);
        // 创建VideoTrack
        VideoTrack videoTrack = VideoTrackFactory.createVideoTrack(videoFormat);
        trackGroup.appendChild(videoTrack);
        return trackGroup;
    }
}
