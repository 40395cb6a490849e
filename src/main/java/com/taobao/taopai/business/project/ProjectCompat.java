package com.taobao.taopai.business.project;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.tixel.dom.DomNodeList;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Static helpers over a project's document, as the recorder and editors call them. The video clips
 * are the children of the root's track group named "video-group" (ProjectEditUtils keeps the same
 * layout), each carrying a TrackMetadata1 with its duration and raw index.
 */
public class ProjectCompat {

    private static final String VIDEO_TRACK_GROUP_NAME = "video-group";

    /**
     * The video group, created (and appended to the root) when the document has none yet.
     */
    public static TrackGroup getVideoTrackGroup(Project project) {
        TixelDocument document = project.getDocument();
        TrackGroup root = document.getDocumentElement();
        for (Node2 child : root.getChildNodes()) {
            if (Objects.equals(VIDEO_TRACK_GROUP_NAME, ((Track) child).getName())) {
                return (TrackGroup) child;
            }
        }
        TrackGroup videoGroup = document.createNode(TrackGroup.class);
        videoGroup.setName(VIDEO_TRACK_GROUP_NAME);
        root.appendChild(videoGroup);
        return videoGroup;
    }

    public static int getVideoTrackCount(Project project) {
        return getVideoTrackGroup(project).getChildNodes().getLength();
    }

    /**
     * Null when no clip stands at the position.
     */
    @Nullable
    public static VideoTrack getVideoTrackByIndex(Project project, int index) {
        DomNodeList<? extends Node2> list = getVideoTrackGroup(project).getChildNodes();
        if (index < 0 || index >= list.getLength()) {
            return null;
        }
        return (VideoTrack) list.item(index);
    }

    /**
     * Removes the clip at the position and lays the remaining clips end to end again; an index with
     * no clip removes nothing.
     */
    public static void removeVideoTrackByIndex(Project project, int index) {
        TrackGroup videoGroup = getVideoTrackGroup(project);
        VideoTrack track = getVideoTrackByIndex(project, index);
        if (track == null) {
            return;
        }
        videoGroup.removeChild(track);
        relayout(project.getDocument(), videoGroup);
    }

    /**
     * Appends a recorded clip: its file, its duration, and its position in the recording as raw
     * index; the clip starts where the previous one ends.
     */
    public static VideoTrack addClip(Project project, int rawIndex, String videoFile, long durationUs) {
        TixelDocument document = project.getDocument();
        TrackGroup videoGroup = getVideoTrackGroup(project);
        VideoTrack track = document.createNode(VideoTrack.class);
        track.setPath(videoFile);
        TrackMetadata1 metadata = getTrackMetadata(track);
        metadata.duration = durationUs / 1000000f;
        metadata.rawIndex = rawIndex;
        metadata.fileSize = new File(videoFile).length();
        videoGroup.appendChild(track);
        relayout(document, videoGroup);
        return track;
    }

    /**
     * A project that needs no export: its only track is the video group, holding one clip whose file
     * is at most maxSize bytes; that file is the video (getTrivialPath).
     */
    public static boolean isTrivial(Project project, long maxSize) {
        VideoTrack clip = getVideoTrackByIndex(project, 0);
        return project.getDocument().getDocumentElement().getChildNodes().getLength() == 1
                && getVideoTrackCount(project) == 1 && new File(clip.getPath()).length() <= maxSize;
    }

    public static String getTrivialPath(Project project) {
        return getVideoTrackByIndex(project, 0).getPath();
    }

    /**
     * Makes the recorded clips the project's video: the video group is emptied, then each clip is
     * appended in order with its position as raw index.
     */
    public static void setClipList(Project project, List<TPVideoBean> clips) {
        TrackGroup videoGroup = getVideoTrackGroup(project);
        while (videoGroup.getChildNodes().getLength() > 0) {
            videoGroup.removeChild(videoGroup.getChildNodes().item(0));
        }
        for (int i = 0; i < clips.size(); i++) {
            addClip(project, i, clips.get(i).videoFile, clips.get(i).getDurationMicros());
        }
    }

    public static int getRawIndex(@NonNull Track track) {
        return getTrackMetadata(track).rawIndex;
    }

    private static TrackMetadata1 getTrackMetadata(@NonNull Track track) {
        Metadata metadata = track.getMetadata();
        if (metadata instanceof TrackMetadata1) {
            return (TrackMetadata1) metadata;
        }
        TrackMetadata1 newMetadata = new TrackMetadata1();
        track.setMetadata(newMetadata);
        return newMetadata;
    }

    /**
     * Places the clips one after another from time 0 and keeps the document duration at the end of
     * the last one.
     */
    private static void relayout(TixelDocument document, TrackGroup videoGroup) {
        float time = 0;
        for (Node2 child : videoGroup.getChildNodes()) {
            Track track = (Track) child;
            float duration = getTrackMetadata(track).duration;
            track.setStartTime(time);
            track.setInPoint(time);
            track.setOutPoint(time + duration);
            time += duration;
        }
        document.setDuration(time);
    }

    /** Empties the project for a new recording: no clips, no music, no sticker. */
    public static void reset(Project project) {
        ProjectEditUtils.clearVideoTrack(project);
        ProjectEditUtils.clearMusic(project);
        ProjectEditUtils.setSticker(project, null, null, null);
    }

    /** Whether the project's music came with its sticker (the two tracks name the same tid). */
    public static boolean isMusicPaster(Project project) {
        String musicTid = ProjectEditUtils.getTrackTid(ProjectEditUtils.getMusicTrack(project));
        String stickerTid = ProjectEditUtils.getTrackTid(ProjectEditUtils.getStickerTrack(project));
        return musicTid != null && musicTid.equals(stickerTid);
    }
}
