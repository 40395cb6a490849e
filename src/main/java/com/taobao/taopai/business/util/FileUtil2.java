package com.taobao.taopai.business.util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.taobao.tixel.android.media.MediaMetadataSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies and a media file's duration.
 */
public class FileUtil2 {

    public static void copyFile(File src, File dst) throws IOException {
        try (OutputStream out = new FileOutputStream(dst)) {
            copy(src, out);
        }
    }

    /**
     * Writes the file into the descriptor; the caller closes the descriptor.
     */
    public static void copyToDescriptor(File src, ParcelFileDescriptor fd) throws IOException {
        OutputStream out = new FileOutputStream(fd.getFileDescriptor());
        copy(src, out);
        out.flush();
    }

    /**
     * Writes what the descriptor reads into the file (the stream over it is closed after).
     */
    public static void copyFileDescriptor(File dst, ParcelFileDescriptor fd) throws IOException {
        try (OutputStream out = new FileOutputStream(dst)) {
            copy(new FileInputStream(fd.getFileDescriptor()), out);
        }
    }

    private static void copy(File src, OutputStream out) throws IOException {
        copy(new FileInputStream(src), out);
    }

    private static void copy(InputStream src, OutputStream out) throws IOException {
        try (InputStream in = src) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** The duration of a media file in microseconds, 0 when it can't be read. */
    public static long getFileDuration(String path) {
        return MediaMetadataSupport.getDurationMillis(path, 0L) * 1000;
    }

    /** Whether the uri's content opens for reading (a plain path without a scheme does not). */
    public static boolean canRead(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }
}
