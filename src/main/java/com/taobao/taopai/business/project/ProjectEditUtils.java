/*
 * Static helpers that read and rewrite a project's TixelDocument. They find named or typed
 * children of the document root and create most of them on first access: the video, text, image,
 * effect and effect-history groups, the editor and recorder filter tracks, and the audio, face
 * shaper, skin beautifier and background image tracks. Per-track and per-document values live in
 * TrackMetadata1 and Metadata1 objects, which are attached lazily the first time they are read.
 * Video clips sit in one named group and are laid end to end; after clips change, the layout
 * helpers rewrite in, out and start times and store the last out point as the document duration,
 * which placeVideoAtEnd then reads to append. Text tracks keep reference points in concatenated
 * clip time so they can be mapped back after clips move. Many getters create the nodes they read,
 * so a read can change the document.
 */
package com.taobao.taopai.business.project;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.taopai.config.BeautyDefaults;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.json.Metadata1;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.business.util.FileUtil2;
import com.taobao.taopai.business.util.ThumbnailUtil;
import com.taobao.taopai.clip.ClipSegment;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.logging.Logger;
import com.taobao.taopai.media.probe.MediaProbe;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.taopai.workspace.WorkspaceDirs;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.DomNodeList;
import com.taobao.tixel.dom.DomRootElement;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRange;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Helpers for reading and editing the tracks and metadata of a project document.
 */
public class ProjectEditUtils {
    /**
     * IMAGE_EDIT and PREVIEW hold the same number, and EXPORT is defined as PREVIEW, so these
     * three modes cannot be told apart by comparing values.
     */
    public static final int PLAYER_MODE_EDIT = -196609;
    public static final int PLAYER_MODE_EDIT_EFFECT = -458753;
    public static final int PLAYER_MODE_IMAGE_EDIT = -131073;

    public static final int PLAYER_MODE_PREVIEW = -131073;

    public static final int PLAYER_MODE_EXPORT = PLAYER_MODE_PREVIEW;

    /**
     * Single-bit shard values written to tracks through setShardMask; the masks below reuse the
     * same numbers.
     */
    public static final int SHARD_BIT_TEXT = 65536;
    public static final int SHARD_BIT_RECORDER_ONLY = 131072;
    public static final int SHARD_BIT_EFFECT = 262144;
    public static final int SHARD_BIT_PENDING_EFFECT = 524288;
    public static final int SHARD_BIT_SIDE_BLUR = 1048576;

    /**
     * Face shaper, recorder filter, recorder sticker and skin beautifier masks all share the value
     * of SHARD_BIT_RECORDER_ONLY, so an enabled track of any of these kinds carries the same mask.
     */
    public static final int SHARD_MASK_TEXT = 65536;
    public static final int SHARD_MASK_FACE_SHAPER = 131072;
    public static final int SHARD_MASK_RECORDER_FILTER = 131072;
    public static final int SHARD_MASK_RECORDER_STICKER = 131072;
    public static final int SHARD_MASK_SKIN_BEAUTIFIER = 131072;
    public static final int SHARD_MASK_EFFECT = 262144;
    public static final int SHARD_MASK_PENDING_EFFECT = 524288;
    public static final int SHARD_MASK_EDITOR_SIDE_BLUR = 1048576;

    /**
     * Names that key the direct children of the document root: findChildByName matches them
     * exactly and replaceNamedChild stamps them onto new children, so a document built with one
     * value is not found under another.
     */
    public static final String EDITOR_FILTER_TRACK_NAME = "editor-filter";
    public static final String RECORDER_FILTER_TRACK_NAME = "recorder-filter";
    public static final String EFFECT_OVERLAY_TRACK_GROUP_NAME = "effect-overlay-group";
    public static final String TEXT_TRACK_GROUP_NAME = "text-group";
    public static final String VIDEO_TRACK_GROUP_NAME = "video-group";
    public static final String EFFECT_TRACK_GROUP_NAME = "effect-group";
    public static final String EFFECT_HISTORY_TRACK_GROUP_NAME = "effect-history-group";

    public static final String ANIMATION_TRACK_GROUP_NAME = "animation-group";

    public static final String STICKER_TRACK_GROUP_NAME = "sticker-group";

    public static final String IMAGE_TRACK_GROUP_NAME = "image-group";

    public static final String BACKGROUND_IMAGE_NAME = "background-image";

    /**
     * The file name is the project's hashCode plus .apng or .jpg, so the same project object maps
     * to the same path on every call. The directory is created but the file is not, and the result
     * of mkdirs is ignored.
     */
    public static File getPosterFile(Context context, Project project, boolean apng) {
        File posterDir = WorkspaceDirs.getSubDir(context, "poster");
        posterDir.mkdirs();
        final String extension = apng ? ".apng" : ".jpg";
        return new File(posterDir, project.hashCode() + extension);
    }

    public static void setCanvasSize2(Project project, int width, int height) {
        project
                .getDocument()
                .setCanvasSize(width, height);
    }

    public static Pair<Integer, Integer> getCanvasSize(Project project) {
        TixelDocument document = project.getDocument();
        return new Pair<Integer, Integer>(document.getWidth(), document.getHeight());
    }

    /**
     * Copies the editor filter's stored metadata into a fresh FilterRes1. The track is created if
     * absent, so on a new document this adds an editor filter track and returns whatever a fresh
     * TrackMetadata1 holds.
     */
    public static FilterRes1 getEditorFilter(Project project) {
        FilterTrack filterTrack = getEditorFilterTrack(project);
        TrackMetadata1 trackMetadata = getTrackMetadata(filterTrack);

        FilterRes1 filter = new FilterRes1();
        filter.filterIndex = trackMetadata.index;
        filter.tid = getTrackTid(filterTrack);
        filter.name = trackMetadata.name;
        filter.logo = trackMetadata.coverURL;
        filter.dir = trackMetadata.dir;
        filter.dirPath = trackMetadata.dirPath;
        filter.position = trackMetadata.position;
        return filter;
    }

    /**
     * Same copy as getEditorFilter, but for the recorder filter track and without the position
     * field.
     */
    public static FilterRes1 getRecorderFilter(Project project) {
        FilterTrack filterTrack = getRecorderFilterTrack(project);
        TrackMetadata1 trackMetadata = getTrackMetadata(filterTrack);

        FilterRes1 filter = new FilterRes1();
        filter.filterIndex = trackMetadata.index;
        filter.tid = getTrackTid(filterTrack);
        filter.name = trackMetadata.name;
        filter.logo = trackMetadata.coverURL;
        filter.dir = trackMetadata.dir;
        filter.dirPath = trackMetadata.dirPath;
        return filter;
    }

    public static void setEditorFilter(Project project, FilterRes1 filter) {
        applyFilterRes(getEditorFilterTrack(project), filter);
    }

    /**
     * The weight is set before applyFilterRes runs. If filter is null, the reset inside
     * applyFilterRes overwrites the weight with 1.0, so for example weight 0.6 with a null filter
     * ends as 1.0.
     */
    public static void setEditorFilterWithWeight(Project project, FilterRes1 filter, float weight) {
        FilterTrack filterTrack = getEditorFilterTrack(project);
        filterTrack.setWeight(weight);
        applyFilterRes(filterTrack, filter);
    }

    /**
     * Retrieves the editor filter track, create one if necessary.
     */
    @NonNull
    private static FilterTrack getEditorFilterTrack(Project project) {
        return findOrCreateEditorFilterTrack(project.getDocument());
    }

    /**
     * Retrieves the editor filter track, create one if necessary.
     */
    @NonNull
    static FilterTrack findOrCreateEditorFilterTrack(TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        FilterTrack track = (FilterTrack) findChildByName(root, EDITOR_FILTER_TRACK_NAME);
        // The track is created lazily and appended at the end of the root by replaceNamedChild,
        // which also sets its name. The editor track keeps whatever shard mask createNode gives
        // it.
        if (null == track) {
            track = document.createNode(FilterTrack.class);
            replaceNamedChild(root, EDITOR_FILTER_TRACK_NAME, track);
        }
        return track;
    }

    /**
     * Reading the index creates the editor filter track when it is missing, so this getter can add
     * a node to the document.
     */
    public static int getEditorFilterIndex(Project project) {
        FilterTrack filterTrack = findOrCreateEditorFilterTrack(project.getDocument());
        TrackMetadata1 trackMetadata = getTrackMetadata(filterTrack);
        return trackMetadata.index;
    }

    public static String getEditorFilterName(Project project) {
        FilterTrack filterTrack = findOrCreateEditorFilterTrack(project.getDocument());
        TrackMetadata1 trackMetadata = getTrackMetadata(filterTrack);
        return trackMetadata.name;
    }

    public static void setRecorderFilter(Project project, FilterRes1 filter) {
        applyFilterRes(getRecorderFilterTrack(project), filter);
    }

    /**
     * Retrieves the recorder filter track, create one if necessary.
     */
    @NonNull
    public static FilterTrack getRecorderFilterTrack(Project project) {
        return findOrCreateRecorderFilterTrack(project.getDocument());
    }

    /**
     * Retrieves the recorder filter track, create one if necessary.
     */
    @NonNull
    private static FilterTrack findOrCreateRecorderFilterTrack(TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        FilterTrack track = (FilterTrack) findChildByName(root, RECORDER_FILTER_TRACK_NAME);
        if (null == track) {
            track = document.createNode(FilterTrack.class);
            // Unlike the editor filter, a new recorder filter track is masked with
            // SHARD_MASK_RECORDER_FILTER.
            track.setShardMask(SHARD_MASK_RECORDER_FILTER);
            replaceNamedChild(root, RECORDER_FILTER_TRACK_NAME, track);
        }
        return track;
    }

