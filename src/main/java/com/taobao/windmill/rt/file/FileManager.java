/*
 * Singleton that resolves the windmill storage directories under the app files directory and
 * copies files into and out of their tmp folder. Paths pass through toFile and isBlank, so a null
 * path or one with whitespace is refused. A copy runs copyFile, copyFileInternal, ensureDir and
 * then writeStream. The files directory is cached in filesDir when a Context is available and
 * reused when it is not. importFile returns paths relative to the windmill directory, and
 * exportFile returns absolute ones.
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

/**
 * 文件管理类
 * 维护主要维护路径以及文件的操作
 */
public class FileManager {

    private static FileManager instance;

    private FileManager() {

    }

    private Context context;

    private String filesDir = "";

    private String subDirectory;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static FileManager getInstance() {
        if (instance == null) {
            synchronized (FileManager.class) {
                if (instance == null) {
                    instance = new FileManager();
                }
            }
        }
        return instance;
    }

    public String getTmpDir() {
        // Builds filesDir/windmill/subDirectory/tmp, for example /data/files/windmill/app1/tmp for
        // filesDir /data/files and subdirectory app1.
        return resolveFilesDir(context)
            + File.separator
            + "windmill"
            + File.separator
            + getSubDirectory()
            + File.separator + "tmp";
    }


    /**
     * 获取 windmill 内部的子文件路径
     *
     * @return 文档路径
     */
    public String getWindmillDir() {
        return resolveFilesDir(context) + File.separator + "windmill" + File.separator + getSubDirectory();
    }


    public boolean isFile(String file) {
        return isRegularFile(toFile(file));
    }

    private boolean isRegularFile(File targetFile) {
        return targetFile != null && targetFile.exists() && targetFile.isFile();
    }

