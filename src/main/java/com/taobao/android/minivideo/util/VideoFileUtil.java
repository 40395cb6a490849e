package com.taobao.android.minivideo.util;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Where RecordVideoActivity writes its clips, and their names. */
public class VideoFileUtil {
    /** Clip names: the recording time, then ".mp4". */
    public static final String FILE_NAME_FORMAT = "'VID'_yyyyMMdd_HHmmss'.mp4'";

    /**
     * The app's video folder ending in a separator, created if needed; null when there is no
     * writable folder.
     */
    public static String getVideoDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        if (base == null) {
            return null;
        }
        File dir = new File(base, "video");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getFileName(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }
}
