package com.taobao.ugcvision.liteeffect.media.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Looks at the audio track of a file.
 */
public class AudioExtractor {

    /** The file has an audio track in a format other than AAC. */
    public static final int NOT_SUPPORT_TYPE = -1;
    /** The file's audio track is AAC, the format the composer writes. */
    public static final int TYPE_AAC = 1;

    /**
     * The type of the file's first audio track: TYPE_AAC, NOT_SUPPORT_TYPE for any other format, or
     * 0 when the file can't be read or holds no audio.
     */
    public static int checkAudio(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime) ? TYPE_AAC : NOT_SUPPORT_TYPE;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
    }
}
