/*
 * Independent checks on local media: probing a video's duration, testing paths for existence or
 * readability, testing whether a content uri opens, and renaming the one directory entry that
 * matches a target name. Most failures are reported through return values.
 */
package com.taobao.taopai.file;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

public class MediaFiles {

    /**
     * @param videoPath
     * @return 微秒
     */
    public static long getVideoDurationUs(String videoPath) {
        // Returns 0 when the source cannot be opened or has no video track with a duration. The
        // extractor is released before returning.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoPath);
            // Tracks are scanned in order; the first video/ track carrying KEY_DURATION wins, and
            // its value is in microseconds.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = extractor.getTrackFormat(i);
                if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")
                        && mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    return mediaFormat.getLong(MediaFormat.KEY_DURATION);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return 0;
    }

    public static boolean isReadableFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.canRead();
    }

    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    public static boolean isUriOpenable(Context context, Uri uri) {
        if (context == null) return false;

        AssetFileDescriptor fd = null;
        try {
            // The descriptor is opened only to prove access and is closed at once; a failed close
            // still counts as openable, while a null descriptor or a FileNotFoundException gives
            // false.
            fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (fd != null) {
                try {
                    fd.close();
                    fd = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * Renames the single entry of parentPath whose name starts with newName's file name minus its
     * last four characters; zero or several matches give false, as does a missing directory, where
     * listFiles returns null.
     */
    @Deprecated
    public static boolean renameSingleMatchingFile(String parentPath, String newName) {
        if (newName == null) {
            return false;
        }
        // 按目标文件名（去掉扩展名）匹配目录下的文件
        final File dir = new File(parentPath);
        final File input = new File(newName);
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // For /d/clip.mp4 the prefix is clip, so a lone clip_raw.mov moves to /d/clip.mp4;
                // a name under four characters makes substring throw
                // StringIndexOutOfBoundsException.
                String filename = input.getName().substring(0, input.getName().length() - 4);
                return name.startsWith(filename);
            }
        });
        if (files != null && files.length == 1) {
            return files[0].renameTo(input);
        }
        return false;
    }

}