    private boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }

        // An existing path must already be a directory, and otherwise mkdirs creates it along with
        // any missing parents. A null parent, as for a bare file name, fails.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }


    public boolean copyFile(String src, String desc) {
        File srcFile = toFile(src);
        File targetFile = toFile(desc);
        return copyFileInternal(srcFile, targetFile);
    }

    /**
     * 复制文件
     */
    private boolean copyFileInternal(File srcFile, File targetFile) {
        if (srcFile == null || targetFile == null) {
            return false;
        }

        // File.equals compares path strings, so only an identical spelling is caught here. Copying
        // a file onto itself would truncate the source before it is read.
        if (srcFile.equals(targetFile)) {
            return false;
        }
        if (!srcFile.exists()) {
            return false;
        }
        if (!srcFile.isFile()) {
            return false;
        }
        boolean copyResult = false;

        File parentDir = targetFile.getParentFile();

        if (!ensureDir(parentDir)) {
            return false;
        }
        try {
            // The stream is handed to writeStream, which closes it. If opening fails, the catch
            // logs it and the copy reports false.
            InputStream is = new FileInputStream(srcFile);
            copyResult = writeStream(targetFile, is);
        } catch (Exception e) {
            Log.e("WMLFileManager", "copyItem: " + e.getMessage());
        }

        return copyResult;

    }

    public String getFileName(String path) {
        if (isBlank(path)) {
            return "";
        }
        // Takes the text after the last separator, so /a/b/c.txt gives c.txt, and a path with no
        // separator is returned whole.
        int index = path.lastIndexOf(File.separator);
        if (index == -1) {
            return path;
        }
        return path.substring(index + File.separator.length());
    }

    public File toFile(String path) {
        if (isBlank(path)) {
            return null;
        }

        return new File(path);
    }

    /**
     * 为 null 或包含空白字符时返回 true
     */
    private boolean isBlank(String path) {
        // Whitespace anywhere counts, not only an all-whitespace string, so a path like my
        // file.txt is refused by toFile and therefore by every copy.
        if (path == null) {
            return true;
        }
        final int len = path.length();
        for (int i = 0; i < len; i++) {
            if (Character.isWhitespace(path.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件基础路径
     *
     * @param context 上下文
     * @return 路径
     */
    private String resolveFilesDir(Context context) {
        // Without a Context, the last cached directory is reused. With one, filesDir is refreshed
        // so that later calls without a Context still resolve it.
        if (context == null) {
            if (!TextUtils.isEmpty(filesDir)) {
                return filesDir;
            }
            return "";
        }
        filesDir = context.getFilesDir().getAbsolutePath();
        return filesDir;
    }

    /**
     * 从指定文件夹中读取文件到 windmill 内部的 tmp 文件夹
     *
     * @param outsidePath 文档储存路径
     * @return windmill 内部的文档路径
     */
    public String importFile(String outsidePath) {

        if (TextUtils.isEmpty(outsidePath)) {
            // 待拷贝的文件或文件路径为空
            return "";
        }

        String fileName = getFileName(outsidePath);

        String targetPath = getTmpDir() + File.separator + fileName;
        boolean copyResult = copyFile(outsidePath, targetPath);

        if (copyResult) {
            // Strips the windmill directory prefix so the caller gets a relative path, for example
            // .../windmill/app1/tmp/c.txt becomes tmp/c.txt.
            return targetPath.replaceFirst(getWindmillDir() + File.separator, "");
        }
        return "";
    }

    /**
     * 拷贝文件到 windmill 内部的 tmp 文件夹
     *
     * @param windmillPath 小程序内部储存路径
     * @return app 内部的文档路径
     */
    public String exportFile(String windmillPath) {
        if (TextUtils.isEmpty(windmillPath)) {
            // 待导出的文件或文件路径为空
            return "";
        }
        String path;
        // An existing file, given by an absolute or working-directory-relative path, is copied
        // into tmp, and its new absolute path is returned.
        if (isFile(windmillPath)) {
            String fileName = getFileName(windmillPath);
            String destPath = getTmpDir() + File.separator + fileName;
            if (copyFile(windmillPath, destPath)) {
                return destPath;
            } else {
                return "";
            }
        } else if (isManagedPath(windmillPath)) {
            String baseDir = getWindmillDir();
            path = baseDir + File.separator + windmillPath;
            // Both checks must pass. The target must be a regular file and, after canonical
            // resolution, lie inside the windmill directory, so doc/../../x is refused.
            if (isFile(path) && isWithinDir(baseDir, path)) {
                return path;
            }
        }
        return "";
    }

    private boolean isWithinDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as /a/bc from matching the base /a/b.
            // Canonical paths have .. and symbolic links resolved first.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isManagedPath(String windmillPath) {
        // Only a prefix test, so names like docs or tmpfile also pass; exportFile enforces
        // containment separately.
        return !TextUtils.isEmpty(windmillPath)
            && (windmillPath.startsWith("doc")
            || windmillPath.startsWith("tmp")
            || windmillPath.startsWith("share"));
    }


    public String getSubDirectory() {
        return subDirectory;
    }

    /**
     * 写入文件
     *
     * @param filePath    文件地址
     * @param inputStream 输入流
     * @return true:成功;false:失败
     */
    private boolean writeStream(File filePath, InputStream inputStream) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(filePath));
            // Copies in 8192-byte chunks until read returns -1. FileOutputStream truncates an
            // existing target and overwrites it.
            byte[] data = new byte[8192];
            int len;
            while ((len = inputStream.read(data, 0, 8192)) != -1) {
                os.write(data, 0, len);
            }
            if (inputStream != null) {
                inputStream.close();
            }
            os.close();
            return true;
        } catch (IOException e) {
            Log.e("WMLFileManager", "writeFileFromInputStream: " + e.getMessage());
        } finally {
            // Also closes both streams when an exception skipped the explicit closes in the try
            // block.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("WMLFileManager", "writeFileFromInputStream: " + e.getMessage());
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e("WMLFileManager", "writeFileFromInputStream: " + e.getMessage());
                }
            }
        }
        return false;
    }

}
