/*
 * Holds the editing state of a project around a Tixel document: the document, a root track group,
 * the project and cache directories, camera state and encode quality. fillSessionData puts the
 * document and root track into a Bundle or Intent under fixed keys. getSnapshotVideoTrack walks
 * the document for video tracks and turns each into a FrameInfo segment. It then builds, or
 * reuses, a cached Single that joins those segments into one MP4 in the cache directory, named by
 * an MD5 over the segment fields. The last segments, track and job are kept so that an unchanged
 * segment list reuses the earlier job.
 */
package com.taobao.tixel.nle;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.FrameInfo;
import com.taobao.taopai.media.export.SegmentJoiner;
import com.taobao.tixel.dom.DomIterators;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.dom.nle.impl.DefaultVideoTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DefaultProject implements Project
{
    /**
     * Name of the cache subdirectory inside the project directory; snapshot videos are written
     * there.
     */
    static final String PROJECT_CACHE_DIR = "cache";
    static final String SNAPSHOT_VIDEO_PREFIX = "snapshot-video-";
    static final String VIDEO_SUFFIX           = ".mp4";

    private static final String CAMERA_STATE_PREVIEW = "preview";
    private static final String CAMERA_STATE_EFFECT = "effect";

    private final DefaultTixelDocument doc;
    private String cameraStatus = CAMERA_STATE_PREVIEW;
    /**
     * Stays -1 until notifyCameraState is first called.
     */
    private int mCameraState = -1;
    private File dir;
    private File cacheDir;
    private int audioSampleRate;
    private int videoEncodeQuality;
    private DefaultTrackGroup rootTrack;

    /**
     * The last snapshot job, its sorted segments and the track it fills are kept together; being
     * transient, Java serialization leaves them out, so they are rebuilt on the next call.
     */
    private transient Single<VideoTrack> snapshotVideoJob;
    private transient FrameInfo[] snapshotSegments;
    private transient VideoTrack  snapshotVideoTrack;

    public DefaultProject(DefaultTixelDocument doc) {
        // A null document is replaced by an empty one, so getDocument never returns null.
        this.doc = doc != null ? doc : new DefaultTixelDocument(null);
    }

    @Override
    public TrackGroup getRootTrack() {
        return this.rootTrack;
    }

    @Override
    public void setRootTrack(TrackGroup trackGroup) {
        // The group must be a DefaultTrackGroup or null; any other TrackGroup throws
        // ClassCastException.
        this.rootTrack = (DefaultTrackGroup) trackGroup;
    }

    @Override
    public void setProjectDir(File projectDir) {
        this.dir = projectDir;
        // The cache directory is only derived here, not created, and becomes null when the project
        // directory is cleared.
        this.cacheDir = projectDir != null ? new File(projectDir, PROJECT_CACHE_DIR) : null;
    }

    @Override
    public File getProjectDir() {
        return this.dir;
    }

    @Override
    public boolean hasProjectDir() {
        // mkdirs returns false for a directory that already exists, so isDirectory covers that
        // case; the result is true only if the directory exists afterwards.
        return this.dir != null && (this.dir.mkdirs() || this.dir.isDirectory());
    }

    @Override
    public int getAudioSampleRate()
    {
        // Always reports 48000 Hz, whatever the project contains.
        return 48000;
    }

    @Override
    public File getProjectCacheDir() {
        return this.cacheDir;
    }

    @Override
    public TixelDocument getDocument() {
        return this.doc;
    }

    @Override
    public String getProjectName() {
        return "" + hashCode();
    }

    @Override
    public int getWidth() {
        return getDocument().getWidth();
    }

    @Override
    public int getHeight() {
        return getDocument().getHeight();
    }

    @Override
    public boolean setUpWorkspace() {
        // Throws NullPointerException if no project directory was set; success is judged by
        // isDirectory because mkdirs is false for an existing directory.
        this.dir.mkdirs();
        return this.dir.isDirectory();
    }

    @Override
    public void setVideoEncodeQuality(int quality) {
        this.videoEncodeQuality = quality;
    }

    @Override
    public int getVideoEncodeQuality() {
        return this.videoEncodeQuality;
    }

    public void fillSessionData(Bundle out) {
        // These keys match the Intent variant below, so readers can use the same names for either
        // container.
        out.putSerializable("taopai_document", this.doc);
        out.putSerializable("taopai_root_track", this.rootTrack);
    }

    @Override
    public void notifyCameraState(int state)
    {
         mCameraState = state;
    }

    @Override
    public int getCameraState()
    {
        return mCameraState;
    }

    public void fillSessionData(Intent out) {
        out.putExtra("taopai_document", this.doc)
           .putExtra("taopai_root_track", this.rootTrack);
    }

    /**
     * Collects every VideoTrack from the document iterator and sorts the segments by durationUs in
     * ascending order. parent ends as the TrackGroup of the last visited video track that has one,
     * and its mute and volume apply to the snapshot track. With no such group, the defaults are
     * unmuted and volume 1.
     */
    public Single<VideoTrack> getSnapshotVideoTrack()
    {
        TrackGroup parent;
        TrackGroup root = getDocument().getDocumentElement();
        List<FrameInfo> segmentList = new ArrayList<FrameInfo>();

        parent = null;
        Iterator<Node2> iterator = DomIterators.iterator(root);
        while (iterator.hasNext()) {
            Node2 child = iterator.next();
            if (child instanceof VideoTrack) {
                VideoTrack videoTrack = (VideoTrack) child;
                segmentList.add(toMediaSegment(videoTrack));
                Node2 parentNode = videoTrack.getParentNode();
                if (parentNode instanceof TrackGroup) {
                    parent = (TrackGroup) parentNode;
                }
            }
        }

        FrameInfo[] segments = segmentList.toArray(new FrameInfo[0]);

        Arrays.sort(segments, (lhs, rhs) -> {
            if (lhs.durationUs > rhs.durationUs) {
                return 1;
            } else if (lhs.durationUs < rhs.durationUs) {
                return -1;
            } else {
                return 0;
            }
        });

        final float volume = parent != null ? parent.getVolume() : 1;
        final boolean mute = parent != null ? parent.isMute() : false;

        // unchanged segments: reuse the previous job, only refresh mute and volume
        if (Arrays.equals(this.snapshotSegments, segments)) {
            this.snapshotVideoTrack.setMute(mute);
            this.snapshotVideoTrack.setVolume(volume);
            return this.snapshotVideoJob;
        } else {
            VideoTrack videoTrack = new DefaultVideoTrack();
            videoTrack.setMute(mute);
            videoTrack.setVolume(volume);
            this.snapshotVideoTrack = videoTrack;
            // Nothing runs until the first subscriber arrives; cache() then runs the lookup or
            // join once and replays the same track, or the same error, to every later subscriber.
            this.snapshotVideoJob = Single.just(segments).flatMap((Function<FrameInfo[], SingleSource<VideoTrack>>) array -> {
            // The same segment fields always give the same key, so an identical segment list maps
            // to the same file even across instances.
            String key = getProjectMD5(array);
            String path = getSnapshotVideoPath(key);
            File file = new File(path);
            // A file already present for this key is reused without joining again.
            if (file.exists()) {
                videoTrack.setPath(path);
                return Single.just(videoTrack);
            }

            // The join writes to cache/snapshot-video-<key>_temp.mp4 and the output is renamed to
            // cache/snapshot-video-<key>.mp4 once the joiner emits its path, so the final name
            // appears only after a completed join.
            return SegmentJoiner.create(getSnapshotVideoPath(key + "_temp"))
                    .addSegments(array)
                    .toSingle()
                    .map(p -> {
                        new File(p).renameTo(file);
                        videoTrack.setPath(path);
                        return videoTrack;
                    });
            }).cache();
            // Recorded only after the job exists, so the next call with equal segments returns
            // this same job.
            this.snapshotSegments = segments;
            return this.snapshotVideoJob;
        }
    }

    private String getSnapshotVideoPath(int sessionId) {
        File dir = this.getProjectCacheDir();
        return new File(dir, SNAPSHOT_VIDEO_PREFIX + sessionId + VIDEO_SUFFIX).getAbsolutePath();
    }

    private String getSnapshotVideoPath(String fileMD5) {
        File dir = this.getProjectCacheDir();
        return new File(dir, SNAPSHOT_VIDEO_PREFIX + fileMD5 + VIDEO_SUFFIX).getAbsolutePath();
    }

    /**
     * Fields are concatenated with no separator, and a null name appends "null"; for example, name
     * a.mp4, timeUs 0, durationUs 2000000 and offset 5000000 give "a.mp4020000005000000".
     */
    private String getProjectMD5(FrameInfo[] array) {
        StringBuilder builder = new StringBuilder();
        for (FrameInfo segment : array) {
            builder.append(segment.name);
            builder.append(segment.timeUs);
            builder.append(segment.durationUs);
            builder.append(segment.offset);
        }
        return computeMD5(builder.toString());
    }

    private String computeMD5(String fileUris) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the key depends on it for non-ASCII
            // paths.
            md.update(fileUris.getBytes());
            byte[] mdbytes = md.digest();
            return bytesToHexString(mdbytes);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // With %02x a byte prints as two lowercase hex digits, for example (byte) -1 prints
            // ff, so the 16-byte digest becomes 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Seconds are converted to microseconds and truncated: durationUs takes the in point, offset
     * the out point, and timeUs the in point minus the start time. For example, start 1.0, in 2.5
     * and out 4.0 give durationUs 2500000, offset 4000000 and timeUs 1500000.
     */
    private static FrameInfo toMediaSegment(final VideoTrack videoTrack)
    {
        final float startTime = videoTrack.getStartTime();
        final float inPoint = videoTrack.getInPoint();
        final float outPoint = videoTrack.getOutPoint();

        final FrameInfo segment = new FrameInfo();
        segment.durationUs = (long) (inPoint * 1_000_000);
        segment.offset = (long) (outPoint * 1_000_000);

        segment.timeUs = (long) ((inPoint - startTime) * 1_000_000);
        segment.name = videoTrack.getPath();
        return segment;
    }

}
