package com.taobao.taopai.business.project;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.taobao.taopai.business.project.json.Project1;
import com.taobao.taopai.business.project.json.Segment1;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.business.util.ThumbnailUtil;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.util2.JsonFormatUtils;
import com.taobao.tixel.io.IoUtils;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectStore {

    private final File projectDir;
    private final String projectDirPath;
    private final Project1 project;
    /**
     * Holds segments added since construction; a store returned by open starts with this list
     * empty even when the file lists videos.
     */
    private final ArrayList<Segment1> segments = new ArrayList<>();
    private Track rootTrack;

    public void setRootTrack(Track rootTrack) {
        this.rootTrack = rootTrack;
    }

    public ProjectStore(@NonNull File projectDir) {
        this((projectDir), new Project1());
    }

    public ProjectStore(@NonNull File projectDir, Project1 project) {
        this.projectDir = projectDir.getAbsoluteFile();
        // Ends with a separator; saveCover passes it as the parent path of the cover file.
        this.projectDirPath = projectDir.getAbsolutePath() + File.separator;
        this.project = project;
    }

    /**
     * Writes the bitmap to cover.jpg in the project directory and returns that file's absolute
     * path.
     */
    public String saveCover(Bitmap bitmap) {
        File cover = new File(projectDirPath, COVER_FILENAME);
        ThumbnailUtil.saveBitmap(cover, bitmap);
        return cover.getAbsolutePath();
    }

    public File getProjectFile() {
        return new File(projectDir, ProjectStore.DESC_FILENAME);
    }

    public void setCanvasSize(int width, int height) {
        this.project.width = width;
        this.project.height = height;
    }

    public void setDuration(float seconds) {
        this.project.duration = seconds;
    }

    public void setMetadata(Metadata metadata) {
        this.project.metadata = metadata;
    }

    public void updateFromDocument(@NonNull TixelDocument document) {
        setCanvasSize(document.getWidth(), document.getHeight());
        setMetadata(document.getMetadata());
    }

    /**
     * Carries over only canvas size and metadata; this method adds no tracks or segments to the
     * document.
     */
    public TixelDocument toDocument() {
        TixelDocument doc = ProjectEditUtils.createDocument();
        doc.setCanvasSize(project.width, project.height);
        doc.setMetadata(project.metadata);

        return doc;
    }

    public Project1 getProject() {
        return project;
    }

    /**
     * Replaces videoList and rootTrack with the in-memory state on each call, so on a store from
     * open with no re-added segments it sets videoList to an empty array and rootTrack to null.
     */
    public void commit() {
        project.videoList = segments.toArray(new Segment1[0]);
        project.rootTrack = rootTrack;
    }

    public void delete() {
        TaopaiFiles.deleteRecursively(projectDir);
    }

    public static File getProjectFile(File dir) {
        return new File(dir, ProjectStore.DESC_FILENAME);
    }

    /**
     * True only when project1.json exists as a regular file under the directory.
     */
    public static boolean exists(File file) {
        return getProjectFile(file).isFile();
    }

    public static File getCoverFile(File dir) {
        return new File(dir, ProjectStore.COVER_FILENAME);
    }

    public static ProjectStore open(File dir) throws Exception {
        byte[] input = IoUtils.readFileBytes(getProjectFile(dir));
        String text = new String(input, StandardCharsets.UTF_8);
        text = JsonFormatUtils.formatJsonSpacing(text);

        // Clearing UseBigDecimal makes fastjson parse decimal numbers as doubles rather than
        // BigDecimal.
        int features = JSON.DEFAULT_PARSER_FEATURE;
        features &= ~Feature.UseBigDecimal.mask;

        ParserConfig config = SessionFactory2.createParserConfig();
        // Fields typed as the Metadata interface are read as Metadata1 through this deserializer.
        config.putDeserializer(Metadata.class, new Metadata1Deserializer());
        Project1 project = JSON.parseObject(text, Project1.class, config, features);

        return new ProjectStore(dir, project);
    }

    public static final String AUDIO_PATH_PATTERN = "audios/audio%d.mp3";
    public static final String VIDEO_PATH_PATTERN = "videos/video%d.mp4";
    public static final String DESC_FILENAME = "project1.json";
    public static final String COVER_FILENAME = "cover.jpg";

    public void addVideoSegment(VideoTrack track) {
        // The index is the count so far, so the first segment gets videos/video0.mp4 and the
        // second videos/video1.mp4.
        int index = segments.size();

        Segment1 segment = new Segment1();
        segment.path = String.format(Locale.ROOT, VIDEO_PATH_PATTERN, index);
        segment.duration = ProjectEditUtils.getTrackDuration(track);
        segment.startTime = track.getStartTime();
        segment.inPoint = track.getInPoint();
        segment.outPoint = track.getOutPoint();

        File destination = new File(projectDir, segment.path);
        // Creates the videos directory before copying; the segment is recorded only after the copy
        // call returns.
        destination.getParentFile().mkdirs();
        TaopaiFiles.copyFile(track.getPath(), destination);

        segments.add(segment);
    }
}
