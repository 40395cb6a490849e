/*
 * Points Android media readers (MediaExtractor, MediaMetadataRetriever, MediaPlayer) at the file
 * or content URI of a MediaSourceSpec, opens a MediaMuxer on either target, and fills in video
 * rotation on API levels below M. The file path is tried first and the URI is the fallback; a spec
 * with neither leaves the reader without a source.
 */
package com.taobao.tixel.android.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.taobao.taopai.media.MediaMuxer;
import com.taobao.taopai.media.ff.IOContext;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.util2.DeviceUtils2;
import com.taobao.taopai.util2.UriUtils2;
import com.taobao.tixel.log.TixelLog;

import java.io.File;
import java.io.IOException;

public class MediaSources {
    /**
     * A failing file path is only logged by trySetDataSource before the URI is tried. On devices
     * DeviceUtils2 blacklists, the URI is first resolved to a path; otherwise, or if that path
     * fails, the extractor opens the URI through the context with no headers, and that call's
     * IOException reaches the caller.
     */
    public static void setDataSource(MediaExtractor extractor, MediaSourceSpec sourceSpec) throws IOException {
        if (null != sourceSpec.file) {
            if (trySetDataSource(extractor, sourceSpec.file.getAbsolutePath())) {
                return;
            }
        }

        if (null != sourceSpec.uri) {
            String filePath = null;
            if (DeviceUtils2.isBlacklistedDevice()) {
                filePath = UriUtils2.getFilePathFromUri(sourceSpec.context, sourceSpec.uri);
            }

            if (!TextUtils.isEmpty(filePath) && trySetDataSource(extractor, filePath)) {
                return;
            }

            extractor.setDataSource(sourceSpec.context, sourceSpec.uri, null);
        }
    }

    /**
     * Returns false instead of throwing, so the caller can move on to the next source.
     */
    private static boolean trySetDataSource(MediaExtractor extractor, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        try {
            extractor.setDataSource(filePath);
            return true;
        } catch (Exception e) {
            TixelLog.errorWithThrowable("MediaInterop", null, e);
        }

        return false;
    }

    /**
     * The URI is used only when opening the file path throws; if the path fails and there is no
     * URI, the method returns with no source set and no exception.
     */
    public static void setDataSource(MediaMetadataRetriever player, MediaSourceSpec mediaMarker) {
        if (null != mediaMarker.file) {
            try {
                player.setDataSource(mediaMarker.file.getAbsolutePath());
            } catch (Exception e) {
                if (null != mediaMarker.uri) {
                    player.setDataSource(mediaMarker.context, mediaMarker.uri);
                }
            }
            return;
        }

        if (null != mediaMarker.uri) {
            player.setDataSource(mediaMarker.context, mediaMarker.uri);
        }
    }

    /**
     * Same order as the retriever overload; an IOException from the URI call propagates to the
     * caller.
     */
    public static void setDataSource(MediaPlayer player, MediaSourceSpec mediaMarker) throws IOException {
        if (null != mediaMarker.file) {
            try {
                player.setDataSource(mediaMarker.file.getAbsolutePath());
            } catch (Exception e) {
                if (null != mediaMarker.uri) {
                    player.setDataSource(mediaMarker.context, mediaMarker.uri);
                }
            }
            return;
        }

        if (null != mediaMarker.uri) {
            player.setDataSource(mediaMarker.context, mediaMarker.uri);
        }
    }

    /**
     * A file target gets its parent directories created first; if that fails it is only logged and
     * the muxer is still built. Otherwise the URI is opened for writing through the
     * ContentResolver, wrapped in an IOContext, and sourceSpec.mimeType is passed to the muxer.
     */
    public static MediaMuxer createMuxer(MediaSourceSpec sourceSpec, ErrorReporter errorReporter, int muxerMode) throws IOException {
        if (null != sourceSpec.file) {
            File outputDirectory = sourceSpec.file.getParentFile();
            outputDirectory.mkdirs();
            if (!outputDirectory.isDirectory()) {
                TixelLog.errorFormat("MediaInterop", "muxer output directory is not created: %s", outputDirectory.getAbsolutePath());
            }

            return new MediaMuxer(sourceSpec.file.getAbsolutePath(), errorReporter, muxerMode);
        } else {
            ParcelFileDescriptor fd = sourceSpec.context.getContentResolver().openFileDescriptor(sourceSpec.uri, "w");
            IOContext ioContext = new IOContext(fd, true, errorReporter, muxerMode);
            return new MediaMuxer(ioContext, null, null, sourceSpec.mimeType, errorReporter, muxerMode);
        }
    }

    /**
     * Only video formats on API levels below M are changed: rotation metadata is read with a
     * separate retriever and stored as KEY_ROTATION. Any failure, such as missing metadata making
     * parseInt throw, is logged and the format is left as it was.
     */
    public static void applyRotation(MediaSourceSpec sourceSpec, MediaFormat mediaFormat) {
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !TextUtils.isEmpty(mime) && mime.startsWith(MediaFormats.MIMETYPE_VIDEO_PREFIX)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                setDataSource(retriever, sourceSpec);
                int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                mediaFormat.setInteger(MediaFormat.KEY_ROTATION, rotation);
            } catch (Exception e) {
                TixelLog.errorWithThrowable("MediaInterop", "", e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) { // release() declares IOException from API 29
                }
            }
        }
    }
}