    public static int getRecorderFilterIndex(Project project) {
        FilterTrack filterTrack = findOrCreateRecorderFilterTrack(project.getDocument());
        TrackMetadata1 trackMetadata = getTrackMetadata(filterTrack);
        return trackMetadata.index;
    }

    /**
     * A null filter resets the track. Otherwise the metadata fields are overwritten one by one and
     * the track's content directory is pointed at filter.dir.
     */
    private static void applyFilterRes(FilterTrack filterTrack, FilterRes1 filter) {
        if (null == filter) {
            resetFilter(filterTrack);
        } else {
            TrackMetadata1 trackMetadata = getTrackMetadata(filterTrack);
            trackMetadata.index = filter.filterIndex;
            trackMetadata.name = filter.name;
            trackMetadata.coverURL = filter.logo;
            trackMetadata.dir = filter.dir;
            trackMetadata.dirPath = filter.dirPath;
            trackMetadata.position = filter.position;
            filterTrack.setContentDir(filter.dir);
        }
    }

    /**
     * Restores the neutral filter: no color palette, weight 1.0, index 0 and no directories. The
     * name, coverURL, tid and position metadata stay as they were.
     */
    private static void resetFilter(FilterTrack filterTrack) {
        filterTrack.setColorPalettePath(null);
        filterTrack.setWeight(1.0f);
        TrackMetadata1 trackMetadata = getTrackMetadata(filterTrack);
        trackMetadata.index = 0;
        trackMetadata.dir = null;
        trackMetadata.dirPath = null;
    }

    /**
     * A filter counts as empty when the track is missing or its color palette path is null or
     * empty. Index, name and directories play no part in this test, which isPristine uses for the
     * editor filter.
     */
    private static boolean isFilterEmpty(@Nullable FilterTrack filterTrack) {
        if (null == filterTrack) {
            return true;
        }

        String colorPalettePath = filterTrack.getColorPalettePath();
        return TextUtils.isEmpty(colorPalettePath);
    }

    /**
     * Retrieves the associated audio track, create one if necessary.
     */
    @NonNull
    public static AudioTrack getMusicTrack(Project project) {
        return findOrCreateAudioTrack(project.getDocument());
    }

    /**
     * Retrieves the associated audio track, create one if necessary.
     */
    @NonNull
    public static AudioTrack findOrCreateAudioTrack(TixelDocument document) {
        // Uses the first AudioTrack that is a direct child of the root. A new one is appended at
        // the end of the root rather than in a named slot.
        TrackGroup root = document.getDocumentElement();
        AudioTrack track = findChildOfType(root, AudioTrack.class);
        if (null == track) {
            track = document.createNode(AudioTrack.class);
            root.appendChild(track);
        }
        return track;
    }

    /**
     * Swaps the root's first AudioTrack child for newTrack in place, or appends newTrack when
     * there is none.
     */
    private static void replaceAudioTrack(Project project, @NonNull AudioTrack newTrack) {
        setChildOfType(project.getDocument().getDocumentElement(), AudioTrack.class, newTrack);
    }

    /**
     * Replace the music track with a new one that plays the given audio file.
     *
     * @param project  the project
     * @param url      path to the audio file
     * @param duration range start of the music, in milliseconds
     * @param tid      the tid of the music
     */
    public static void addAudioClip(Project project, String url, long duration, String tid) {
        // The new track is built from scratch, and only the volume is carried over from the
        // current music track. The duration argument is in milliseconds and is divided by 1000 to
        // become the range start in seconds, so 1500 becomes 1.5. The range end is the new track's
        // stored duration, and setTimeEditRange drops the range entirely whenever that end is not
        // greater than the start.
        AudioTrack newTrack = createAudioTrack(project);
        AudioTrack oldTrack = getMusicTrack(project);

        setAudioType(newTrack, ProjectEditUtils.SIMPLE_MUSIC);
        setMusicPath(newTrack, url);
        setTrackTid(newTrack, tid);
        newTrack.setVolume(oldTrack.getVolume());
        ProjectEditUtils.setTimeEditRange(newTrack, duration / 1000.0f, ProjectEditUtils.getTrackDuration(newTrack));
        replaceAudioTrack(project, newTrack);
    }

    /**
     * setMusic and setMusicAt pass zero scroll values, so the range end is 0. setTimeEditRange
     * therefore leaves the track without a time edit for any start time of 0 or more.
     */
    public static void setMusic(Project project, MusicInfo musicInfo) {
        setMusicAt(project, musicInfo, 0);
    }

    public static void setMusicAt(Project project, MusicInfo musicInfo, float startTime) {
        setMusicRange(project, musicInfo, startTime, 0, 0);
    }

    /**
     * startTime and startScrolls become the time-edit range, while endScrolls is stored as the
     * track's scrolls metadata. The music duration arrives in milliseconds and is kept in seconds,
     * so 30000 becomes 30.0. The volume is fixed at 0.5 rather than taken from the old track, and
     * the old track is replaced in place.
     */
    public static void setMusicRange(Project project, MusicInfo musicInfo, float startTime, float startScrolls, float endScrolls) {
        if (null == musicInfo) {
            // No music given, clear the music track
            clearMusic(project);
            return;
        }

        AudioTrack newTrack = createAudioTrack(project);
        newTrack.setVolume(0.5f);
        setAudioType(newTrack, SIMPLE_MUSIC);
        setMusicPath(newTrack, musicInfo.filePath);
        setTimeEditRange(newTrack, startTime, startScrolls);
        TrackMetadata1 trackMetadata = getTrackMetadata(newTrack);
        trackMetadata.name = musicInfo.name;
        trackMetadata.tid = musicInfo.musicId;
        trackMetadata.duration = ((float) musicInfo.duration) / 1000;
        trackMetadata.scrolls = endScrolls;

        replaceAudioTrack(project, newTrack);
    }

    /**
     * Only a strictly increasing range is stored: (2, 10) installs a TimeRange from 2 to 10, while
     * (5, 5) or (6, 3) removes any time edit. After that, getMusicRangeStart reads 0 and
     * getMusicRangeEnd reads the track duration.
     */
    public static void setTimeEditRange(AudioTrack track, float startTime, float endTime) {
        if (startTime >= endTime) {
            track.setTimeEdit(null);
        } else {
            TimeRange time = SessionFactory2.createInstance(TimeRange.class);
            time.setRangeStart(startTime);
            time.setRangeEnd(endTime);
            track.setTimeEdit(time);
        }
    }

    /**
     * Both bounds are divided by 1000, so 1200 and 8000 become 1.2 and 8.0 seconds.
     */
    public static void setTimeEditRangeMillis(AudioTrack track, float startTime, float endTime) {
        setTimeEditRange(track, startTime / 1000f, endTime / 1000f);
    }

    /**
     * Install an audio track.
     */
    public static void installMusicTrack(Project project, AudioTrack newTrack) {
        // The current music is first replaced by a blank track and then by newTrack. The volume is
        // forced to 0.5 whatever newTrack carried.
        clearMusicTrack(project);
        newTrack.setVolume(0.5f);
        replaceAudioTrack(project, newTrack);
    }

    /**
     * Retrieves the associated sticker track.
     */
    @Nullable
    public static StickerTrack getStickerTrack(Project project) {
        return findStickerTrack(project.getDocument());
    }

    /**
     * Searches the whole tree depth-first, so a sticker nested inside any group counts.
     * setSticker, by contrast, only replaces a sticker that is a direct child of the root.
     */
    private static StickerTrack findStickerTrack(TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        return findDescendantOfType(root, StickerTrack.class);
    }

    /**
     * A null file removes the root-level sticker track. Otherwise a new sticker track with the
     * recorder sticker mask replaces it, with the tid written both to the track and to its
     * metadata.
     */
    public static void setSticker(Project project, File file, String tid, String name) {
        TixelDocument document = project.getDocument();
        StickerTrack track = null;
        if (null != file) {
            track = document.createNode(StickerTrack.class);
            track.setTid(tid);
            track.setPath(file);
            track.setShardMask(SHARD_MASK_RECORDER_STICKER);
            TrackMetadata1 trackMetadata = getTrackMetadata(track);
            trackMetadata.tid = tid;
            trackMetadata.name = name;
        }

        TrackGroup root = document.getDocumentElement();
        replaceChildOfType(root, StickerTrack.class, track);
    }

    /**
     * Retrieves the animation group.
     */
    @Nullable
    private static TrackGroup getAnimationGroup(TixelDocument document) {
        // Only looks the group up; unlike most group getters it never creates one, so isPristine
        // can rely on its absence.
        TrackGroup root = document.getDocumentElement();
        return (TrackGroup) findChildByName(root, ANIMATION_TRACK_GROUP_NAME);
    }

    /**
     * Retrieves the associated metadata 1, create one if necessary.
     */
    @NonNull
    private static Metadata1 getMetadata(Project project) {
        return getOrCreateMetadata(project.getDocument());
    }

    /**
     * Retrieves the associated metadata 1, create one if necessary.
     */
    private static Metadata1 getOrCreateMetadata(TixelDocument document) {
        // Any metadata that is not a Metadata1 is replaced by a new empty Metadata1 and is lost.
        // Every project-level getter that goes through here therefore attaches metadata on its
        // first read.
        Metadata metadata = document.getMetadata();
        if (metadata instanceof Metadata1) {
            return (Metadata1) metadata;
        }

        Metadata1 metadata1 = new Metadata1();
        document.setMetadata(metadata1);
        return metadata1;
    }

    /**
     * Appends a clip after the current document duration. With a document duration of 4 and a
     * 3-second clip, the in point, start time and out point become 4, 4 and 7, and the document
     * duration becomes 7. The clip's duration must already be in its metadata, which is why the
     * path and duration are set before this call.
     */
    public static void placeVideoAtEnd(Project project, VideoTrack track) {
        TixelDocument document = project.getDocument();

        float duration = getTrackDuration(track);
        float startTime = document.getDuration();
        float endTime = startTime + duration;


        track.setInPoint(startTime);
        track.setOutPoint(endTime);
        track.setStartTime(startTime);

        document.setDuration(endTime);
    }

