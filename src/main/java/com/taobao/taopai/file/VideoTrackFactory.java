/*
 * Builds a new VideoTrack node in a fresh document and fills its track metadata from a
 * MediaFormat's file size, duration, dimensions, bitrate and frame count.
 */
package com.taobao.taopai.file;

import android.media.MediaFormat;

import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.media.MediaFormatUtils;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.VideoTrack;

public class VideoTrackFactory {

    /**
     * 从MediaFormat中提取数据，创建VideoTrack
     *
     * @param mediaFormat
     * @return
     */
    public static VideoTrack createVideoTrack(MediaFormat mediaFormat) {
        VideoTrack videoTrack = ProjectEditUtils.createDocument().createNode(VideoTrack.class);
        TrackMetadata1 metadata = ProjectEditUtils.getTrackMetadata((Track) videoTrack);
        // Each field falls back to -1 when the format lacks the key; the file size comes from the
        // custom tp-file-length key.
        metadata.fileSize = MediaFormatUtils.getLong(
                mediaFormat, "tp-file-length", -1L);
        // Microseconds become seconds, so 2,500,000 gives 2.5; a missing duration yields -1 /
        // 1,000,000, about -0.000001.
        metadata.duration = MediaFormatUtils.getDurationUs(mediaFormat, -1L) * 1F / 1000000;
        metadata.width = MediaFormatUtils.getWidth(mediaFormat, -1);
        metadata.height = MediaFormatUtils.getHeight(mediaFormat, -1);
        metadata.bitRate = MediaFormatUtils.getBitrate(mediaFormat, -1);
        metadata.totalFrame = MediaFormatUtils.getFrameCount(mediaFormat, -1L);
        return videoTrack;
    }
}
