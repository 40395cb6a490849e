/*
 * Manages the on-disk store of downloaded expression packages, kept under the app's external files
 * dir as expression/<userId>/<pkgId>, with "preview" and "dynamic" subfolders of images named by
 * expression plus a predynmap.txt JSON config. unzip extracts an archive into such a directory,
 * refusing any entry that resolves outside it. The path helpers build a package directory from
 * shop id and user id, then find an image by trying a fixed list of extensions.
 * getLocalExpressions parses the config and returns the list only when every named expression has
 * both a preview and a dynamic file on disk.
 */
package com.alibaba.mobileim.expressionpkg.utils;

import android.text.TextUtils;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressionUtils {
    public static final String EXPRESSION_DIR = "expression";
    public static final String EXPRESSION_CONFIG_FILE = "predynmap.txt";
    public final static String EXPRESSION_PREVIEW_DIR = "preview";
    public final static String EXPRESSION_DYNAMIC_DIR = "dynamic";

    /**
     * Only checks that the package directory exists, not what is inside it.
     */
    public static boolean isPkgDone(ExpressionPkg expressionPkg) {
        String dir = getExpressionPkgDir(expressionPkg);
        return dir != null && new File(dir).exists();
    }

    /**
     * Returns true only when every entry is extracted and stops at the first failure, leaving
     * earlier files in place. The zip is closed in the finally block only once the try is reached;
     * on the early false returns for null, empty, blank target or failed mkdirs, the caller still
     * owns it.
     */
    public static boolean unzip(ZipFile zipFile, String targetFileDir) {
        if (zipFile == null || zipFile.size() == 0 || TextUtils.isEmpty(targetFileDir)) {
            return false;
        }
        //创建目标目录
        if (!mkDirsIfNotExists(targetFileDir)) {
            return false;
        }


        boolean result = false;
        try {
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            if (enumeration == null) {
                return false;
            }
            ZipEntry entry = null;
            while (enumeration.hasMoreElements()) {
                entry = enumeration.nextElement();
                if (entry == null) {
                    continue;
                }
                //是压缩内的一个文件夹，创建文件夹即可
                if (entry.isDirectory()) {
                    String folderPath = targetFileDir + File.separator + entry.getName();
                    // A directory entry such as "../x/" resolves outside the target and aborts the
                    // whole extraction, not just that entry.
                    if (!isInsideDir(targetFileDir, folderPath) || !mkDirsIfNotExists(folderPath)) {
                        return false;
                    }
                    continue;
                }
                //解压缩压内的一个文件为本地文件
                String targetFilePath = targetFileDir + File.separator + entry.getName();
                if (!isInsideDir(targetFileDir, targetFilePath)) {
                    return false;
                }
                InputStream inputStream = zipFile.getInputStream(entry);
                boolean saveSuccess = WXFileTools.saveFile(inputStream, targetFilePath);
                // The stream is closed before the save result is checked, so it is released on
                // both outcomes.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
                if (saveSuccess) {
                    continue;
                } else {
                    return false;
                }
            }
            result = true;
        } catch (Exception e) {
            return false;
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // Keeps archive entries from being written outside the target directory
    private static boolean isInsideDir(String dirPath, String path) throws IOException {
        // Canonical paths resolve "." and ".." and symlinks, so with dir /d an entry "a/../../x"
        // becomes /x and fails the prefix test.
        String dir = new File(dirPath).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator stops a sibling such as /d2 from matching the prefix /d.
        return target.equals(dir) || target.startsWith(dir + File.separator);
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件绝对路径
     */
    public static boolean fileExist(String path) {
        if (path == null) {
            return false;
        }

        File f = new File(path);
        return f.exists();
    }

    /**
     * 删除目录（及其目录下的文件）
     */

    public static boolean delDir(String dirPath) {
        // A null path counts as nothing to delete and reports success.
        if (dirPath == null) {
            return true;
        }
        File dir = new File(dirPath);
        if (dir.exists()) {
            boolean result = WXFileTools.deleteFile(dir);
            if (!result) {
                return false;
            }
        }

        return true;
    }

    /**
     * 检查（如果没有则创建）目录是否存在
     */
    public static boolean mkDirsIfNotExists(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        // Returns true even when the path exists as a plain file.
        if (dir.exists()) {
            return true;
        } else {
            boolean success = dir.mkdirs();
            return success;
        }
    }

    public static String getExpressionPkgDir(ExpressionPkg expressionPkg) {
        // Any package that check rejects yields null, which isPkgDone then treats as not done.
        return !check(expressionPkg) ? null : getExpressionPkgDir(expressionPkg.getShopId(), expressionPkg.getUserId());
    }

    public static String getExpressionPkgDir(long expressionPkgId, String userId) {
        String dir = null;
        // A non-positive id, or an empty cache directory, yields null.
        if (expressionPkgId > 0) {
            String downloadCacheDirectory = getDownloadCacheDirectory(userId);
            if (!TextUtils.isEmpty(downloadCacheDirectory)) {
                dir = downloadCacheDirectory + File.separator + expressionPkgId;
            }
        }
        return dir;
    }

    public static String getExpressionPreviewPath(long pid, String userId, String expressionname) {
        String previewPath = null;
        if (pid > 0 && !TextUtils.isEmpty(expressionname)) {
            String expressionDir = ExpressionUtils.getExpressionPkgDir(pid, userId);
            if (expressionDir != null) {
                previewPath = expressionDir + File.separator + EXPRESSION_PREVIEW_DIR + File.separator + expressionname;
                // Replaces the extensionless path with the first existing image file, or null when
                // none exists.
                previewPath = getPreviewPathByName(previewPath);
            }
        }
        return previewPath;
    }

    public static String getExpressionDynamicPath(long pid, String userId, String expressionname) {
        String dynamicPath = null;
        if (pid > 0 && !TextUtils.isEmpty(expressionname)) {
            String expressionDir = ExpressionUtils.getExpressionPkgDir(pid, userId);
            if (expressionDir != null) {
                dynamicPath = expressionDir + File.separator + EXPRESSION_DYNAMIC_DIR + File.separator + expressionname;
                dynamicPath = getDynamicPathByName(dynamicPath);
            }
        }
        return dynamicPath;
    }

    /**
     * Tries .gif, .jpg, .png, .jpeg, .webp in that order and returns the first that exists; if
     * both x.gif and x.png exist, x.gif wins.
     */
    public static String getDynamicPathByName(String previewName) {
        if (previewName == null) {
            return null;
        }
        String result = null;
        for(int i = 0; i < 5 ; i++){
            switch(i){
                case 0:
                    result = previewName + ".gif";
                    break;
                case 1:
                    result = previewName + ".jpg";
                    break;
                case 2:
                    result = previewName + ".png";
                    break;
                case 3:
                    result = previewName + ".jpeg";
                    break;
                case 4:
                    result = previewName + ".webp";
                    break;
            }
            if(result != null && new File(result).exists()){
                return result;
            }
        }
        return null;
    }

    /**
     * Same probe without .gif, in the order .jpg, .jpeg, .png, .webp.
     */
    public static String getPreviewPathByName(String previewName) {
        if (previewName == null) {
            return null;
        }
        String result = null;
        for(int i = 0; i < 4 ; i++){
            switch(i){
                case 0:
                    result = previewName + ".jpg";
                    break;
                case 1:
                    result = previewName + ".jpeg";
                    break;
                case 2:
                    result = previewName + ".png";
                    break;
                case 3:
                    result = previewName + ".webp";
                    break;
            }
            if(result != null && new File(result).exists()){
                return result;
            }
        }
        return null;
    }

    /**
     * 从资源文件夹下加载表情
     *
     * @param expressionPkgId 本地表情资源包id
     */
    public static List<Expression> getLocalExpressions(long expressionPkgId, String userId) {
        String path = getExpressionPkgDir(expressionPkgId, userId);
        if (path == null) {
            return null;
        }
        // Expects a JSON array of objects with name, desc, preview_url and dynamic_url.
        String res = WXFileTools.readTextFile(path + File.separator + EXPRESSION_CONFIG_FILE);
        if (TextUtils.isEmpty(res)) {
            return null;
        }
        List<Expression> expressions = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(res);
            // An empty array gives null rather than an empty list.
            if (null == data || 0 == data.length()) {
                return null;
            }

            for (int i = 0, len = data.length(); i < len; i++) {
                Expression expression = new Expression();
                JSONObject item = data.getJSONObject(i);

                String dynamicPath = item.optString("dynamic_url");
                // Mime type, md5, height and width are all derived from dynamic_url through Utils.
                expression.setMineType(Utils.safeGetSuffix(dynamicPath));
                expression.setMd5(Utils.safeGetMd5(dynamicPath));
                expression.setHeight(Utils.safeGetHeight(dynamicPath));
                expression.setWidth(Utils.safeGetWidth(dynamicPath));
                expression.setModifyTime(System.currentTimeMillis());
                expression.setRoamStatus(2);
                expression.setName(item.optString("name"));
                expression.setDescription(item.optString("desc"));
                expression.setPreviewPath(item.optString("preview_url"));
                expression.setDynamicPath(dynamicPath);

                expressions.add(expression);

            }

        } catch (JSONException e) {
            // On a parse error the items read so far are returned as they are, without the file
            // check below and without their pid set.
            e.printStackTrace();
            return expressions;
        }
        //检查配置内的表情是否存在
        if (null == expressions || 0 == expressions.size()) {
            return null;
        }
        for (Expression expression : expressions) {
            // Items with an empty name skip the file check and keep their default pid.
            if (null == expression || TextUtils.isEmpty(expression.getName())) {
                continue;
            }
            String previewPath = path + File.separator + EXPRESSION_PREVIEW_DIR + File.separator + expression.getName();
            previewPath = getPreviewPathByName(previewPath);
            String dynamicPath = path + File.separator + EXPRESSION_DYNAMIC_DIR + File.separator + expression.getName();
            dynamicPath = getDynamicPathByName(dynamicPath);
            // One expression missing either file discards the whole list, so the package is not
            // treated as local.
            if (null == previewPath || dynamicPath == null) {
                //本地没有配置的所有表情，则不认为是本地表情
                return null;
            }
            expression.setPid(expressionPkgId);
        }
        return expressions;
    }

    /**
     * 获取表情缓存地址
     */
    public static String getDownloadCacheDirectory(String userId) {

        // getExternalFilesDir returns null when shared storage is not available, which makes every
        // package path null.
        File downloadCacheRootDir = SysUtil.getApplication().getExternalFilesDir("");
        if (downloadCacheRootDir == null) {
            return null;
        }

        //表情的根目录
        File commonExpressionPkgCacheDir = new File(downloadCacheRootDir, EXPRESSION_DIR);

        //获取用户表情的缓存目录
        File cacheDir = new File(commonExpressionPkgCacheDir, userId);

        //检查根目录
        if (!cacheDir.exists()) {
            // A failed mkdirs is not acted on; the path is returned either way.
            boolean succsess = cacheDir.mkdirs();
            if (!succsess) {
            }
        }
        return cacheDir.getAbsolutePath();

    }

    /**
     * Valid when the package is non-null, has a non-empty user id, and its shop id is above zero
     * and not equal to Integer.MAX_VALUE.
     */
    public static boolean check(ExpressionPkg expressionPkg) {
        return !(expressionPkg == null || TextUtils.isEmpty(expressionPkg.getUserId())
                || expressionPkg.getShopId() == Integer.MAX_VALUE || expressionPkg.getShopId() <= 0);
    }
}
