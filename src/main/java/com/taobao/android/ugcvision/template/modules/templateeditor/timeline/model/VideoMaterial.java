package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model;

import android.graphics.Bitmap;

import com.taobao.ugcvision.liteeffect.facade.LayerObject;

/**
 * One video slot of the template timeline: its place in the template (videoIndex), its start and
 * end on the timeline in milliseconds, its length in whole seconds as the timeline shows it, the
 * file filled in and the pictures shown for it, and the template layer it comes from.
 */
public class VideoMaterial extends PreviewModel {
    public int videoIndex;
    public int videoDuration;
    public String videoPath;
    public Bitmap bitmap;
    public Bitmap thumbnail;
    public LayerObject mediaObject;
}
