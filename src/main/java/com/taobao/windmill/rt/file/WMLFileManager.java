/*
 * Singleton that maps file paths into a per-app folder under the Android files directory,
 * files/windmill/appId, which has a tmp subfolder. getAbsolutePath and getRelativePath copy an
 * existing file into tmp and return the new path, either absolute or relative to the app folder.
 * getAbsolutePath also resolves doc, tmp or share relative paths against the app folder, accepting
 * them only if they stay inside it and name an existing file. Paths that are null or contain
 * whitespace are treated as invalid throughout.
 */
package com.taobao.windmill.rt.file;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WMLFileManager {
    private Context mContext;
    private static WMLFileManager mWMLFileManager;
    /**
     * Last files-directory path taken from a context, reused when no context is available; empty
     * until one is seen.
     */
    private String mAppPath = "";
    private String mAppId;

    private WMLFileManager() {
    }

    public static WMLFileManager getInstance() {
        if (mWMLFileManager == null) {
            synchronized (WMLFileManager.class) {
                if (mWMLFileManager == null) {
                    mWMLFileManager = new WMLFileManager();
                }
            }
        }
        return mWMLFileManager;
    }

    public String getTemporaryDirectory() {
        return getAppFilesPath(mContext) + File.separator + "windmill" + File.separator + getAppId()
                + File.separator + "tmp";
    }

    public String getWMLAppDirectory() {
        return getAppFilesPath(mContext) + File.separator + "windmill" + File.separator + getAppId();
    }

    public boolean isFileExists(String filePath) {

        return isFileExists(getFileByPath(filePath));
    }

    private boolean isFileExists(File file) {
        return file != null && file.exists() && file.isFile();
    }

    /**
     * Succeeds if the path already exists as a directory or mkdirs creates it; a regular file at
     * that path makes it fail.
     */
    private boolean createDirectory(File directory) {
        return directory != null && (directory.exists() ? directory.isDirectory() : directory.mkdirs());
    }

    public boolean copyItem(String sourcePath, String destPath) {
        return copyItem(getFileByPath(sourcePath),getFileByPath(destPath));
    }

    /**
     * Returns false without copying when either path is invalid, both name the same file, the
     * source is not an existing regular file, or the destination's parent folder cannot be made;
     * an existing destination file is overwritten.
     */
    private boolean copyItem(File source, File des) {
        if (source == null || des == null) {
            return false;
        }
        if (source.equals(des)) {
            return false;
        }
        if (!source.exists() || !source.isFile()) {
            return false;
        }
        if (!createDirectory(des.getParentFile())) {
            return false;
        }
        try {
            return writeFileFromInputStream(des, new FileInputStream(source));
        } catch (Exception e) {
            Log.e("WMLFileManager", "copyItem: " + e.getMessage());
        }
        return false;
    }

    public String getFileName(String filePath) {
        if (hasSpace(filePath)) {
            return "";
        }
        // Splits on the platform separator, so a/b/c.png gives c.png, and a path without a
        // separator is returned whole.
        int lastSlashIndex = filePath.lastIndexOf(File.separator);
        if (lastSlashIndex != -1) {
            return filePath.substring(lastSlashIndex + 1);
        }
        return filePath;
    }

    public File getFileByPath(String filePath) {
        return hasSpace(filePath) ? null : new File(filePath);
    }
    // true for null or for any string containing a whitespace character
    private boolean hasSpace(String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (Character.isWhitespace(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private String getAppFilesPath(Context context) {
        if (context == null) {
            if (TextUtils.isEmpty(mAppPath)){
                return "";
            } else return mAppPath;
        }
        mAppPath = context.getFilesDir().getAbsolutePath();
        return mAppPath;
    }

    public String getRelativePath(String filePath) {

            if (!TextUtils.isEmpty(filePath)) {
                String fileName = getFileName(filePath);
                String relativePath = getTemporaryDirectory() + File.separator + fileName;
                if (copyItem(filePath, relativePath)) {
                    // Strips the app folder prefix, so appDir/tmp/x.png becomes tmp/x.png.
                    return relativePath.replaceFirst(getWMLAppDirectory() + File.separator, "");
                }
            }

        return "";
    }

    public String getAbsolutePath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // An existing file anywhere is copied into tmp first, so callers receive a path inside
            // the app's tmp folder.
            if (isFileExists(filePath)) {
                String fileName = getFileName(filePath);
                String absolutePath = getTemporaryDirectory() + File.separator + fileName;
                if (copyItem(filePath, absolutePath)) {
                    return absolutePath;
                }
            } else if (isCorrectPath(filePath)) {
                String appDirectory = getWMLAppDirectory();
                String absolutePath = appDirectory + File.separator + filePath;
                if (isInsideDirectory(appDirectory, absolutePath) && isFileExists(absolutePath)) {
                    return absolutePath;
                }
            }
        }
        return "";
    }

    private boolean isInsideDirectory(String directory, String path) {
        try {
            String basePath = new File(directory).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // Canonical paths resolve .. and links, so doc/../../x is rejected. The trailing
            // separator stops a sibling like /data/app2 from matching /data/app, and the folder
            // itself does not count as inside.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            Log.e("WMLFileManager", "isInsideDirectory: " + e.getMessage());
        }
        return false;
    }

    /**
     * Checks only the prefix, so docs/x also passes; containment is checked separately in
     * getAbsolutePath.
     */
    public boolean isCorrectPath(String filePath) {
        return !TextUtils.isEmpty(filePath) && (filePath.startsWith("doc") || filePath.startsWith("tmp") || filePath.startsWith("share"));
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Copies in 8192-byte chunks, then closes the input and output streams in every case, logging
     * each close error separately; returns true only after the whole copy and the flush succeed.
     */
    private boolean writeFileFromInputStream(File file, InputStream is) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte[] data = new byte[8192];
            int len;
            while ((len = is.read(data, 0, 8192)) != -1) {
                os.write(data, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            Log.e("WMLFileManager", "writeFileFromInputStream: " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e("WMLFileManager", "writeFileFromInputStream: " + e.getMessage());
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Log.e("WMLFileManager", "writeFileFromInputStream: " + e.getMessage());
            }
        }
        return false;
    }

}