    /**
     * Construct the video with clips.
     * The input list will have all the information needed for construction.
     *
     * @param project the project
     * @param clips   the video clip list
     */
    public static void setVideoClips(Project project, List<ClipSegment> clips) {
        // All existing clips are removed and the duration is reset to 0 first, so placeVideoAtEnd
        // lays the new clips out from time 0 in list order.
        clearVideoTrack(project);

        int count = clips.size();
        for (int i = 0; i < count; ++i) {
            ClipSegment clip = clips.get(i);
            VideoTrack vt = appendVideoTrack(project);
            // Clip durations arrive in milliseconds and are passed on as microseconds: 2500 ms
            // becomes 2500000 microseconds and is then stored as 2.5 seconds in the metadata.
            setVideoPathWithDuration(vt, clip.videoFile, TimeUnit.MILLISECONDS.toMicros(clip.durationMs));
            placeVideoAtEnd(project, vt);
            // The raw index records the clip's position in the input list.
            setRawIndex(vt, i);
        }
    }

    /**
     * Add a video clip to the list of video clips.
     */
    public static void addVideoClip(Project project, int segmentIndex, String videoFile, long duration) {
        // Unlike setVideoClips, the duration argument is taken as microseconds. The track's size
        // properties are set to the canvas size before the path is probed, and the clip is
        // appended after the existing ones.
        TixelDocument document = project.getDocument();
        int width = document.getWidth();
        int height = document.getHeight();
        VideoTrack vt = appendVideoTrack(project);
        setVideoSize(vt, width, height);
        setVideoPathWithDuration(vt, videoFile, duration);
        placeVideoAtEnd(project, vt);
        setRawIndex(vt, segmentIndex);
    }

    @Deprecated
    public static int getRation(Project project) {
        // getMetadata creates document metadata on first access, so even this read can attach a
        // Metadata1.
        return getMetadata(project).ration;
    }

    public static void setRation(Project project, int ration) {
        getMetadata(project).ration = ration;
    }

    // 此项目是从本地合成页面添加到发布页面的
    public static void setFromLocalToPublish(Project project, boolean fromLocalToPublish) {
        getMetadata(project).fromLocalToPublish = fromLocalToPublish;
    }

    // 如果是从模板合成的，获取视频类别
    public static ArrayList<VideoTagInfo> getTemplateVideoTags(Project project) {
        return getMetadata(project).templateVideoTags;
    }

    public static boolean isCutDelete(Project project) {
        return getMetadata(project).cutDelete;
    }

    @Deprecated
    public static void setCutDelete(Project project, boolean cutDelete) {
        getMetadata(project).cutDelete = cutDelete;
    }

    @Deprecated
    public static void setBeauty(Project project, BeautyData data) {
        if (null == data) {
            return;
        }

        // An empty preset name reads the plain beauty_config preset; the legacy smooth and whiten
        // path is taken only when no preset parses.
        String presetName = "";
        applyBeauty(presetName, project, data, null);
    }

    /**
     * Apply the parameter set to the skin beautifier.
     * If parameterSet is null, the preset is merged into the existing parameter set,
     * or the legacy values are used if there is no such preset.
     *
     * @param presetName   the to-be-applied preset
     * @param project      the project
     * @param legacy       the legacy beauty state, parameter-set is ignored
     * @param parameterSet the new parameterSet
     */
    public static void applyBeauty(String presetName, Project project, BeautyData legacy, float[] parameterSet) {
        // An explicit parameterSet wins, and nothing else is consulted. Otherwise the named preset
        // is merged over the track's current parameters. Only when no preset exists are the legacy
        // percentages written, scaled by 1/100, so a smoothing of 40 becomes 0.4. The skin
        // beautifier track is created enabled if absent.
        SkinBeautifierTrack skinBeautifierTrack = getOrCreateSkinBeautifierTrack(project.getDocument());

        if (null != parameterSet) {
            skinBeautifierTrack.setParameterSet(parameterSet);
            return;
        }

        Map<Integer, Float> preset = BeautyDefaults.getBeautyParams(presetName);
        if (null == preset) {
            // fall back to the legacy smooth/whiten values
            skinBeautifierTrack.setAttribute(SkinBeautifierTrack.I_SKIN_SMOOTH_FACTOR, legacy.getSmoothSkin() / 100.0f);
            skinBeautifierTrack.setAttribute(SkinBeautifierTrack.I_SKIN_COLOR_FACTOR, legacy.getSkinWhitening() / 100.0f);
            return;
        }

        skinBeautifierTrack.setParameterSet(mergeParameterSet(skinBeautifierTrack, preset));
    }

    /**
     * Writes each preset entry into the array returned by getParameterSet, at the index given by
     * its key. Keys below 0 or past the end are skipped, so with a 10-entry array the preset {3:
     * 0.5, 12: 0.9} changes only index 3.
     */
    private static float[] mergeParameterSet(SkinBeautifierTrack skinBeautifierTrack, Map<Integer, Float> preset) {
        float[] newParameterSet = skinBeautifierTrack.getParameterSet();

        for (int key : preset.keySet()) {
            float value = preset.get(key);
            if (key >= 0 && key < newParameterSet.length) {
                newParameterSet[key] = value;
            }
        }
        return newParameterSet;
    }

    /**
     * Same fallback chain as applyBeauty, but without the explicit parameter set and with the
     * preset taken from getRenderBeautyParams. A null legacy returns before the track is looked up
     * or created.
     */
    public static void applyBeautyPreset(String itemName, Project project, BeautyData legacy) {
        if (null == legacy) {
            return;
        }

        SkinBeautifierTrack skinBeautifierTrack = getOrCreateSkinBeautifierTrack(project.getDocument());

        Map<Integer, Float> preset = BeautyDefaults.getRenderBeautyParams(itemName);
        if (null == preset) {
            // fall back to the legacy smooth/whiten values
            skinBeautifierTrack.setAttribute(SkinBeautifierTrack.I_SKIN_SMOOTH_FACTOR, legacy.getSmoothSkin() / 100.0f);
            skinBeautifierTrack.setAttribute(SkinBeautifierTrack.I_SKIN_COLOR_FACTOR, legacy.getSkinWhitening() / 100.0f);
            return;
        }

        skinBeautifierTrack.setParameterSet(mergeParameterSet(skinBeautifierTrack, preset));
    }

    /**
     * Only two attributes are read, each scaled up by 100: a smooth factor of 0.35 becomes 35 at
     * index 0, and the color factor goes to index 15. The track is created if absent.
     */
    public static BeautyData getBeauty(Project project) {
        SkinBeautifierTrack skinBeautifierTrack = getOrCreateSkinBeautifierTrack(project.getDocument());
        if (null == skinBeautifierTrack) {
            return null;
        }

        BeautyData beauty = new BeautyData();
        beauty.setValueByIndex(skinBeautifierTrack.getAttribute(SkinBeautifierTrack.I_SKIN_SMOOTH_FACTOR) * 100.0f, 0);
        beauty.setValueByIndex(skinBeautifierTrack.getAttribute(SkinBeautifierTrack.I_SKIN_COLOR_FACTOR) * 100.0f, 15);
        return beauty;
    }

    /**
     * Enabling writes the skin beautifier mask and disabling writes 0. isBeautyEnabled tests for
     * equality with that mask, so any other mask value reads as disabled.
     */
    public static void setBeautyEnabled(Project project, boolean enabled) {
        SkinBeautifierTrack skinBeautifierTrack = getOrCreateSkinBeautifierTrack(project.getDocument());
        skinBeautifierTrack.setShardMask(enabled ? SHARD_MASK_SKIN_BEAUTIFIER : 0);
    }

    public static boolean isBeautyEnabled(Project project) {
        SkinBeautifierTrack skinBeautifierTrack = getOrCreateSkinBeautifierTrack(project.getDocument());
        return skinBeautifierTrack.getShardMask() == SHARD_MASK_SKIN_BEAUTIFIER;
    }

    /**
     * A null ShapeData leaves the document untouched. A ShapeData without a parameter set still
     * creates the face shaper track but writes nothing to it.
     */
    public static void setFaceShape(Project project, ShapeData data) {
        if (null == data) {
            return;
        }

        FaceShaperTrack faceShaperTrack = getOrCreateFaceShaperTrack(project.getDocument());
        if (null != data.getParameterSet()) {
            faceShaperTrack.setParameterSet(data.getParameterSet());
        }
    }

    /**
     * Unlike setFaceShape, this lookup never creates the track and returns null when the root has
     * no face shaper child.
     */
    public static ShapeData getFaceShape(Project project) {
        TixelDocument document = project.getDocument();
        TrackGroup top = document.getDocumentElement();
        FaceShaperTrack faceShaperTrack = findChildOfType(top, FaceShaperTrack.class);
        if (null == faceShaperTrack) {
            return null;
        }

        ShapeData data = new ShapeData();
        data.setParameterSet(faceShaperTrack.getParameterSet());
        return data;
    }

    /**
     * Same mask-or-zero toggle as setBeautyEnabled, read back by equality in isFaceShapeEnabled.
     */
    public static void setFaceShapeEnabled(Project project, boolean enabled) {
        FaceShaperTrack faceShaperTrack = getOrCreateFaceShaperTrack(project.getDocument());
        faceShaperTrack.setShardMask(enabled ? SHARD_MASK_FACE_SHAPER : 0);
    }

