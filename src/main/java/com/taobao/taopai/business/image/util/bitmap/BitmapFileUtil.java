/*
 * Both writers get their target from newImageFile, which makes the workspace image directory and
 * adds the .jpg suffix. They write through a stream that try-with-resources closes, and an
 * IOException gives null instead of a path.
 */
package com.taobao.taopai.business.image.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.taopai.workspace.WorkspaceDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes a photo as a JPEG file named fileName in the workspace's image directory and returns
 * its path, or null when it cannot be written.
 */
public class BitmapFileUtil {

    public static String writeBitmapToFile(Context context, Bitmap bitmap, String fileName) {
        File file = newImageFile(context, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The path is returned only when compress reports success, at JPEG quality 100.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static String writeBufferToFile(Context context, ByteBuffer buffer, String fileName) {
        File file = newImageFile(context, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes from the buffer's position on are written as they are, with no encoding,
            // so the buffer must already hold the file's contents.
            out.getChannel().write(buffer);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static File newImageFile(Context context, String fileName) {
        File dir = WorkspaceDirs.getSubDir(context, "image");
        // The result of mkdirs is not checked; if the directory is missing, opening the stream
        // throws and the writer returns null.
        dir.mkdirs();
        return new File(dir, fileName + ".jpg");
    }
}
