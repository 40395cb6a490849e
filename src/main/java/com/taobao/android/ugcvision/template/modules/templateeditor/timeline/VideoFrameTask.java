/*
 * Turns the timeline's materials into per-second frames on a background thread. Each material
 * yields videoDuration frames, and frameIndex counts on across materials in key order. A fixed
 * bitmap is reused for every frame. A video, when thumbnails are not forced, is decoded second by
 * second and scaled. Any frame still without a picture gets the material's thumbnail. Each frame
 * goes through publishProgress to the listener on the main thread.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoFrame;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;

import java.io.IOException;

/**
 * Makes the timeline strip's frames: one frame per second a material covers, numbered across all
 * materials in key order. Images and empty slots repeat their picture; a video shows its thumbnail
 * when showThumbnail is set, else the frame decoded at that second, scaled to the frame size (6:8).
 * Each frame is handed to the listener on the main thread.
 */
public class VideoFrameTask extends AsyncTask<Void, VideoFrame, Void> {

    public interface IFrameListener {
        void onFrameSuccess(VideoFrame videoFrame);
    }

    /**
     * A SparseArray is walked by index in ascending key order, and the key is stored on each frame
     * as videoMaterialIndex.
     */
    private final SparseArray<VideoMaterial> mVideoMaterials;
    private final boolean mShowThumbnail;
    /**
     * Width of one frame in pixels. At 0 or below, decoded frames are not scaled.
     */
    private final int mFrameWidth;
    private final IFrameListener mListener;

    public VideoFrameTask(SparseArray<VideoMaterial> videoMaterials, boolean showThumbnail, int frameWidth, IFrameListener listener) {
        mVideoMaterials = videoMaterials;
        mShowThumbnail = showThumbnail;
        mFrameWidth = frameWidth;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs over all materials, so the strip positions are continuous: two materials of 3 and 2
        // seconds give indices 0–2 and 3–4.
        int frameIndex = 0;
        for (int k = 0; k < mVideoMaterials.size(); k++) {
            VideoMaterial material = mVideoMaterials.valueAt(k);
            MediaMetadataRetriever retriever = null;
            // A retriever is opened only when frames will be decoded: the material has no fixed
            // bitmap, thumbnails are not forced, and there is a path.
            if (material.bitmap == null && !mShowThumbnail && !TextUtils.isEmpty(material.videoPath)) {
                retriever = new MediaMetadataRetriever();
                try {
                    // setDataSource throws a RuntimeException for a path it cannot open. The
                    // retriever is then released and dropped, so every frame falls back to the
                    // thumbnail.
                    retriever.setDataSource(material.videoPath);
                } catch (RuntimeException e) {
                    release(retriever);
                    retriever = null;
                }
            }
            // Rounds startTime down to a whole second. For startTime 2500: j=0 gives max(0,
            // 2000−2500)=0 ms, j=1 gives 500 ms, and j=2 gives 1500 ms.
            long firstSecondMs = (material.startTime / 1000) * 1000;
            for (int j = 0; j < material.videoDuration; j++) {
                VideoFrame frame = new VideoFrame();
                frame.frameIndex = frameIndex++;
                frame.innerIndex = j;
                frame.videoMaterialIndex = mVideoMaterials.keyAt(k);
                frame.videoLength = material.endTime - material.startTime;
                if (material.bitmap != null) {
                    frame.frameBitmap = material.bitmap;
                } else if (retriever != null) {
                    long timeMs = Math.max(0, firstSecondMs + j * 1000L - material.startTime);
                    // getFrameAtTime takes microseconds, hence timeMs*1000. The closest sync frame
                    // is used.
                    frame.frameBitmap = scale(retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
                }
                if (frame.frameBitmap == null) {
                    frame.frameBitmap = material.thumbnail;
                }
                // Only the first frame of each material carries a thumbnail.
                if (j == 0) {
                    frame.thumbnail = frame.frameBitmap;
                }
                publishProgress(frame);
            }
            // Released per material after its last frame, so at most one retriever is open at a
            // time.
            if (retriever != null) {
                release(retriever);
            }
        }
        return null;
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
    }

    private Bitmap scale(Bitmap bitmap) {
        if (bitmap == null || mFrameWidth <= 0) {
            return bitmap;
        }
        // The height is width*8/6 in integer math: a width of 90 gives 120.
        return Bitmap.createScaledBitmap(bitmap, mFrameWidth, mFrameWidth * 8 / 6, true);
    }

    @Override
    protected void onProgressUpdate(VideoFrame... values) {
        // Runs on the main thread, one frame per publishProgress call.
        mListener.onFrameSuccess(values[0]);
    }
}