    public static boolean isFaceShapeEnabled(Project project) {
        FaceShaperTrack faceShaperTrack = getOrCreateFaceShaperTrack(project.getDocument());
        return faceShaperTrack.getShardMask() == SHARD_MASK_FACE_SHAPER;
    }

    /**
     * Music counts as empty when the track is missing or its path is null or empty; volume, range
     * and metadata are ignored.
     */
    public static boolean isMusicEmpty(@Nullable AudioTrack musicTrack) {
        if (null == musicTrack) {
            return true;
        }

        String url = musicTrack.getPath();
        return TextUtils.isEmpty(url);
    }

    public static boolean hasMusic(Project project) {
        AudioTrack musicTrack = getMusicTrack(project);
        return !isMusicEmpty(musicTrack);
    }

    // ======================

    public static float getVideoVolume(Project project) {
        // Volume and mute for the recorded video live on the video group itself, which is created
        // if absent; music volume lives on the audio track.
        return getVideoGroup(project).getVolume();
    }

    public static void setVideoVolume(Project project, float volume) {
        getVideoGroup(project).setVolume(volume);
    }

    public static float getMusicVolume(Project project) {
        return getMusicTrack(project).getVolume();
    }

    public static void setMusicVolume(Project project, float volume) {
        getMusicTrack(project).setVolume(volume);
    }

    public static boolean isVideoMute(Project project) {
        return getVideoGroup(project).isMute();
    }

    public static void setVideoMute(Project project, boolean mute) {
        getVideoGroup(project).setMute(mute);
    }

    // ---

    @Deprecated
    public static boolean isVideoAudible(Project project) {
        // Inverse view of the mute flag kept on the video group.
        return !isVideoMute(project);
    }

    @Deprecated
    public static void setVideoAudible(Project project, boolean audible) {
        setVideoMute(project, !audible);
    }

    public static void setOrgVideoPath(Project project, String path) {
        getMetadata(project).orgVideoPath = path;
    }

    public static void setMergeByOriginalVideo(Project project, boolean isMergeByOriginalVideo) {
        getMetadata(project).isMergeByOriginalVideo = isMergeByOriginalVideo;
    }

    public static String getOrgVideoPath(Project project) {
        return getMetadata(project).orgVideoPath;
    }

    public static boolean isMergeByOriginalVideo(Project project) {
        return getMetadata(project).isMergeByOriginalVideo;
    }

    public static boolean isImportVideoEdited(Project project) {
        return getMetadata(project).isImportVideoEdited;
    }

    public static void setImportVideoEdited(Project project, boolean isImportVideoEdited) {
        getMetadata(project).isImportVideoEdited = isImportVideoEdited;
    }

    public static void setVideoId(Project project, long id) {
        getMetadata(project).videoId = id;
    }

    public static long getVideoId(Project project) {
        return getMetadata(project).videoId;
    }

    public static boolean isWithoutMusic(Project project) {
        return !hasMusic(project);
    }

    /**
     * Checks if the current document is pristine, i.e. no editor operations has been made.
     *
     * @param project the video project to check
     * @return true if the project is pristine
     */
    public static boolean isPristine(Project project) {
        // Each check goes through getters that create the video group, audio track, text group and
        // editor filter track when they are missing, so testing a bare document adds those nodes.
        // The method returns false at the first edit it finds, in the order shown.
        TixelDocument document = project.getDocument();

        // we should have at most a single video clip
        TrackGroup videoGroup = getOrCreateVideoGroup(document);
        if (videoGroup.getChildNodes().getLength() > 1) {
            return false;
        }

        // and the clip is intact
        VideoTrack videoTrack = (VideoTrack) videoGroup.getFirstChild();
        if (null != videoTrack) {
            TrackMetadata1 clipMetadata = getTrackMetadata(videoTrack);
            if (clipMetadata.clipped) {
                return false;
            }

            // The in-point offset is truncated to whole microseconds, so a difference below one
            // microsecond counts as untouched.
            if (0 != getClipDurationMicros(videoTrack)) {
                return false;
            }
        }

        // audio
        if (isVideoMute(project)) {
            return false;
        }

        AudioTrack audioTrack = findOrCreateAudioTrack(document);
        if (!isMusicEmpty(audioTrack)) {
            return false;
        }

        // sticker
        if (null != findStickerTrack(document)) {
            return false;
        }

        // animation
        if (null != getAnimationGroup(document)) {
            return false;
        }

        // effects
        TrackGroup effectGroup = findEffectGroup(document);
        if (null != effectGroup) {
            if (effectGroup.hasChildNodes()) {
                return false;
            }
        }

        // text
        if (getOrCreateTextGroup(document).hasChildNodes()) {
            return false;
        }

        // filter
        if (!isFilterEmpty(findOrCreateEditorFilterTrack(document))) {
            return false;
        }

        return true;
    }

    /**
     * Returns false when the original file's duration is zero or negative, when it is not smaller
     * than videoDurationMicros, or when music is set. Otherwise the answer comes from isPristine.
     */
    public static boolean canUseOriginalVideo(Project project, long videoDurationMicros) {
        String orgVideoPath = getOrgVideoPath(project);
        long orgDuration = FileUtil2.getFileDuration(orgVideoPath);
        if (orgDuration <= 0) {
            return false;
        }

        if (orgDuration >= videoDurationMicros) {
            return false;
        }

        // no music yet
        AudioTrack musicTrack = getMusicTrack(project);
        if (!isMusicEmpty(musicTrack)) {
            return false;
        }

        return isPristine(project);
    }

    // ---------------

    public static final int NONE_MUSIC = -1;

    /**
     * Audio type values that setAudioType keeps in track metadata. getAudioType and getAudioTypeId
     * return -1, the NONE_MUSIC value, when there is no track.
     */
    public static final int SIMPLE_MUSIC = 0;

    public static final int EFFECT_MUSIC = 1;

    /**
     * getMusicTrack creates the track when it is missing, so the result depends only on whether
     * its stored audio type equals EFFECT_MUSIC.
     */
    public static boolean isMusicTypeOne(Project project) {
        AudioTrack audioTrack = getMusicTrack(project);
        if (null == audioTrack) {
            return false;
        }

        return EFFECT_MUSIC == getAudioType(audioTrack);
    }

    /**
     * The name comes from TaopaiFiles.generateFileName with a temp prefix and an .mp4 suffix,
     * inside the project directory; nothing is created on disk.
     */
    public static File createTempVideoFile(Project project) {
        File projectDir = project.getProjectDir();
        String fileName = TaopaiFiles.generateFileName("temp", ".mp4");
        return new File(projectDir, fileName);
    }

    /**
     * Clip files are deleted while the tracks still hold their paths, and only then is the group
     * cleared; in the reverse order the paths would be gone. Every child of the video group is
     * cast to VideoTrack, and failed deletions are ignored.
     */
    public static void deleteProjectFiles(Project project) {
        TrackGroup videoGroup = getOrCreateVideoGroup(project.getDocument());
        DomNodeList<? extends Node2> childNodes = videoGroup.getChildNodes();
        for (Node2 node : childNodes) {
            VideoTrack videoTrack = (VideoTrack) node;
            File fileToDelete = new File(videoTrack.getPath());
            fileToDelete.delete();
        }

        clearVideoTrack(project);

        File projectDir = project.getProjectDir();
        if (null != projectDir) {
            TaopaiFiles.deleteTempFiles(projectDir);
        }

        File cacheDir = project.getProjectCacheDir();
        if (null != cacheDir) {
            TaopaiFiles.deleteRecursively(cacheDir);
        }
    }

    /**
     * The name is built from the millisecond timestamp, so two calls within the same millisecond
     * yield the same path.
     */
    public static File getMergeOutputFile(Context context, Project project) {
        File videoDir = WorkspaceDirs.getSubDir(context, "video");
        videoDir.mkdirs();

        String fileName = "tp_merge_" + System.currentTimeMillis() + "-v1.mp4";
        return new File(videoDir, fileName);
    }

    /**
     * Update the track metadata with MusicInfo
     *
     * @param audioTrack audio track
     * @param musicInfo  music info
     */
    public static void applyMusicInfo(AudioTrack audioTrack, MusicInfo musicInfo) {
        // The duration is probed from the file in milliseconds (0 when unknown) and stored in
        // seconds. The audio type is forced to SIMPLE_MUSIC, while the MusicInfo type goes into
        // the separate audioTypeId field.
        TrackMetadata1 trackMetadata = getTrackMetadata(audioTrack);
        trackMetadata.name = musicInfo.name;
        setMusicPath(audioTrack, musicInfo.filePath);
        setTrackDurationMillis(audioTrack, MediaMetadataSupport.getDurationMillis(musicInfo.filePath, 0L));
        setAudioType(audioTrack, SIMPLE_MUSIC);
        setTrackTid(audioTrack, musicInfo.musicId);
        setAudioTypeId(audioTrack, musicInfo.type);
        getTrackMetadata(audioTrack).coverURL = musicInfo.logo;
    }

    public static MusicInfo toMusicInfo(AudioTrack audioTrack) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.filePath = audioTrack.getPath();

        musicInfo.musicId = getTrackTid(audioTrack);
        musicInfo.name = getTrackMetadata(audioTrack).name;
        musicInfo.logo = getTrackMetadata(audioTrack).coverURL;
        musicInfo.type = getAudioTypeId(audioTrack);

        // When the stored duration is exactly 0, the file is probed instead. Otherwise the stored
        // seconds are truncated to milliseconds.
        if (getTrackMetadata(audioTrack).duration == 0f) {
            musicInfo.duration = MediaMetadataSupport.getDurationMillis(audioTrack.getPath(), 0L);
        } else {
            musicInfo.duration = getTrackDurationMillis(audioTrack);
        }

