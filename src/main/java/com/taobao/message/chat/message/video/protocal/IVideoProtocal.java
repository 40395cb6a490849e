/*
 * Intent extra keys for a recorded short video. ShortVideoKitProcesser reads the first set first
 * and falls back to the second set when a value is empty or zero.
 */
package com.taobao.message.chat.message.video.protocal;

public interface IVideoProtocal {
    String EXTRA_SITUATION_TYPE = "situationType";
    String EXTRA_VIDEO_PATH = "videoPath";
    String EXTRA_VIDEO_DURATION = "videoDuration";
    String EXTRA_VIDEO_SIZE = "videoSize";
    String EXTRA_FRAME_PIC_PATH = "framePicPath";
    String EXTRA_FRAME_PIC_WIDTH = "framePicWidth";
    String EXTRA_FRAME_PIC_HEIGHT = "framePicHeight";

    //tb sdk key
    String EXTRA_TB_SITUATION_TYPE = "situationType";
    String EXTRA_TB_VIDEO_PATH = "videoURL";
    String EXTRA_TB_VIDEO_DURATION = "duration";
    /**
     * This has the same string as EXTRA_VIDEO_SIZE, so it adds no separate fallback key for size.
     */
    String EXTRA_TB_VIDEO_SIZE = "videoSize";
    String EXTRA_TB_FRAME_PIC_PATH = "coverImage";
    String EXTRA_TB_FRAME_PIC_WIDTH = "width";
    String EXTRA_TB_FRAME_PIC_HEIGHT = "height";
}
