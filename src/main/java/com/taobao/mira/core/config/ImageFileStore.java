/*
 * Writes app files under per-feature folders in app-specific storage: bitmaps as JPEG files in
 * "miraImg" and text lines appended to log files in "miraLog", with getStorageDir choosing the
 * root for both. It also deletes files or whole directory trees by path. Failures are printed and
 * reported as a null path or a false result rather than thrown.
 */
package com.taobao.mira.core.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ImageFileStore {
    public static final int BUFF_SIZE = 4096;

    public ImageFileStore() {
    }

    /**
     * Saves at a fixed JPEG quality of 60 and returns the written path, or null when the bitmap is
     * null or writing fails.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String picName) {
        if (bitmap == null) {
            return null;
        } else {
            String root = getStorageDir(context, "miraImg");
            File dir = new File(root);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String path = root + File.separator + picName + ".jpg";
            File file = new File(path);
            // An existing file with the same name is removed first, so each call replaces the
            // image.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = null;
            String savedPath;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                out.flush();
                savedPath = file.getPath();
                return savedPath;
            } catch (FileNotFoundException notFound) {
                notFound.printStackTrace();
            } catch (IOException ioError) {
                ioError.printStackTrace();
            } finally {
                // The stream is closed here on both the success and the error paths, and this
                // finally runs before the path returned in the try reaches the caller.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

            }

            return null;
        }
    }

    /**
     * Same as saveBitmap but with the caller's JPEG quality; a quality of 0 or below returns null
     * without touching storage.
     */
    public static String saveBitmapWithQuality(Context context, Bitmap bitmap, String picName, int quality) {
        if (bitmap != null && quality > 0) {
            String root = getStorageDir(context, "miraImg");
            File dir = new File(root);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String path = root + File.separator + picName + ".jpg";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = null;
            String savedPath;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
                savedPath = file.getPath();
                return savedPath;
            } catch (FileNotFoundException notFound) {
                notFound.printStackTrace();
            } catch (IOException ioError) {
                ioError.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

            }

            return null;
        } else {
            return null;
        }
    }

    public static String getStorageDir(Context context, String folderName) {
        File externalFile = context.getExternalFilesDir((String)null);
        String storageDir = null;
        // && binds tighter than ||, so internal storage is used when external storage is both not
        // mounted and removable, or when the app has no external files dir. Otherwise the external
        // files dir is used. The folder name is then appended, e.g. ".../files/miraImg".
        if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable() || externalFile == null) {
            storageDir = context.getFilesDir().getAbsolutePath();
        } else {
            storageDir = externalFile.getAbsolutePath();
        }

        return storageDir + File.separator + folderName;
    }

    public static boolean deleteFileAt(String filePath) {
        // Returns false for a null or empty path.
        return TextUtils.isEmpty(filePath) ? false : deleteRecursively(new File(filePath));
    }

    /**
     * Deletes a file directly. For a directory, it removes the directory's files, recurses through
     * deleteFileAt into subdirectories, then deletes the directory itself. Results of the child
     * deletions are ignored, so the final delete returns false when any child remains.
     */
    public static boolean deleteRecursively(File f) {
        if (f != null) {
            if (f.isFile()) {
                return f.delete();
            }

            if (f.isDirectory()) {
                File[] files = f.listFiles();
                // When the listing is null or the directory reports a length of 0, it returns
                // false without deleting anything.
                if (files != null && f.length() != 0L) {
                    int count = files.length;

                    for(int index = 0; index < count; ++index) {
                        File i = files[index];
                        if (i.isFile()) {
                            i.delete();
                        }

                        if (i.isDirectory()) {
                            deleteFileAt(i.getAbsolutePath());
                        }
                    }
                } else {
                    return false;
                }
            }

            return f.delete();
        } else {
            return false;
        }
    }

    public static void writeLog(Context context, String text, String logName) {
        if (!TextUtils.isEmpty(text)) {
            String root = getStorageDir(context, "miraLog");
            File dir = new File(root);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String path = root + File.separator + logName + ".txt";
            File logFile = new File(path);
            RandomAccessFile raf = null;
            // Each entry ends with CRLF so that appended entries stay on separate lines.
            text = text + "\r\n";

            try {
                if (!logFile.exists()) {
                    logFile.getParentFile().mkdirs();
                    logFile.createNewFile();
                }

                // "rwd" mode writes content updates synchronously to storage, and seeking to the
                // current length makes each write append after the earlier entries.
                raf = new RandomAccessFile(logFile, "rwd");
                raf.seek(logFile.length());
                raf.write(text.getBytes());
                raf.close();
            } catch (FileNotFoundException notFound) {
                notFound.printStackTrace();
            } catch (IOException ioError) {
                ioError.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

            }
        }

    }
}
