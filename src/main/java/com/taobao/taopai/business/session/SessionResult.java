/*
 * Checks and carries the data a session hands back to its caller through an Intent.
 * SessionResultBuilder gathers result fields into one Bundle under string keys. checkResult later
 * inspects a result Intent: it verifies that the video, cover and image paths point to readable
 * media, reports each failure to the UtBizScene and drops bad video and cover extras.
 * putIntentResult copies chosen extras into a WVResult for the web bridge. The parts agree only
 * through the shared key strings, so renaming a key in one place breaks the others.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.UtBizScene;
import com.taobao.taopai.file.MediaFiles;
import com.taobao.taopai.media.probe.MediaProbe;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionResult {

    /**
     * The same key name is written as a literal by putParams.
     */
    public static final String KEY_TP_RETURN_MATERIAL_ID = "materialId";
    /**
     * Whole seconds, written by putVideo and setDurationMillis; putShareInfo writes the same key
     * from its own value.
     */
    public static final String KEY_TP_RETURN_DURATION_S = "duration";
    /**
     * Milliseconds, written only by setDurationMillis and read by putIntentResult.
     */
    public static final String KEY_DURATION_MS = "duration_ms";
    public static final String KEY_BIND_STATE = "bindState";


    public static final String MESSAGE_FAILURE = "publish error";

    /**
     * Holds a JSON array of Image objects; checkImages parses it and putIntentResult copies the
     * raw string.
     */
    private static final String IMAGE_PATH_EXTRA = "IMAGE_PATH";

    /**
     * Copies a fixed set of extras into the bridge result. A missing int extra becomes 0 and a
     * missing string extra becomes null, so the caller always sees every key. videoURL,
     * coverImage, musicPath and index, which the builder can set, are not copied.
     */
    public static void putIntentResult(Intent intent, WVResult result) {
        result.addData("fileId", intent.getStringExtra("fileId"));
        result.addData("fileURL", intent.getStringExtra("fileURL"));
        result.addData("videoId", intent.getStringExtra("videoId"));
        result.addData("height", intent.getIntExtra("height", 0));
        result.addData("width", intent.getIntExtra("width", 0));
        result.addData("duration", intent.getIntExtra("duration", 0));
        result.addData("duration_ms", intent.getIntExtra(KEY_DURATION_MS, 0));
        result.addData("message", intent.getStringExtra("message"));
        copyExtra(result, intent, "launchUri");
        copyExtra(result, intent, "missionId");
        copyExtra(result, intent, "fileSource");
        copyExtra(result, intent, KEY_BIND_STATE);
        copyExtra(result, intent, IMAGE_PATH_EXTRA);
        copyExtra(result, intent, "videoCoverPath");
        copyExtra(result, intent, "coverUrl");
    }

    /**
     * Reads the value as a String, so an extra stored under the key with another type yields null.
     */
    private static void copyExtra(WVResult result, Intent intent, String key) {
        result.addData(key, intent.getStringExtra(key));
    }

    /**
     * Runs the video and cover checks, then the images, then the mission id. The first two can
     * remove extras from intent, so anything reading the intent afterwards sees only video and
     * cover paths that passed.
     */
    public static void checkResult(@NonNull Intent intent, @NonNull UtBizScene scene) {
        checkVideoResult(intent, scene);
        checkImages(intent, scene);
        checkMissionId(intent, scene);
    }

    /**
     * An absent or empty missionId is reported with a fresh exception for its stack trace; nothing
     * is removed.
     */
    private static void checkMissionId(Intent intent, UtBizScene scene) {
        if (TextUtils.isEmpty(intent.getStringExtra("missionId"))) {
            reportError(scene, "MISSING_SESSION_ID", intent);
        }
    }

    private static void checkVideoResult(Intent intent, UtBizScene scene) {
        checkVideoExtra(intent, "videoURL", "INVALID_RESULT_VIDEO", scene);
        checkCoverImage(intent, "coverImage", "INVALID_RESULT_VIDEO_POSTER", scene);
    }

    /**
     * An absent or empty path is not an error. On failure the report is lazy: the lambda builds
     * the extras JSON only when the scene runs it. Because removeExtra follows right after, a
     * lambda run later sees the intent without this extra.
     */
    private static void checkCoverImage(Intent intent, String extra, String reason, UtBizScene scene) {
        String path = intent.getStringExtra(extra);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            requireImageFile(path);
        } catch (Throwable t) {
            scene.reportLazyError(reason, "", t, () -> JSON.toJSONString(buildExtrasReport(intent)));
            intent.removeExtra(extra);
        }
    }

    /**
     * Same pattern as checkCoverImage, with requireVideoFile as the test; an invalid videoURL is
     * reported under reason and removed.
     */
    private static void checkVideoExtra(@NonNull Intent intent, String extra, String reason, UtBizScene scene) {
        String path = intent.getStringExtra(extra);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            requireVideoFile(path);
        } catch (Throwable t) {
            reportErrorWithCause(scene, reason, t, intent);
            intent.removeExtra(extra);
        }
    }

    /**
     * Malformed JSON or a null array ends the check silently, with no report. Each non-null image
     * is checked on its own: three images with the second file missing give one
     * INVALID_RESULT_IMAGE report. Unlike the video and cover checks, the extra stays in place.
     */
    private static void checkImages(Intent intent, UtBizScene scene) {
        String json = intent.getStringExtra(IMAGE_PATH_EXTRA);
        if (TextUtils.isEmpty(json)) {
            return;
        }

        Image[] images;
        try {
            images = JSON.parseObject(json, Image[].class);
            if (null == images) {
                return;
            }
        } catch (Throwable t) {
            return;
        }

        for (Image image : images) {
            if (null == image) {
                continue;
            }

            try {
                requireImageFile(image.getPath());
            } catch (Throwable t) {
                reportErrorWithCause(scene, "INVALID_RESULT_IMAGE", t, intent);
            }
        }
    }

    /**
     * A path that is not a regular file throws FileNotFoundException. With inJustDecodeBounds only
     * the header is read and no bitmap is allocated. BitmapFactory sets outWidth and outHeight to
     * -1 when it cannot decode, so an unreadable file ends with "invalid image size: -1x-1".
     */
    private static void requireImageFile(String url) throws Throwable {
        File file = new File(url);
        if (!file.isFile()) {
            throw new FileNotFoundException(url);
        }

        // check size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new RuntimeException("invalid image size: " + options.outWidth + "x" + options.outHeight);
        }
    }

    /**
     * Rejects only a negative duration from MediaProbe; a zero-length video passes.
     */
    private static void requireVideoFile(String url) throws Throwable {
        File file = new File(url);
        if (!file.isFile()) {
            throw new FileNotFoundException(url);
        }

        // check duration
        long duration = MediaProbe.getDuration(url);
        if (duration < 0) {
            throw new RuntimeException("invalid video duration: " + duration);
        }
    }

    /**
     * Returns a map with one "extras" entry, or an empty map when the intent has no extras; it
     * runs inside the lazy report lambdas.
     */
    private static Map<String, Object> buildExtrasReport(@NonNull Intent intent) {
        Map<String, Object> report = new HashMap<>(1);
        Bundle extras = intent.getExtras();
        if (null != extras) {
            report.put("extras", bundleToMap(extras));
        }

        return report;
    }

    /**
     * Every value must be Serializable, because the cast throws ClassCastException for any other
     * value type; null values pass the cast.
     */
    private static Map<String, Serializable> bundleToMap(@NonNull Bundle bundle) {
        Map<String, Serializable> map = new HashMap<>(bundle.size());
        for (String key : bundle.keySet()) {
            map.put(key, (Serializable) bundle.get(key));
        }
        return map;
    }

    /**
     * The messageless RuntimeException gives the report a stack trace for a check that has no
     * exception of its own.
     */
    private static void reportError(UtBizScene scene, String reason, Intent intent) {
        reportErrorWithCause(scene, reason, new RuntimeException(), intent);
    }

    private static void reportErrorWithCause(UtBizScene scene, String reason, Throwable t, Intent intent) {
        scene.reportLazyError(reason, "", t, () -> JSON.toJSONString(buildExtrasReport(intent)));
    }

    /**
     * Gathers result fields into one Bundle. Every put writes by key, so a later call overwrites
     * an earlier one; for example, putShareInfo with a local path replaces the videoURL from
     * putVideo. getBundle returns the live bundle, so puts made after it still show.
     */
    public static class SessionResultBuilder {

        private final Bundle data = new Bundle();

        public Bundle getBundle() {
            return data;
        }

        /**
         * A null params leaves the bundle untouched. videoURL is written only when non-null, so it
         * does not clear one set earlier. coverImage, coverUrl and materialId are written even
         * when null and overwrite earlier values. selected_pose_id is always reset to an empty
         * string, and index is set only when there is a recording guide.
         */
        public SessionResultBuilder putParams(TaopaiParams params) {
            if (params == null) {
                return this;
            }
            data.putString("launchUri", params.uri);
            data.putString("selected_pose_id", "");
            if (params.videoPath != null) {
                data.putString("videoURL", params.videoPath);
            }
            data.putString("coverImage", params.coverImagePath);
            data.putString("coverUrl", params.coverImageCdnUrl);
            data.putString("materialId", params.materialId);
            TaopaiParams.RecordingGuide recordingGuide = params.getRecordingGuide();
            if (recordingGuide != null) {
                data.putInt("index", recordingGuide.index);
            }
            return this;
        }

        /**
         * Puts missionId, then fileSource, then the project's music and size; session.getProject()
         * must not return null, since both project methods dereference it.
         */
        public SessionResultBuilder putSession(Session session) {
            Project project = session.getProject();
            putMissionId(session.getMissionId());
            putFileSource(project);
            return putProject(project);
        }

        public SessionResultBuilder putVideo(String videoPath) {
            data.putString("videoURL", videoPath);
            // Converts microseconds to whole seconds, rounding half up: 12,600,000 µs is 12.6 s
            // and stores 13, while 12,400,000 stores 12.
            long timeInMicroSecond = MediaFiles.getVideoDurationUs(videoPath);
            double timeInSecond = (double) timeInMicroSecond * 1.0;
            data.putInt(KEY_TP_RETURN_DURATION_S, (int) (Math.round(timeInSecond / 1E06)));
            return this;
        }

        public SessionResultBuilder putMessage(String message) {
            data.putString("message", message);
            return this;
        }

        /**
         * A null throwable keeps any earlier message; a throwable without a message stores null
         * under "message".
         */
        public SessionResultBuilder putError(Throwable t) {
            if (null != t) {
                data.putString("message", t.getMessage());
            }
            return this;
        }

        /**
         * A null info leaves the bundle unchanged. videoURL is replaced only by a non-null local
         * path. The other fields always overwrite, even when null. duration takes mDuration as it
         * is, without the conversion putVideo does.
         */
        public SessionResultBuilder putShareInfo(@Nullable ShareVideoInfo info) {
            if (null != info) {
                if (null != info.mLocalVideoPath) {
                    data.putString("videoURL", info.mLocalVideoPath);
                }
                data.putString("fileId", info.fileId);
                data.putString("fileURL", info.fileUrl);
                data.putString("videoId", info.videoId);
                data.putString("videoCoverPath", info.mLocalVideoCoverPath);
                data.putString("coverUrl", info.coverUrl);
                data.putInt("duration", info.mDuration);
            }

            return this;
        }

        /**
         * Music keys are added only for a non-empty music track, so an earlier musicPath is never
         * cleared here; height and width are always written.
         */
        public SessionResultBuilder putProject(Project project) {
            AudioTrack musicTrack = ProjectEditUtils.getMusicTrack(project);
            if (!ProjectEditUtils.isMusicEmpty(musicTrack)) {
                data.putString("musicPath", musicTrack.getPath());
                float musicStartTimeMs = ProjectEditUtils.getMusicRangeStartMillis(musicTrack);
                data.putFloat("musicStartMs", musicStartTimeMs);
            }

            // set video width and height
            data.putInt("height", project.getHeight());
            data.putInt("width", project.getWidth());

            return this;
        }

        public SessionResultBuilder putMissionId(String missionSessionId) {
            data.putString("missionId", missionSessionId);
            return this;
        }

        /** The uploaded media's file id, under the key the share result uses. */
        public SessionResultBuilder setFileId(String fileId) {
            data.putString("fileId", fileId);
            return this;
        }

        /** The media's length in ms; withSeconds also puts it in whole seconds under "duration". */
        public SessionResultBuilder setDurationMillis(int durationMillis, boolean withSeconds) {
            data.putInt(KEY_DURATION_MS, durationMillis);
            if (withSeconds) {
                // Math.round on a float: 2500 ms gives 2.5 and stores 3, while 2499 ms stores 2.
                data.putInt(KEY_TP_RETURN_DURATION_S, Math.round(durationMillis / 1000f));
            }
            return this;
        }

        /**
         * The first video clip decides: no original path means "record", any original path means
         * "import". Without a video clip, an ImageTrack found in the document decides the same
         * way, and a document with neither counts as "import".
         */
        public SessionResultBuilder putFileSource(Project project) {
            DomDocument document = project.getDocument();
            // 获取视频轨道
            String fileSourceValue;
            VideoTrack videoTrack = ProjectEditUtils.getVideoClip(project, 0);
            if (videoTrack != null) {
                if (TextUtils.isEmpty(videoTrack.getOriginalPath())) {
                    fileSourceValue = "record";
                } else {
                    fileSourceValue = "import";
                }
            } else {
                // 如果视频轨道为空，则有可能是图片合成视频
                ImageTrack imageTrack = ProjectEditUtils.findDescendantOfType(document.getDocumentElement(), ImageTrack.class);
                if (imageTrack == null || !TextUtils.isEmpty(imageTrack.getOriginalPath())) {
                    fileSourceValue = "import";
                } else {
                    fileSourceValue = "record";
                }
            }
            data.putString("fileSource", fileSourceValue);
            return this;
        }
    }
}
