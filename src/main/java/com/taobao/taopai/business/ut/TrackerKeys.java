/*
 * Reports video merge and import-cut milestones as page events carrying the source uri, media
 * format numbers and error details, and raises AppMonitor fail alarms for export and save. Every
 * event goes through TaopaiPageTracker.sendHit, so it gets a page-prefixed name and the current
 * page. Errors become a numeric code: the negated errno for an ErrnoException on Lollipop and
 * later, the pipeline code for a MediaPipelineException, and -1 otherwise.
 */
package com.taobao.taopai.business.ut;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;
import android.support.annotation.Nullable;
import android.system.ErrnoException;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.media.MediaFormatUtils;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.tixel.api.error.ErrorCodes2;
import com.ut.mini.UTHitBuilders;

import java.io.File;

/**
 * A lint annotation only; the Lollipop-only ErrnoException is guarded at run time inside
 * getErrorCode.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TrackerKeys extends TaopaiPageTracker {
    public static final TrackerKeys TRACKER = new TrackerKeys();

    /**
     * params must be non-null, since its uri is read directly.
     */
    private UTHitBuilders.UTHitBuilder buildHitWithUri(String name, TaopaiParams params) {
        UTHitBuilders.UTHitBuilder builder = newEventBuilder(name);
        addUriParams(builder, params.uri);
        return builder;
    }

    public void trackMergeBegin(TaopaiParams params) {
        UTHitBuilders.UTHitBuilder buildr = buildHitWithUri("merge_video-begin", params);
        sendHit(buildr);
    }

    public void trackMergeResult(TaopaiParams params, int type, Throwable result, long elapsedTime, @Nullable MediaFormat format) {
        UTHitBuilders.UTHitBuilder buildr = null;
        // Any non-zero type counts as a failure. A non-null result adds errorMessage whichever
        // branch is taken.
        if (type != 0) {
            buildr = buildHitWithUri("merge_video-failed", params);
        } else {
            buildr = buildHitWithUri("merge_video-succeed", params);
        }
        // elapsedTime is sent exactly as given, in the caller's units, as a decimal string.
        buildr.setProperty("elapsedTime", elapsedTime + "");
        if (result != null) {
            buildr.setProperty("errorMessage", ErrorCodes2.getErrorMessage(result));
        }
        addFormatProperties(buildr, format);
        sendHit(buildr);
    }

    public void trackImportCutBegin(TaopaiParams params, String origin, MediaFormat format) {
        UTHitBuilders.UTHitBuilder buildr = buildHitWithUri("importCut-begin", params);
        addFormatProperties(buildr, format);
        buildr.setProperty("filePath", origin);
        sendHit(buildr);
    }

    public void trackImportCutResult(TaopaiParams params, @Nullable Throwable exception, long elapsedTime, @Nullable File file, @Nullable MediaFormat format) {
        UTHitBuilders.UTHitBuilder buildr = null;
        // Only the exception decides between fail and success; a null file with no exception still
        // reports success.
        if (exception != null) {
            buildr = buildHitWithUri("importCut-fail", params);
        } else {
            buildr = buildHitWithUri("importCut-success", params);
        }
        addFormatProperties(buildr, format);

        buildr.setProperty("elapsedTime", elapsedTime + "");
        if (file != null) {
            buildr.setProperty("filePath", file.getAbsolutePath());
        }
        if (exception != null) {
            // Example: an ErrnoException with errno 2 on Lollipop or later gives errorCode "-2".
            int errorCode = getErrorCode(exception);
            buildr.setProperty("errorCode", "" + errorCode);
            buildr.setProperty("errorMessage", ErrorCodes2.getErrorMessage(exception));
        }
        sendHit(buildr);
    }

    private void addFormatProperties(UTHitBuilders.UTHitBuilder buildr, @Nullable MediaFormat format) {
        // With no format the hit is still sent, just without file and stream properties.
        if (null == format) {
            return;
        }
        // Any missing value falls back to -1. Example: a length of 5242880 bytes gives fileSize
        // "5.0", while a missing length gives a tiny negative value of about -9.5E-7.
        long length = MediaFormatUtils.getLong(format, "tp-file-length", -1L);
        buildr.setProperty("fileSize", (length / (1024f * 1024f)) + "");
        int bitrate = MediaFormatUtils.getBitrate(format, -1);
        buildr.setProperty("bitrate", bitrate + "");
        float framerate = MediaFormatUtils.getFrameRate(format, -1.0f);
        buildr.setProperty("frameRate", framerate + "");
        int width = MediaFormatUtils.getWidth(format, -1);
        int height = MediaFormatUtils.getHeight(format, -1);
        buildr.setProperty("width", width + "");
        buildr.setProperty("height", height + "");
        long durationUs = MediaFormatUtils.getDurationUs(format, -1L);
        // Microseconds become seconds; for example, 15000000 gives "15.0", and a missing duration
        // gives "-1.0E-6".
        buildr.setProperty("duration", (durationUs / 1000000f) + "");

    }

    public void reportExportFailure(Throwable exception) {
        String value = ErrorCodes2.getErrorMessage(exception);
        String errorCode = "" + getErrorCode(exception);
        // The exception's toString is passed along with the derived code and message, under module
        // OrangeConfig and point Video_Export.
        AppMonitor.Alarm.commitFail("OrangeConfig", "Video_Export", exception.toString(), errorCode, value);
    }

    public void createErrorReporter() {
        // Raises a fixed fail alarm for Video_Save under module OrangeConfig, with INVALID_DATA
        // and no exception details.
        AppMonitor.Alarm.commitFail("OrangeConfig", "Video_Save", "INVALID_DATA", "");
    }

    public void reportAudioCaptureNotReady() {
        // Goes out as "Page_Taopai_AudioCaptureDeviceNotReady", because sendNamedHit prefixes the
        // page name.
        sendNamedHit("AudioCaptureDeviceNotReady");
    }

    private static int getErrorCode(Throwable exception) {
        int errorCode;
        // The SDK check comes first, so the instanceof test on ErrnoException, a class from API
        // 21, is only evaluated where that class exists.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && exception instanceof ErrnoException) {
            ErrnoException errnoException = (ErrnoException) exception;
            // errno values are positive, so they are negated to keep them apart from the
            // positive-or-custom pipeline codes.
            errorCode = -errnoException.errno;
        } else if (exception instanceof MediaPipelineException) {
            MediaPipelineException mediaPipelineException = (MediaPipelineException) exception;
            errorCode = mediaPipelineException.getCode();
        } else {
            errorCode = -1;
        }
        return errorCode;
    }

}