        // The in, out and scroll values come from the time edit and the scrolls metadata, each
        // truncated to whole milliseconds.
        MusicInfo.MusicAttr attr = new MusicInfo.MusicAttr();
        attr.scroll = getMusicScrollMillis(audioTrack);
        attr.in = getMusicRangeStartMillis(audioTrack);
        attr.out = getMusicRangeEndMillis(audioTrack);

        musicInfo.musicAttr = attr;

        return musicInfo;
    }

    /**
     * Scroll is stored in seconds: 1500 ms becomes 1.5 and reads back as 1500, while 1.2345 s
     * reads back as 1234.
     */
    public static void setMusicScrollMillis(AudioTrack track, float value) {
        setScrolls(track, value / 1000f);
    }

    public static int getMusicScrollMillis(AudioTrack track) {
        return (int) (getScrolls(track) * 1000f);
    }

    public static void setEffectOverlayGroup(Project project, TrackGroup trackGroup) {
        TixelDocument document = project.getDocument();
        TrackGroup root = document.getDocumentElement();
        TrackGroup oldGroup = findEffectGroup(document);
        if (null != oldGroup) {
            // Enable the effect group only when no overlay group is set.
            oldGroup.setShardMask(null == trackGroup ? SHARD_MASK_EFFECT : 0);
        }
        // The overlay group is renamed and appended at the end of the root. Passing null removes
        // the current overlay and, through the mask line above, re-enables the effect group.
        replaceNamedChild(root, EFFECT_OVERLAY_TRACK_GROUP_NAME, trackGroup);
    }

    /**
     * Created on demand with shard mask 0 under its own name. pushEffectGroup and popEffectGroup
     * treat it as a stack whose top is its last child.
     */
    private static TrackGroup getOrCreateEffectHistoryGroup(TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        TrackGroup group = (TrackGroup) findChildByName(root, EFFECT_HISTORY_TRACK_GROUP_NAME);
        if (null == group) {
            group = document.createNode(TrackGroup.class);
            group.setShardMask(0);
            replaceNamedChild(root, EFFECT_HISTORY_TRACK_GROUP_NAME, group);
        }
        return group;
    }

    /**
     * The current effect group is appended to the history group. The given group, named oldGroup
     * here, is then enabled and installed as the effect group; a null argument installs no new
     * group.
     */
    public static void pushEffectGroup(Project project, @Nullable TrackGroup oldGroup) {
        TixelDocument document = project.getDocument();
        TrackGroup root = document.getDocumentElement();
        TrackGroup historyGroup = getOrCreateEffectHistoryGroup(document);
        TrackGroup currentGroup = (TrackGroup) findChildByName(root, EFFECT_TRACK_GROUP_NAME);

        if (null != currentGroup) {
            historyGroup.appendChild(currentGroup);
        }

        // Enable the new effect group.
        if (null != oldGroup) {
            oldGroup.setShardMask(SHARD_MASK_EFFECT);
        }

        replaceNamedChild(root, EFFECT_TRACK_GROUP_NAME, oldGroup);
    }

    /**
     * The last child of the history group is re-enabled and installed as the effect group. With an
     * empty history, the current effect group is removed and nothing replaces it.
     */
    public static void popEffectGroup(Project project) {
        TixelDocument document = project.getDocument();
        TrackGroup root = document.getDocumentElement();
        TrackGroup historyGroup = getOrCreateEffectHistoryGroup(document);

        TrackGroup previousGroup = null;
        if (historyGroup.hasChildNodes()) {
            previousGroup = (TrackGroup) historyGroup.getLastChild();
        }

        if (null != previousGroup) {
            previousGroup.setShardMask(SHARD_MASK_EFFECT);
        }

        replaceNamedChild(root, EFFECT_TRACK_GROUP_NAME, previousGroup);
    }

    /**
     * Replace child with the given name.
     *
     * @param parent   the parent node
     * @param name     the child name
     * @param newChild the new child
     */
    private static void replaceNamedChild(TrackGroup parent, String name, @Nullable Track newChild) {
        // Only the first child with that name is removed, and the new child goes to the end of the
        // parent, so a replacement moves the slot to the back. A null newChild just deletes.
        Track oldGroup = findChildByName(parent, name);
        if (null != oldGroup) {
            parent.removeChild(oldGroup);
        }
        if (null != newChild) {
            newChild.setName(name);
            parent.appendChild(newChild);
        }
    }

    @Nullable
    public static TrackGroup getEffectGroup(Project project) {
        return findEffectGroup(project.getDocument());
    }

    @Nullable
    private static TrackGroup findEffectGroup(TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        return (TrackGroup) findChildByName(root, EFFECT_TRACK_GROUP_NAME);
    }

    /**
     * fileSize comes from File.length, which gives 0 for a missing file. If building the File
     * throws, for example on a null path, the error is logged and the size skipped; the path
     * itself has already been set.
     */
    public static void setMusicPath(AudioTrack track, String path) {
        track.setPath(path);
        try {
            getTrackMetadata(track).fileSize = new File(path).length();
        } catch (Exception e) {
            Logger.error("ProjectCompat", "", e);
        }
    }

    public static void setVideoPath(VideoTrack track, String path) {
        // The duration is probed in milliseconds, 0 when unknown, and passed on in microseconds.
        long durationMillis = MediaMetadataSupport.getDurationMillis(path, 0L);
        setVideoPathWithDuration(track, path, TimeUnit.MILLISECONDS.toMicros(durationMillis));
    }

    /**
     * The duration in microseconds is stored as seconds, so 2500000 becomes 2.5. Width and height
     * are probed from the file with 0 as the fallback, and a failure to read the file size is
     * logged rather than stored.
     */
    public static void setVideoPathWithDuration(VideoTrack vt, String path, long durationMicros) {
        vt.setPath(path);
        setTrackDurationMicros(vt, durationMicros);

        TrackMetadata1 metadata = getTrackMetadata(vt);
        metadata.width = MediaProbe.getWidth(path, 0);
        metadata.height = MediaProbe.getHeight(path, 0);
        metadata.duration = ((float) durationMicros) / 1000000f;
        try {
            metadata.fileSize = new File(path).length();
        } catch (Exception e) {
            Logger.error("ProjectCompat", "", e);
        }
    }

    // Track common

    /**
     * Get tid of a track.
     */
    @Nullable
    public static String getTrackTid(@Nullable Track track) {
        if (null == track) {
            return null;
        } else {
            TrackMetadata1 metadata = getTrackMetadata(track);
            return metadata.tid;
        }
    }

    /**
     * Set tid of track.
     *
     * @param track the track
     * @param tid   the tid to set
     */
    public static void setTrackTid(@Nullable Track track, String tid) {
        TrackMetadata1 metadata = getTrackMetadata(track);
        metadata.tid = tid;
    }

    @NonNull
    public static TrackMetadata1 getTrackMetadata(@NonNull Track track) {
        // Metadata of any other type is replaced. The first call on a track therefore attaches an
        // empty TrackMetadata1, and every helper that goes through here shares that same object.
        Metadata metadata = track.getMetadata();
        if (metadata instanceof TrackMetadata1) {
            return (TrackMetadata1) metadata;
        }
        TrackMetadata1 newMetadata = new TrackMetadata1();
        track.setMetadata(newMetadata);
        return newMetadata;
    }

    // --- general audio/video metadata ---

    /**
     * Set the music type id of the audio track.
     *
     * @param audioTrack  the audio track
     * @param contentType the music type id
     */
    public static void setAudioTypeId(@NonNull AudioTrack audioTrack, int contentType) {
        TrackMetadata1 metadata = getTrackMetadata(audioTrack);
        metadata.audioTypeId = contentType;
    }

    /** The music type id of the audio track, or -1 if there is no track. */
    public static int getAudioTypeId(@Nullable AudioTrack audioTrack) {
        if (null == audioTrack) {
            return -1;
        }
        return getTrackMetadata(audioTrack).audioTypeId;
    }

    /**
     * Get audio type of the audio track.
     *
     * @param audioTrack the audio track
     * @return SIMPLE_MUSIC/EFFECT_MUSIC, or -1 if there is no track
     */
    private static int getAudioType(@Nullable AudioTrack audioTrack) {
        if (null == audioTrack) {
            return -1;
        }
        TrackMetadata1 metadata = getTrackMetadata(audioTrack);
        return metadata.audioType;
    }

    /**
     * Set audio type, one of {@link #SIMPLE_MUSIC} or {@link #EFFECT_MUSIC}.
     *
     * @param audioTrack the audio track
     * @param audioType  the audio type to set
     */
    public static void setAudioType(@NonNull AudioTrack audioTrack, int audioType) {
        TrackMetadata1 metadata = getTrackMetadata(audioTrack);
        metadata.audioType = audioType;
    }

    // ---

    /**
     * Get track duration in seconds.
     *
     * @param track audio/video track
     * @return track duration in seconds
     */
    public static float getTrackDuration(Track track) {
        TrackMetadata1 metadata = getTrackMetadata(track);
        return metadata.duration;
    }

    /**
     * Get duration of a track in millis seconds.
     *
     * @return duration of the track
     */
    public static int getTrackDurationMillis(Track track) {
        // Seconds times 1000, truncated: 2.9999 s gives 2999.
        return (int) (getTrackDuration(track) * 1000f);
    }

    /**
     * Set track duration in microseconds.
     */
    public static void setTrackDurationMicros(Track track, long durationMicros) {
        // Microseconds are divided by one million, so 1500000 becomes 1.5 seconds.
        setTrackDurationSeconds(track, ((float) durationMicros) / 1000000f);
    }

    public static void setTrackDurationMillis(Track track, long durationMillis) {
        setTrackDurationSeconds(track, ((float) durationMillis) / 1000f);
    }

    /**
     * Set the duration of a track
     *
     * @param track audio/video track
     */
    public static void setTrackDurationSeconds(Track track, float duration) {
        TrackMetadata1 metadata = getTrackMetadata(track);
        metadata.duration = duration;
    }

    /**
     * Flip the track clipped flag.
     *
     * @param track   the video track
     * @param clipped true if the video have been clipped
     */
    public static void setClipped(VideoTrack track, boolean clipped) {
        // isPristine treats a set flag as an edit, and layoutClipsWithinRange sets it on every
        // clip it lays out.
        TrackMetadata1 metadata = getTrackMetadata(track);
        metadata.clipped = clipped;
    }

    /**
     * Get the raw-index of the video.
     *
     * @param track the video track
     * @return raw index
     */
    public static int getRawIndex(Track track) {
        TrackMetadata1 metadata = getTrackMetadata(track);
        return metadata.rawIndex;
    }

    /**
     * Set the raw index of the video
     *
     * @param track the video
     */
    public static void setRawIndex(Track track, int rawIndex) {
        TrackMetadata1 metadata = getTrackMetadata(track);
        metadata.rawIndex = rawIndex;
    }

    // --- Time related operations ---

    public static long getRoundedDurationSeconds(Project project) {
        // Rounds to the nearest second with a floor of 1: 0.4 gives 1 instead of 0, and 2.5 gives
        // 3.
        TixelDocument document = project.getDocument();
        return Math.max(Math.round(document.getDuration()), 1L);
    }

    public static int getInPointMillis(Track track) {
        // Truncates, so 1.2345 s gives 1234 ms.
        return (int) (track.getInPoint() * 1000f);
    }

    public static void setInPointMillis(Track track, int inPointMills) {
        track.setInPoint(inPointMills / 1000f);
    }

    public static int getOutPointMillis(Track track) {
        return (int) (track.getOutPoint() * 1000f);
    }

    public static void setOutPointMillis(Track track, int outPointMills) {
        track.setOutPoint(outPointMills / 1000f);
    }

    /**
     * Get reference in-point for non-scrollable text, in seconds.
     */
    public static float getRefInPoint(Track track) {
        // Reference points are in concatenated clip time: remapTextRange writes them and
        // remapTextToGroup reads them.
        TrackMetadata1 metadata = getTrackMetadata(track);
        return metadata.refInPoint;
    }

    public static void setRefInPoint(Track track, float refInPoint) {
        TrackMetadata1 metadata = getTrackMetadata(track);
        metadata.refInPoint = refInPoint;
    }

    /**
     * Get reference out-point for non-scrollable text, in seconds.
     */
    public static float getRefOutPoint(Track track) {
        TrackMetadata1 metadata = getTrackMetadata(track);
        return metadata.refOutPoint;
    }

    public static void setRefOutPoint(Track track, float refOutPoint) {
        TrackMetadata1 metadata = getTrackMetadata(track);
        metadata.refOutPoint = refOutPoint;
    }

    public static float getScrolls(Track track) {
        TrackMetadata1 metadata = getTrackMetadata(track);
        return metadata.scrolls;
    }

    public static void setScrolls(Track track, float value) {
        TrackMetadata1 metadata = getTrackMetadata(track);
        metadata.scrolls = value;
    }

    // --- Audio related operations ---

    public static void clearMusic(Project project) {
        clearMusicTrack(project);
    }

    /**
     * The music track is replaced by a freshly created audio track rather than removed, so later
     * lookups still find one.
     */
    private static void clearMusicTrack(Project project) {
        replaceAudioTrack(project, createAudioTrack(project));
    }

    // -------------------------------------------- Video Group --------------------------------------------

    /**
     * Get the offset of the clip's in-point from its start time.
     *
     * @param vt the video track
     * @return offset in seconds
     */
    public static float getClipDuration(VideoTrack vt) {
        // For example, a clip that layoutClipsWithinRange cut 2 seconds into its source has in
        // point 0 and start time -2, which gives 2.
        float inPoint = vt.getInPoint();
        float startTime = vt.getStartTime();
        return inPoint - startTime;
    }

    public static long getClipDurationMicros(VideoTrack vt) {
        return (long) (getClipDuration(vt) * 1000000f);
    }

    /**
     * Get in point of a (narrow) music audio track.
     *
     * @param musicTrack audio track
     * @return inPoint value.
     */
    public static float getMusicRangeStart(AudioTrack musicTrack) {
        TimeEdit timeEdit = musicTrack.getTimeEdit();
        if (null != timeEdit) {
            // Any time edit that is not a TimeRange is ignored and reads as 0.
            if (timeEdit instanceof TimeRange) {
                TimeRange timeRange = (TimeRange) timeEdit;
                return timeRange.getRangeStart();
            }
        }
        return 0.0f;
    }

    public static int getMusicRangeStartMillis(AudioTrack track) {
        return (int) (getMusicRangeStart(track) * 1000f);
    }

    /**
     * Get out point of the music, or the track duration if there is no range.
     *
     * @param musicTrack audio track
     * @return outPoint value.
     */
    public static float getMusicRangeEnd(AudioTrack musicTrack) {
        TimeEdit timeEdit = musicTrack.getTimeEdit();
        if (null != timeEdit) {
            if (timeEdit instanceof TimeRange) {
                TimeRange timeRange = (TimeRange) timeEdit;
                return timeRange.getRangeEnd();
            }
        }
        // Without a TimeRange, the stored track duration is used as the end.
        return getTrackDuration(musicTrack);
    }

    public static int getMusicRangeEndMillis(AudioTrack track) {
        return (int) (getMusicRangeEnd(track) * 1000f);
    }

    /**
     * Shift all tracks after the given track so that they follow it without gaps.
     *
     * @param videoGroup   the video group
     * @param prevousTrack previous track
     */
    public static void shiftTracksAfter(@NonNull TrackGroup videoGroup, @Nullable VideoTrack prevousTrack) {
        // Shift the rest of videos
        float nextInPoint = 0;

        if (null != prevousTrack) {
            nextInPoint = prevousTrack.getOutPoint();
        }

        // With no previous track, the walk starts at the first clip from time 0; otherwise it
        // starts at the clip after the previous one, from that clip's out point. Every sibling is
        // cast to VideoTrack.
        Node2 track = (prevousTrack == null) ? videoGroup.getFirstChild() : prevousTrack.getNextSibling();
        while (track != null) {
            VideoTrack videoTrack = (VideoTrack) track;
            float inPoint = videoTrack.getInPoint();
            float outPoint = videoTrack.getOutPoint();
            float startTime = videoTrack.getStartTime();

            // Each clip keeps its length and its source offset. With nextInPoint 5 and a clip at
            // in 7, out 10, start 6, the offset is -2, so the clip becomes in 5, out 8, start 4,
            // and the next clip starts at 8.
            videoTrack.setInPoint(nextInPoint);
            float offset = nextInPoint - inPoint;
            nextInPoint = outPoint + offset;
            videoTrack.setOutPoint(nextInPoint);
            videoTrack.setStartTime(startTime + offset);

            track = track.getNextSibling();
        }

    }

    /**
     * Relayout the video group after the given clip was update
     *
     * @param document
     * @param videoGroup the video group
     * @param track      the clip that was changed
     */
    private static void relayoutGroupAfter(TixelDocument document, @NonNull TrackGroup videoGroup, @Nullable VideoTrack track) {
        // After shifting, the document duration becomes the last clip's out point, or 0 for an
        // empty group; placeVideoAtEnd reads this value.
        shiftTracksAfter(videoGroup, track);

        // Save the duration for fast query.
        Track lastTrack = (Track) videoGroup.getLastChild();
        float newDuration = (null != lastTrack) ? lastTrack.getOutPoint() : 0;
        document.setDuration(newDuration);
    }

    private static void relayoutGroup(TixelDocument document, @NonNull TrackGroup videoGroup) {
        relayoutGroupAfter(document, videoGroup, null);
    }

    /**
     * Layout the clips that are <b>continuously</b> mapped to a specified range.
     *
     * @param document
     * @param videoGroup the video group
     * @param startTime  the start time, in seconds
     * @param duration   the duration, in seconds
     */
    static void layoutClipsWithinRange(TixelDocument document, TrackGroup videoGroup, final float startTime, final float duration) {
        float metaEndTime = 0;
        DomNodeList<? extends Node2> clipList = videoGroup.getChildNodes();
        for (Node2 trackNode : clipList) {
            VideoTrack track = (VideoTrack) trackNode;
            float clipDuration = getTrackDuration(track);

            // metaEndTime runs over the clips' full durations. Each clip's in and out points are
            // its position relative to startTime, clamped to [0, duration], while the start time
            // keeps the unclamped value. With clips of 3 and 4 seconds, startTime 2 and duration
            // 4, the first clip gets in 0, start -2, out 1 and the second gets in 1, start 1, out
            // 4.
            float inPoint = metaEndTime - startTime;
            // clamp to range
            track.setInPoint(MathUtils.clamp(inPoint, 0, duration));
            track.setStartTime(inPoint);

            metaEndTime += clipDuration;
            float outPoint = metaEndTime - startTime;

            // clamp to range
            track.setOutPoint(MathUtils.clamp(outPoint, 0, duration));
            // Mark the clip as clipped
            setClipped(track, true);
        }

        // relayoutGroup then closes gaps from time 0; in the example nothing moves and the
        // document duration becomes 4. A clip lying wholly outside the range ends with equal in
        // and out points.
        relayoutGroup(document, videoGroup);
    }

    /**
     * @param videoGroup the video group
     * @param startTime  the start time, in micro-seconds
     * @param endTime    the end time, in micro-seconds
     */
    public static void layoutClipsMicros(TixelDocument document, TrackGroup videoGroup, final long startTime, final long endTime) {
        // Converts the microsecond bounds to a start and a length in seconds: 1000000 to 5000000
        // gives start 1.0 and duration 4.0.
        layoutClipsWithinRange(document, videoGroup, ((float) startTime) / 1000000f, ((float) (endTime - startTime)) / 1000000f);
    }

    /**
     * @param videoGroup      the video group
     * @param startTimeMillis the start time, in milliseconds
     * @param endTimeMillis   the end time, in milliseconds
     */
    public static void layoutClipsMillis(TixelDocument document, TrackGroup videoGroup, final long startTimeMillis, final long endTimeMillis) {
        layoutClipsWithinRange(document, videoGroup, ((float) startTimeMillis) / 1000f, ((float) (endTimeMillis - startTimeMillis)) / 1000f);
    }

    /**
     * Compute the reference in/out points of the text relative to the clips.
     *
     * @param track      the text track in range
     * @param videoGroup the video group
     */
    public static void remapTextRange(TextTrack track, TrackGroup videoGroup) {
        float inPoint = track.getInPoint();
        float outPoint = track.getOutPoint();

        float elapsedTime = 0;
        for (Node2 child : videoGroup.getChildNodes()) {
            VideoTrack videoTrack = (VideoTrack) child;

            float metaInPoint = videoTrack.getInPoint();
            float metaOutPoint = videoTrack.getOutPoint();

            // Intervals are half-open, so a point exactly at a clip's out point belongs to the
            // next clip. A point at or after the last out point leaves the reference value
            // unchanged.
            if (metaInPoint <= inPoint && inPoint < metaOutPoint) {
                // Example: clip A has in 0, out 3, start 0, duration 3, and clip B has in 3, out
                // 5, start 1. A text in point of 4 lies in B, so its reference becomes 3 + 4 - 1 =
                // 6.
                setRefInPoint(track, elapsedTime + inPoint - videoTrack.getStartTime());
            }

            if (metaInPoint <= outPoint && outPoint < metaOutPoint) {
                setRefOutPoint(track, elapsedTime + outPoint - videoTrack.getStartTime());
            }

            elapsedTime = elapsedTime + getTrackDuration(videoTrack);
        }
    }

    /**
     * Remap a text segment to the group.
     * <p>
     * After the user reordered the clips, texts might needs to be moved with the clip.
     * </p>
     *
     * @param textTrack  the text track
     * @param videoGroup the group that holds the video clips
     */
    public static void remapTextToGroup(TextTrack textTrack, TrackGroup videoGroup) {
        float inPoint = getRefInPoint(textTrack);
        float outPoint = getRefOutPoint(textTrack);

        float endPoint = 0;
        for (Node2 node : videoGroup.getChildNodes()) {
            VideoTrack track = (VideoTrack) node;

            float newEndPoint = endPoint + getTrackDuration(track);

            // Spans are the clips' full durations laid end to end in the current child order, so
            // after a reorder the text follows its clip. A reference past the total leaves the
            // point unchanged.
            if (endPoint <= inPoint && inPoint < newEndPoint) {
                // This is the inverse of remapTextRange. With A's duration 3 and B's start 1 and
                // duration 4, a reference of 6 falls in B's span from 3 to 7 and maps to 1 + (6 -
                // 3) = 4.
                textTrack.setInPoint(track.getStartTime() + (inPoint - endPoint));
            }

            if (endPoint <= outPoint && outPoint < newEndPoint) {
                textTrack.setOutPoint(track.getStartTime() + (outPoint - endPoint));
            }

            endPoint = newEndPoint;
        }
    }

    public static TrackGroup getVideoGroup(Project project) {
        return getOrCreateVideoGroup(project.getDocument());
    }

    /**
     * Insert the video track to the document at the given time.
     *
     * @param project   the project
     * @param videoFile path to the video file
     * @param startTime in seconds
     * @return VideoTrack object just added
     */
    public static VideoTrack insertVideoAt(Project project, String videoFile, float startTime) {
        // The clip is appended at the end of the group whatever startTime is. Its in point and
        // start time are both startTime and its length is the probed duration; the other clips and
        // the document duration are left as they were.
        TixelDocument document = project.getDocument();
        TrackGroup videoGroup = getVideoGroup(project);

        VideoTrack newVideoTrack = document.createNode(VideoTrack.class);
        setVideoPath(newVideoTrack, videoFile);
        float duration = getTrackDuration(newVideoTrack);
        newVideoTrack.setStartTime(startTime);
        newVideoTrack.setInPoint(startTime);
        newVideoTrack.setOutPoint(startTime + duration);

        videoGroup.appendChild(newVideoTrack);
        return newVideoTrack;
    }

    // --------------------------------------------------------------------------------

    public static String getDraftKey(TixelDocument document) {
        Metadata1 metadata = getOrCreateMetadata(document);
        return metadata.draftKey;
    }

    public static void setDraftKey(TixelDocument document, String newKey) {
        Metadata1 metadata = getOrCreateMetadata(document);
        metadata.draftKey = newKey;
    }

    // --- Video Group ---

    public static void clearChildren(TrackGroup videoGroup) {
        // Repeatedly removes the first child until none remain.
        while (videoGroup.hasChildNodes()) {
            Node2 child = videoGroup.getFirstChild();
            videoGroup.removeChild(child);
        }
    }

    public static TrackGroup getOrCreateVideoGroup(TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        // Created and named on first access, then appended at the end of the root.
        TrackGroup videoGroup = (TrackGroup) findChildByName(root, VIDEO_TRACK_GROUP_NAME);
        if (null == videoGroup) {
            videoGroup = document.createNode(TrackGroup.class);
            videoGroup.setName(VIDEO_TRACK_GROUP_NAME);
            replaceNamedChild(root, VIDEO_TRACK_GROUP_NAME, videoGroup);
        }

        return videoGroup;
    }

    public static void removeVideoClipAt(Project project, int index) {
        TixelDocument document = project.getDocument();
        removeVideoClip(document, index);
    }

    /**
     * Remove a video clip from the specific position
     *
     * @param document the A/V document
     * @param index    The index to be removed
     * @return true if removed something
     */
    public static boolean removeVideoClip(TixelDocument document, int index) {
        TrackGroup videoGroup = getOrCreateVideoGroup(document);

        DomNodeList<? extends Node2> list = videoGroup.getChildNodes();
        // When item returns null for the index, nothing is removed or laid out and false is
        // returned. Otherwise the remaining clips are closed up from time 0 and the document
        // duration is updated.
        Node2 node = list.item(index);

        if (null != node) {
            videoGroup.removeChild(node);
            relayoutGroup(document, videoGroup);
        }

        return node != null;
    }

    /**
     * The new track is empty; callers set its path, duration and placement afterwards, as
     * setVideoClips and addVideoClip do.
     */
    public static VideoTrack appendVideoTrack(Project project) {
        TixelDocument doc = project.getDocument();
        VideoTrack vt = doc.createNode(VideoTrack.class);
        TrackGroup videoGroup = getOrCreateVideoGroup(doc);
        videoGroup.appendChild(vt);
        return vt;
    }

    public static int getVideoClipCount(Project project) {
        return getOrCreateVideoGroup(project.getDocument()).getChildNodes().getLength();
    }

    public static boolean isVideoGroupEmpty(Project project) {
        return !getOrCreateVideoGroup(project.getDocument()).hasChildNodes();
    }

    public static void clearVideoTrack(Project project) {
        TixelDocument document = project.getDocument();
        TrackGroup videoGroup = getOrCreateVideoGroup(document);
        clearChildren(videoGroup);
        // The document duration is reset together with the clips, and placeVideoAtEnd reads it as
        // the next start.
        document.setDuration(0f);
    }

    public static VideoTrack getVideoClip(Project project, int index) {
        TrackGroup videoGroup = getVideoGroup(project);
        DomNodeList<? extends Node2> list = videoGroup.getChildNodes();
        return (VideoTrack) list.item(index);
    }

    /**
     * the first frame of the first video track
     *
     * @param document
     * @return
     */
    public static Bitmap getFirstFrameThumbnail(TixelDocument document) {
        TrackGroup videoGroup = getOrCreateVideoGroup(document);

        if (!videoGroup.hasChildNodes()) {
            return null;
        }
        VideoTrack firstVideoTrack = (VideoTrack) videoGroup.getFirstChild();
        // The frame time is the clip's source offset (in point minus start time), truncated to
        // milliseconds, so 1.25 gives 1250. An empty group yields null.
        float startTime = firstVideoTrack.getInPoint() - firstVideoTrack.getStartTime();

        int timeMillis = (int) (startTime * 1000);
        return ThumbnailUtil.extractFrame(firstVideoTrack.getPath(), timeMillis, -1);
    }

    public static int getDurationMillis(Project project) {
        TixelDocument document = project.getDocument();
        return (int) (document.getDuration() * 1000);
    }

    public static float getDurationSeconds(Project project) {
        TixelDocument document = project.getDocument();
        return document.getDuration();
    }

    @Nullable
    public static Track findChildByName(@NonNull Track parent, @NonNull String name) {
        DomNodeList<? extends Node2> nodeList = parent.getChildNodes();
        for (Node2 child : nodeList) {
            Track newChild = (Track) child;
            if (Objects.equals(name, newChild.getName())) {
                return newChild;
            }
        }
        return null;
    }

    @Nullable
    private static <T extends Track> T findChildOfType(@NonNull Track parent, Class<T> clazz) {
        DomNodeList<? extends Node2> nodeList = parent.getChildNodes();
        for (Node2 child : nodeList) {
            if (clazz.isInstance(child)) {
                return clazz.cast(child);
            }
        }
        return null;
    }

    /**
     * Replaces the first matching child in place so it keeps its position. A null newChild removes
     * that child, and when there is no old child the new one is appended.
     */
    private static <T extends Track> void setChildOfType(@NonNull Track root, @NonNull Class<T> clazz, @Nullable T newChild) {
        Track oldChild = findChildOfType(root, clazz);
        if (null == oldChild) {
            if (null != newChild) {
                root.appendChild(newChild);
            }
        } else {
            if (null != newChild) {
                root.replaceChild(newChild, oldChild);
            } else {
                root.removeChild(oldChild);
            }
        }
    }

    /**
     * dest is resized to the child count, so its original length only fixes the element type. Each
     * slot receives a deep clone, cast unchecked to T.
     */
    public static <T> T[] cloneChildren(TrackGroup root, T[] dest) {
        DomNodeList<? extends Node2> nodeList = root.getChildNodes();
        dest = Arrays.copyOf(dest, nodeList.getLength());

        int i = 0;
        for (Node2 node : nodeList) {
            dest[i] = (T) node.cloneNode(true);
            i++;
        }

        return dest;
    }

    /**
     * The scan runs to the end, so the last matching child is the one replaced or removed, whereas
     * setChildOfType acts on the first.
     */
    public static <T extends Node2> void replaceChildOfType(Node2 root, Class<T> className, T newChild) {
        Node2 oldChild = root.getFirstChild();
        Node2 targetChild = null;
        while (null != oldChild) {
            if (className.isInstance(oldChild)) {
                targetChild = oldChild;
            }
            oldChild = oldChild.getNextSibling();
        }
        if (null != targetChild) {
            if (null != newChild) {
                root.replaceChild(newChild, targetChild);
            } else {
                root.removeChild(targetChild);
            }
        } else {
            if (null != newChild) {
                root.appendChild(newChild);
            }
        }
    }

    public static float getAspectRatio(Project project) {
        TixelDocument document = project.getDocument();
        // Width over height as floats: a zero height gives infinity, or NaN when both are zero.
        return (float) document.getWidth() / (float) document.getHeight();
    }

    public static void setSpeedLevel(Project project, int speedLevel) {
        Metadata1 metadata = getMetadata(project);
        metadata.speedLevel = speedLevel;
    }

    public static int getSpeedLevel(Project project) {
        Metadata1 metadata = getMetadata(project);
        return metadata.speedLevel;
    }

    // ---

    @NonNull
    public static TrackGroup getTextGroup(Project project) {
        return getOrCreateTextGroup(project.getDocument());
    }

    @NonNull
    public static TrackGroup getOrCreateTextGroup(TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        TrackGroup textGroup = (TrackGroup) findChildByName(root, TEXT_TRACK_GROUP_NAME);
        if (null == textGroup) {
            textGroup = document.createNode(TrackGroup.class);
            // Created lazily and named through replaceNamedChild, at the end of the root.
            replaceNamedChild(root, TEXT_TRACK_GROUP_NAME, textGroup);
        }
        return textGroup;
    }

    public static void addTextTrack(Project project, TextTrack newText) {
        TrackGroup textGroup = getTextGroup(project);
        // Appends without adoptNode, unlike addImageTrack.
        textGroup.appendChild(newText);
    }

    public static void removeTextTrack(Project project, TextTrack textTrack) {
        TrackGroup textGroup = getTextGroup(project);
        textGroup.removeChild(textTrack);
    }

    public static void clearTextTracks(Project project) {
        TrackGroup textGroup = getTextGroup(project);
        clearChildren(textGroup);
    }

    public static TextTrack createTextTrack(Project project) {
        TixelDocument p = project.getDocument();
        TextTrack textTrack = p.createNode(TextTrack.class);
        // Text tracks carry the text mask from creation; the track is not inserted until
        // addTextTrack is called.
        textTrack.setShardMask(SHARD_MASK_TEXT);
        return textTrack;
    }

    public static AudioTrack createAudioTrack(Project project) {
        return project.getDocument().createNode(AudioTrack.class);
    }

    /** An audio track of a document of its own (a template's, before it joins a project). */
    public static AudioTrack createAudioTrack() {
        // The track belongs to a freshly made document, not to any project.
        return createDocument().createNode(AudioTrack.class);
    }

    // Face Shaper Track

    @NonNull
    public static FaceShaperTrack getOrCreateFaceShaperTrack(@NonNull TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        FaceShaperTrack track = findChildOfType(root, FaceShaperTrack.class);
        if (null == track) {
            track = document.createNode(FaceShaperTrack.class);
            // A newly created face shaper is enabled through its mask; setFaceShapeEnabled can
            // clear the mask to 0.
            track.setShardMask(SHARD_MASK_FACE_SHAPER);
            root.appendChild(track);
        }
        return track;
    }

    // Skin Beautifier

    @NonNull
    public static SkinBeautifierTrack getOrCreateSkinBeautifierTrack(@NonNull TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        SkinBeautifierTrack track = findChildOfType(root, SkinBeautifierTrack.class);
        if (null == track) {
            track = document.createNode(SkinBeautifierTrack.class);
            // A newly created skin beautifier is enabled through its mask, which isBeautyEnabled
            // compares against.
            track.setShardMask(SHARD_MASK_SKIN_BEAUTIFIER);
            root.appendChild(track);
        }
        return track;
    }

    public static TixelDocument createDocument() {
        return SessionFactory2.newDocument();
    }

    // -------------------------------------- Image Track --------------------------------------

    @NonNull
    private static TrackGroup getOrCreateImageGroup(TixelDocument document) {
        TrackGroup root = document.getDocumentElement();
        TrackGroup textGroup = (TrackGroup) findChildByName(root, IMAGE_TRACK_GROUP_NAME);
        if (null == textGroup) {
            textGroup = document.createNode(TrackGroup.class);
            replaceNamedChild(root, IMAGE_TRACK_GROUP_NAME, textGroup);
        }
        return textGroup;
    }

    @NonNull
    public static TrackGroup getImageGroup(Project project) {
        return getOrCreateImageGroup(project.getDocument());
    }

    public static void addImageTrack(Project project, ImageTrack newImage) {
        TixelDocument document = project.getDocument();
        // adoptNode brings a track from another document into this one before it is appended; the
        // returned node is the one added.
        newImage = document.adoptNode(newImage);
        TrackGroup imageGroup = getOrCreateImageGroup(document);
        imageGroup.appendChild(newImage);
    }

    public static void removeImageTrack(Project project, ImageTrack newImage) {
        TrackGroup imageGroup = getOrCreateImageGroup(project.getDocument());
        imageGroup.removeChild(newImage);
    }

    public static void clearImageTracks(Project project) {
        TrackGroup imageGroup = getOrCreateImageGroup(project.getDocument());
        clearChildren(imageGroup);
    }

    // -----------------------------------------------------------------------------------------

    /**
     * Set the left coordinate of the text.
     *
     * @param track the text track
     * @param left  the left coordinate
     */
    public static void setTextLeft(TextTrack track, float left) {
        track.setLeft(left, 2);
    }

    /**
     * Set the right coordinate of the text.
     *
     * @param track the text track
     * @param right the right coordinate
     */
    public static void setTextRight(TextTrack track, float right) {
        track.setRight(right, 2);
    }

    public static void setTextTop(TextTrack track, float top) {
        track.setTop(top, 2);
    }

    public static void setTextBottom(TextTrack track, float bottom) {
        track.setBottom(bottom, 2);
    }

    // -----------------------------------------------------------------------------------------

    public static void setBackgroundImage(Project project, String imagePath) {
        DomDocument document = project.getDocument();
        DomRootElement root = document.getDocumentElement();

        // The background image is found by name among the root's direct children. A new one gets
        // shard mask 0 and goes before every other child; later calls only change its path.
        ImageTrack backgroundTrack = (ImageTrack) findChildByName((Track) root, BACKGROUND_IMAGE_NAME);
        if (null == backgroundTrack) {
            backgroundTrack = document.createNode(ImageTrack.class);
            backgroundTrack.setName(BACKGROUND_IMAGE_NAME);
            backgroundTrack.setShardMask(0);
            insertAsFirstChild(root, backgroundTrack);
        }
        backgroundTrack.setPath(imagePath);
    }

    public static Track findTrackByName(DomDocument document, String name) {
        return findTrackByNameRecursive((Track) document.getDocumentElement(), name);
    }

    public static Track findTrackByNameRecursive(Track parent, String name) {
        // Depth-first: a track is matched before its own descendants, and a whole subtree is
        // searched before the next sibling. Non-Track nodes and their subtrees are skipped.
        for (Node2 node : parent.getChildNodes()) {
            if (node instanceof Track) {
                Track track = (Track) node;
                if (name.equals(track.getName())) {
                    return track;
                }
                Track result = findTrackByNameRecursive(track, name);
                if (null != result) {
                    return result;
                }
            }
        }
        return null;
    }

    public static <T extends Track> T findDescendantOfType(Node2 parent, Class<T> clazz) {
        // Depth-first like findTrackByNameRecursive, but it recurses into every node, whether a
        // track or not.
        for (Node2 node : parent.getChildNodes()) {
            if (clazz.isInstance(node)) {
                return clazz.cast(node);
            }
            T track = findDescendantOfType(node, clazz);
            if (null != track) {
                return track;
            }
        }
        return null;
    }

    public static void insertAsFirstChild(Node2 parent, Node2 child) {
        // An empty parent falls back to appendChild because insertBefore needs an existing
        // reference child.
        Node2 firstChild = parent.getFirstChild();
        if (null != firstChild) {
            parent.insertBefore(child, firstChild);
        } else {
            parent.appendChild(child);
        }
    }

    /**
     * Set the natural resolution of the video.
     *
     * @param track  the video track
     * @param width  natural width
     * @param height natural height
     */
    public static void setVideoSize(VideoTrack track, int width, int height) {
        track.setIntegerProperty(39, width);
        track.setIntegerProperty(40, height);
    }

    // ----------------------------------------------------------------
}
