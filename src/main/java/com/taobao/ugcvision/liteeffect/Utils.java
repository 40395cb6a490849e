package com.taobao.ugcvision.liteeffect;

import android.graphics.Path;
import android.graphics.PointF;

import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Static helpers of the lite effect engine.
 */
public class Utils {

    /**
     * The path of one keyframe segment from startPoint to endPoint: a cubic bezier through the
     * two control points, given relative to the start and the end point; a straight line when a
     * control point is missing or both are zero.
     */
    public static Path createPath(PointF startPoint, PointF endPoint, PointF cp1, PointF cp2) {
        Path path = new Path();
        path.moveTo(startPoint.x, startPoint.y);
        if (cp1 != null && cp2 != null && (cp1.length() != 0 || cp2.length() != 0)) {
            path.cubicTo(startPoint.x + cp1.x, startPoint.y + cp1.y,
                    endPoint.x + cp2.x, endPoint.y + cp2.y,
                    endPoint.x, endPoint.y);
        } else {
            path.lineTo(endPoint.x, endPoint.y);
        }
        return path;
    }

    /**
     * A frame of the composition as milliseconds from the composition's start: frames before the
     * start count as 0. No composition or no frame rate gives 0.
     */
    public static long getInTimeMills(float frame, AeComposition composition) {
        if (composition == null || composition.getFrameRate() <= 0) {
            return 0;
        }
        float frames = Math.max(frame, composition.getStartFrame()) - composition.getStartFrame();
        return (long) (frames * 1000 / composition.getFrameRate());
    }

    /**
     * Like getInTimeMills, but frames past the composition's end count as its end.
     */
    public static long getOutTimeMills(float frame, AeComposition composition) {
        return composition == null ? 0 : getInTimeMills(Math.min(frame, composition.getEndFrame()), composition);
    }

    /**
     * True when the path names an existing file with content.
     */
    public static boolean isFileValid(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * The view scale of a media model's scale type: a fit with a blurred background shows the
     * whole media (CENTER_INSIDE); no type fills the view (FIT_XY).
     */
    public static GPUImageMediaView.ScaleType getConvertedScaleType(MediaModel.ScaleType scaleType) {
        if (scaleType == MediaModel.ScaleType.CENTER_CROP) {
            return GPUImageMediaView.ScaleType.CENTER_CROP;
        }
        return scaleType == null ? GPUImageMediaView.ScaleType.FIT_XY : GPUImageMediaView.ScaleType.CENTER_INSIDE;
    }

    /** The list's item at the index, or null when there is no list or no such index. */
    public static <T> T safeGet(java.util.List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /**
     * Deletes each file that exists; null or empty paths are passed over.
     */
    public static void deleteFiles(String... paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (path != null && !path.isEmpty()) {
                new File(path).delete();
            }
        }
    }

    /** Copies the file at src to dst (replacing it); false when it can't be read or written. */
    public static boolean copyToFile(String src, String dst) {
        try {
            java.nio.file.Files.copy(new File(src).toPath(), new File(dst).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Closes each stream, passing over nulls; a failing close doesn't stop the others.
     */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
