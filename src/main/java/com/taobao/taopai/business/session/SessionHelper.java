/*
 * Static helpers for session services: building an EncoderFactory from configuration, reading the
 * biz scene, making session ids and decoding a thumbnail. The buildExportConfig overloads chain
 * down to the six-argument form, which takes thread flags from a flag option. For output type 1 it
 * applies the exporter x264 options, with the preset and max rate optionally rewritten, the
 * MediaCodec format options and the audio bitrate. For output type 0 it applies only the importer
 * x264 options.
 */
package com.taobao.taopai.business.session;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.taobao.taopai.media.EncoderFactory;
import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.api.config.EditorConfigKeys;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.TrackFinder;
import com.taobao.tixel.option.IntArrayOption;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Map;

/*package*/ class SessionHelper {

    static EncoderFactory buildExportConfig(
        SessionConfig config,
        int outputType, IntArrayOption threadFlags) {
        return buildExportConfig(config, outputType, threadFlags, false);
    }

    static EncoderFactory buildExportConfig(
        SessionConfig config,
        int outputType, IntArrayOption threadFlags,
        boolean fastPreset)
    {
        // A max rate of -1 leaves the configured maxrate untouched, because applyX264Options
        // rewrites it only for positive values; experimental is off.
        return buildExportConfig(config, outputType, threadFlags, fastPreset, -1, false);
    }

    static EncoderFactory buildExportConfig(
        SessionConfig config,
        int outputType, IntArrayOption threadFlags,
        boolean fastPreset,
        int h264MaxRate,
        boolean experimental)
    {
        int videoThreadFlags = config.getFlags(threadFlags);
        if (experimental) {
            // The experimental path sets bit 1 on top of the configured thread flags.
            videoThreadFlags |= 1;
        }
        EncoderFactory encConfig = new EncoderFactory(outputType, videoThreadFlags);

        if (1 == outputType) {
            // The string options are applied only when configured; the audio bitrate is always
            // set, using the option's default if needed.
            String extraOptions = config.getString(EditorConfigKeys.EXPORTER_VIDEO_X264_OPTIONS);
            if (null != extraOptions) {
                extraOptions = applyX264Options(extraOptions, fastPreset, h264MaxRate);
                encConfig.setExtraOptions(extraOptions);
            }

            extraOptions = config.getString(EditorConfigKeys.EXPORTER_VIDEO_MEDIA_CODEC_OPTIONS);
            if (null != extraOptions) {
                encConfig.setFormatFromString(extraOptions);
            }

            encConfig.setAudioBitrate(config.getInt(EditorConfigKeys.EXPORTER_AUDIO_BITRATE));
        }
        else if (0 == outputType) {
            String extraOptions = config.getString(EditorConfigKeys.IMPORTER_VIDEO_X264_OPTIONS);
            if (null != extraOptions) {
                extraOptions = applyFastPreset(extraOptions, fastPreset);
                encConfig.setExtraOptions(extraOptions);
            }
        }

        return encConfig;
    }

    /** The "biz_scene" extra of a session client, or null. */
    static String getBizScene(Session session) {
        // Unlike BizInfo.getBizScene, this returns null rather than an empty string when the
        // session is not a client, has no extras, or lacks the key.
        Map<String, String> extras = session instanceof SessionClient ? ((SessionClient) session).getExtras() : null;
        return extras != null ? extras.get("biz_scene") : null;
    }

    static String createSessionId() {
        // The id is the local time as yyyyMMddHHmmss, then a dash and six random letters or
        // digits, so ids made within the same second differ only in the random part.
        return formatTimestamp() + '-' + randomString(6);
    }

    static Single<Bitmap> createThumbnail(Session session) {
        final SessionClient client = (SessionClient)session;

        final VideoTrack videoTrack = TrackFinder.findVideoTrack(
            (DomDocument)client.getPreparedProject().getDocument()
        );
        // A missing video track is reported as an error Single rather than a thrown exception.
        if (null == videoTrack) {
            return Single.error(new NullPointerException("no video track"));
        }
        final String videoSrcPath = videoTrack.getPath();
        // getInPoint() is scaled by 1000 and truncated, for example 2.5 gives 2500.
        final int timeMs = (int) (videoTrack.getInPoint()*1000);

        // Path and time are captured now, but decoding runs only when the Single is subscribed, on
        // whatever scheduler the subscriber chooses.
        return Single.fromCallable(() -> decodeVideoFrame(videoSrcPath, timeMs));
    }

    private static Bitmap decodeVideoFrame(final String videoSrcPath, final int timeMs) throws Exception {
        return MediaMetadataUtils.getFrameBitmap(videoSrcPath, timeMs, -1);
    }

    private static String formatTimestamp() {
        // A new SimpleDateFormat is made per call, so no instance is shared across threads.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static String randomString(int count) {
        final String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            // Each character is drawn uniformly from the 62 characters of str.
            int index = random.nextInt(str.length());
            sb.append(str.charAt(index));
        }
        return sb.toString();
    }

    private static String applyX264Options(
        String extraOptions,
        boolean fastPreset,
        int maxRate
    ) {
        if (fastPreset) {
            // Only exact substrings are rewritten: "preset=veryfast" becomes "preset=ultrafast",
            // and "maxrate=4000000" becomes, for example, "maxrate=2000000" for maxRate 2000000;
            // any other maxrate value is left unchanged.
            extraOptions = extraOptions.replace("preset=veryfast", "preset=ultrafast");
        }
        if (maxRate > 0) {
            extraOptions = extraOptions.replace("maxrate=4000000", "maxrate=" + maxRate);
        }
        return extraOptions;
    }

    private static String applyFastPreset(
        String extraOptions,
        boolean fastPreset
    ) {
        if (!TextUtils.isEmpty(extraOptions)) {
            if (fastPreset) {
                // Unlike the exporter path, any "veryfast" substring is replaced, not only
                // "preset=veryfast".
                extraOptions = extraOptions.replace("veryfast", "ultrafast");
            }
        }
        return extraOptions;
    }
}
