/*
 * Debug scenarios for the Marvel SDK, each a private static method: exporting a project while a
 * monitor cancels it early, reading clip info, saving generated project or video frames as JPEG
 * files, and logging a file's resource info. The public entry test() is empty, so none of them
 * runs from it. testExport and its monitor share the static currentProject, which the monitor
 * destroys and clears. The frame tests pass each frame buffer to saveAsJpegImage with the size
 * taken from their FrameParam.
 */
package com.alibaba.marvel.java.debug;

import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.Project;
import com.alibaba.marvel.exporter.MediaExporter;
import com.alibaba.marvel.java.AudioConfiguration;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.java.VideoConfiguration;
import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class TestCase {

    static final String LOG_TAG = "TEST_CASE";
    /**
     * Holds the project of the latest scenario. It is set to null once the export monitor destroys
     * it, so the destroy runs at most once however many progress callbacks follow.
     */
    static Project currentProject;

    public static void test() {
    }

    /**
     * Builds a project from a JSON path and adds one main clip. It exports to /sdcard/b.mp4 as
     * 540x720 video at 23 fps with 44.1 kHz stereo audio, and pauses the viewer right after the
     * export call.
     */
    private static void testExport() {
        Project project = Marvel.createProject("/sdcard/abc.json");
        currentProject = project;

        project.getMeEditor().addMainClip("/sdcard/a.mp4", 0, -1);

        AudioConfiguration audioConfiguration = new AudioConfiguration.Builder()
                .setBps(32000)
                .setFrequency(44100)
                .setChannel(AudioConfiguration.ChannelType.CHANNEL_IN_STEREO)
                .build();

        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setFps(23)
                .setSize(540, 720)
                .setBps(3200)
                .build();


        MediaExporter mediaExporter = new MediaExporter.Builder()
                .setAudioConfig(audioConfiguration)
                .setVideoConfig(videoConfiguration)
                .setOutputPath("/sdcard/b.mp4")
                .build();

        mediaExporter.setMonitor(new ExportMonitor() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(float progress) {
                String s = "导出中 ... " + progress * 100 + "%" + currentProject;
                // Once progress passes 0.05, for example on a callback with 0.06, the export is
                // cancelled and the project destroyed. Cancel may run again on later callbacks,
                // but the null check on currentProject stops a second destroy.
                if (progress > .05) {
                    if (mediaExporter != null) {
                        mediaExporter.cancel();
                    }

                    if (currentProject != null) {
                        currentProject.destroy();
                        currentProject = null;
                    }
                }
            }

            @Override
            public void onError(String domain, String message, int code, String contextInfo) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {

            }
        });
        project.export(mediaExporter);
        project.getViewer().pause();
    }

    /**
     * Loads a project from JSON and appends the same clip twice. It then queries clip info three
     * times into fresh maps and logs four time keys from each at error level.
     */
    private static void testSetClipInfo() {
        Project project = Marvel.createProject();
        project.load("/sdcard/abc.json", null);
        currentProject = project;

        StringBuilder stringBuilder = new StringBuilder();
        project.getMeEditor().addMainClip("/sdcard/a.mp4", 0, -1);
        project.getMeEditor().addMainClip("/sdcard/a.mp4", 0, -1);

        Map<String, String> info = new HashMap<>();
        // stringBuilder is never appended to, so the first argument is the empty string in all
        // three queries.
        project.getEditor().getClipInfo(stringBuilder.toString(), "", info);

        Log.e(LOG_TAG, "time1 " + info.get("source_start_time_us"));
        Log.e(LOG_TAG, "time1 " + info.get("source_stop_time_us"));
        Log.e(LOG_TAG, "time1 " + info.get("start_time_us"));
        Log.e(LOG_TAG, "time1 " + info.get("stop_time_us"));

        Map<String, String> info1 = new HashMap<>();
        project.getEditor().getClipInfo(stringBuilder.toString(), "", info1);
        Log.e(LOG_TAG, "time2 " + info1.get("source_start_time_us"));
        Log.e(LOG_TAG, "time2 " + info1.get("source_stop_time_us"));
        Log.e(LOG_TAG, "time2 " + info1.get("start_time_us"));
        Log.e(LOG_TAG, "time2 " + info1.get("stop_time_us"));

        Map<String, String> info2 = new HashMap<>();
        project.getEditor().getClipInfo(stringBuilder.toString(), "", info2);
        Log.e(LOG_TAG, "time2 " + info2.get("source_start_time_us"));
        Log.e(LOG_TAG, "time2 " + info2.get("source_stop_time_us"));
        Log.e(LOG_TAG, "time2 " + info2.get("start_time_us"));
        Log.e(LOG_TAG, "time2 " + info2.get("stop_time_us"));

        info2.get("track_id");
    }

    /**
     * Copies raw pixels into a new ARGB_8888 bitmap, so data must hold at least width * height * 4
     * bytes from its position; a 540x720 frame needs 1,555,200. It creates the file and its parent
     * directories if missing, then writes a JPEG at quality 65.
     */
    private static boolean saveAsJpegImage(String path, ByteBuffer data, long timestamp, int width, int height, int index) {
        Log.e("", "saveImage: " + path);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(data);

        File file = new File(path);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                // A failure here is only printed; whether the method returns false is decided when
                // the output stream is opened below.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 65, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both the success path and the FileNotFoundException path, freeing the
            // bitmap's pixel memory once the write has finished or failed.
            bitmap.recycle();
        }

        return true;
    }

    /**
     * Generates frames from a draft JSON and saves each one. The callback names files
     * /sdcard/thumb/TEST_CASE_<timestamp>_<index>.jpg, so timestamp 40000 and index 1 give
     * /sdcard/thumb/TEST_CASE_40000_1.jpg.
     */
    private static void test_generateProjectFrame() {
        String filePath = "/storage/emulated/0/Marvel/Draft/draft_origin_multi/draft.json";

        FrameParam param = new FrameParam(filePath);
        ToolBox.generateProjectFrame(param, new OnFrameCallback() {

            @Override
            public boolean onFrame(ByteBuffer frameBuffer, long timestamp, int imgIndex) {
                String path = "/sdcard/thumb";
                StringBuffer sb = new StringBuffer();
                sb.append(path);
                sb.append("/");
                String fileName = LOG_TAG;
                sb.append(fileName);
                sb.append("_");
                sb.append(timestamp);
                sb.append("_");
                sb.append(imgIndex);
                sb.append(".jpg");
                String fst = sb.toString();

                // The bitmap size comes from param.imgWidth and param.imgHeight, so the frame
                // buffer must match those dimensions.
                saveAsJpegImage(fst, frameBuffer, timestamp, param.imgWidth, param.imgHeight, imgIndex);
                return false;
            }

            @Override
            public void onEnd() {
                Log.e(LOG_TAG, "onEnd");
            }
        });
    }

    /**
     * Same as test_generateProjectFrame, but frames come from an MP4 file through
     * ToolBox.generateVideoFrame and use the same file naming and save path.
     */
    private static void test_generateVideoFrame() {

        String videoPath = "/sdcard/Marvel/Draft/t1source/output.mp4";
        FrameParam param = new FrameParam(videoPath);
        ToolBox.generateVideoFrame(param, new OnFrameCallback() {
            @Override
            public boolean onFrame(ByteBuffer frameBuffer, long timestamp, int imgIndex) {
                String path = "/sdcard/thumb";
                StringBuffer sb = new StringBuffer();
                sb.append(path);
                sb.append("/");
                String fileName = LOG_TAG;
                sb.append(fileName);
                sb.append("_");
                sb.append(timestamp);
                sb.append("_");
                sb.append(imgIndex);
                sb.append(".jpg");
                String fst = sb.toString();

                saveAsJpegImage(fst, frameBuffer, timestamp, param.imgWidth, param.imgHeight, imgIndex);
                return false;
            }

            @Override
            public void onEnd() {
                Log.e(LOG_TAG, "onEnd");
            }
        });
    }

    /**
     * Asks ToolBox to fill a map with information about the file, then logs the map's toString.
     */
    private static void test_getResourceInfo() {
        HashMap<String, String> info = new HashMap<>();
        String videoPath = "/sdcard/a.mp4";

        ToolBox.getResourceInfo(videoPath, info);

        Log.e(LOG_TAG, info.toString());
    }
}
