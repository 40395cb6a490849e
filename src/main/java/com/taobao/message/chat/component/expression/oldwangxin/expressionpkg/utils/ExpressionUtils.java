/*
 * Maps expression packages to files on external storage and reads their local descriptions. Every
 * path hangs off getDownloadCacheDirectory, giving <external files
 * dir>/expression/<userId>/<shopId>, with preview and dynamic subfolders and a predynmap.txt JSON
 * list inside; check and the shopId guards reject packages that cannot have such a folder. Image
 * lookups take an extensionless name and probe fixed suffixes on disk, and getLocalExpressions
 * turns the description file into Expression objects tagged with the shop id.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

import android.text.TextUtils;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情工具类
 */

public class ExpressionUtils {

    /*默认表情包目录名称*/
    public  static final String EXPRESSION_DIR = "expression";
    /*默认表情包预览图目录名称*/
    public static final String EXPRESSION_PREVIEW_DIR = "preview";
    /*默认表情包动态图目录*/
    public static final String EXPRESSION_DYNAMIC_DIR = "dynamic";
    /**
     * 本地表情包对应的描述文件
     */
    public static final String EXPRESSION_CONFIG_FILE = "predynmap.txt";


    public static boolean isSupportRoam() {
        // Roaming is on only when the config value is exactly "1"; an absent key falls back to "0"
        // and disables it.
        return "1".equals(Env.getDefaultConfig("expression_enable_roam", "0"));
    }

    /**
     * @param expressionPkg 表情包对象@see #{ExpressionPkg}
     * @return true 表情包已经下载并安装完成  false 表情包未安装
     */
    public static boolean isPkgDone(ExpressionPkg expressionPkg) {
        // Installed means the package folder exists; its contents are not inspected, so an empty
        // folder also counts.
        String expressionPkgDir = getExpressionPkgDir(expressionPkg);
        return expressionPkgDir != null ? new File(expressionPkgDir).exists() : false;
    }

    /**
     * 解压缩
     *
     * @param zipFile
     * @param destPath
     * @return
     */
    public static boolean unzip(ZipFile zipFile, String destPath) {
        return FileUtil.unzip(zipFile, destPath);
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath
     * @return true 文件存在 false 文件不存在
     */
    public static boolean fileExist(String filePath) {
        // A null path means no file rather than an exception.
        if (null == filePath) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    public static boolean delDir(String filePath) {
        // Nothing to delete counts as success: null or a missing path returns true.
        if (filePath == null) {
            return true;
        }
        File file = new File(filePath);
        if (file.exists() == false) {
            return true;
        }
        return WXFileTools.deleteFile(file);
    }

    /**
     * 创建多级目录
     *
     * @param path
     * @return
     */
    public static boolean mkDirsIfNotExists(String path) {
        return FileUtil.mkDirsIfNotExists(path);
    }

    /**
     * 获取表情包目录
     * 表情安装目录
     * /sdcard/Android/data/com.xx.xx/file/expression/userId/shopId/
     * /sdcard/Android/data/com.xx.xx/file/expression/userId/shopId/predynmap.txt (表情包描述文件)
     * /sdcard/Android/data/com.xx.xx/file/expression/userId/shopId/preview (预览图目录)
     * /sdcard/Android/data/com.xx.xx/file/expression/userId/shopId/dynamic (动态图目录)
     *
     * @param expressionPkg 表情包对象
     * @return
     */
    public static String getExpressionPkgDir(ExpressionPkg expressionPkg) {
        if (!check(expressionPkg)) {
            return null;
        }
        return getExpressionPkgDir(expressionPkg.getShopId(), expressionPkg.getUserId());
    }

    /**
     * 获取表情包目录
     * 表情安装目录
     * /sdcard/Android/data/com.xx.xx/file/expression/userId/shopId/
     * /sdcard/Android/data/com.xx.xx/file/expression/userId/shopId/predynmap.txt (表情包描述文件)
     * /sdcard/Android/data/com.xx.xx/file/expression/userId/shopId/preview (预览图目录)
     * /sdcard/Android/data/com.xx.xx/file/expression/userId/shopId/dynamic (动态图目录)
     *
     * @param shopId
     * @param userId
     * @return
     */
    public static String getExpressionPkgDir(long shopId, String userId) {
        if (shopId <= 0) {
            return null;
        }

        // /sdcard/Android/data/com.xx.xx/file/expression/userId/
        String parentPath = getDownloadCacheDirectory(userId);
        // Empty when external storage gives no files directory, which turns into a null result for
        // every path built here.
        if (TextUtils.isEmpty(parentPath)) {
            return null;
        }

        // For shopId 42 and userId "u" this yields <external files dir>/expression/u/42.
        return parentPath + File.separator + shopId;
    }


    /**
     * 获取预览图
     *
     * @param shopId
     * @param userId
     * @param previewName
     * @return
     */
    public static String getExpressionPreviewPath(long shopId, String userId, String previewName) {
        if (shopId <= 0 || TextUtils.isEmpty(previewName)) {
            return null;
        }
        String expressionPkgDir = getExpressionPkgDir(shopId, userId);
        if (expressionPkgDir == null) {
            return null;
        }
        // previewName carries no extension; getPreviewPathByName appends one, so the result is
        // null unless the image file already exists.
        return getPreviewPathByName(expressionPkgDir + File.separator + EXPRESSION_PREVIEW_DIR + File.separator + previewName);
    }

    /**
     * 获取动态图
     *
     * @param shopId
     * @param userId
     * @param dynamicName
     * @return
     */
    public static String getExpressionDynamicPath(long shopId, String userId, String dynamicName) {
        if (shopId <= 0 || TextUtils.isEmpty(dynamicName)) {
            return null;
        }

        String expressionPkgDir = getExpressionPkgDir(shopId, userId);
        if (expressionPkgDir == null) {
            return null;
        }
        // Likewise null unless a file with one of the dynamic suffixes exists.
        return getDynamicPathByName(
                expressionPkgDir + File.separator + EXPRESSION_DYNAMIC_DIR + File.separator + dynamicName);
    }

    /**
     * 获取动态图路径
     *
     * @param dynamicName 路径中的name
     *
     * @return
     */
    public static String getDynamicPathByName(String dynamicName) {
        if (dynamicName == null) {
            return null;
        }

        String dynamicPath = null;
        // Tries .gif, .jpg, .png, .jpeg, .webp in that order and returns the first existing file,
        // so with both a.gif and a.png present, a.gif wins; null when none exists.
        for (int i = 0; i < 5; ++i) {
            switch (i) {
                case 0:
                    dynamicPath = dynamicName + ".gif";
                    break;
                case 1:
                    dynamicPath = dynamicName + ".jpg";
                    break;
                case 2:
                    dynamicPath = dynamicName + ".png";
                    break;
                case 3:
                    dynamicPath = dynamicName + ".jpeg";
                    break;
                case 4:
                    dynamicPath = dynamicName + ".webp";
                    break;
                default:
                    dynamicPath = null;
                    break;
            }
            if (dynamicPath != null && new File(dynamicPath).exists()) {
                return dynamicPath;
            }
        }
        return null;
    }

    /**
     * 获取预览图路径
     *
     * @param previewName 路径中的name
     *
     * @return
     */
    public static String getPreviewPathByName(String previewName) {
        if (previewName == null) {
            return null;
        }

        String previewPath = null;
        // Same probing as for dynamic images but over .jpg, .jpeg, .png and .webp only, with no
        // .gif.
        for (int i = 0; i < 4; ++i) {
            switch (i) {
                case 0:
                    previewPath = previewName + ".jpg";
                    break;
                case 1:
                    previewPath = previewName + ".jpeg";
                    break;
                case 2:
                    previewPath = previewName + ".png";
                    break;
                case 3:
                    previewPath = previewName + ".webp";
                    break;
                default:
                    previewPath = null;
                    break;
            }
            if (previewPath != null && new File(previewPath).exists()) {
                return previewPath;
            }
        }
        return null;
    }

    public static List<Expression> getLocalExpressions(long shopId, String userId) {

        // Returns null when the folder path can't be formed, when predynmap.txt yields empty text,
        // or when its array is empty.
        String expressionPkgDir = getExpressionPkgDir(shopId, userId);
        if (expressionPkgDir == null) {
            return null;
        }

        String descFilePath = expressionPkgDir + File.separator + EXPRESSION_CONFIG_FILE;
        String result = FileUtil.readTextFile(descFilePath);

        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONObject obj;
        List<Expression> retList = new ArrayList<Expression>();
        try {
            // Expects a JSON array of objects with dynamic_url, name, desc and preview_url;
            // missing fields become empty strings through optString.
            JSONArray array = new JSONArray(result);
            if (array.length() == 0) {
                return null;
            }
            for (int i = 0, size = array.length(); i < size; i++) {
                Expression xExpression = new Expression();
                obj = array.getJSONObject(i);
                String dUrl = obj.optString("dynamic_url");
                // Type, MD5 and dimensions are all derived from the dynamic URL rather than read
                // from separate fields.
                xExpression.setMineType(Utils.safeGetSuffix(dUrl));
                xExpression.setMd5(Utils.safeGetMd5(dUrl));
                xExpression.setHeight(Utils.safeGetHeight(dUrl));
                xExpression.setWidth(Utils.safeGetWidth(dUrl));
                // Every entry gets the current time and status 2.
                xExpression.setModifyTime(System.currentTimeMillis());
                xExpression.setStatus(2);
                xExpression.setName(obj.optString("name"));
                xExpression.setDescription(obj.optString("desc"));
                xExpression.setPreviewPath(obj.optString("preview_url"));
                xExpression.setDynamicPath(dUrl);
                retList.add(xExpression);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return retList;
        }

        if (retList.size() == 0) {
            return null;
        }

        // Only entries with a non-empty name receive the shop id as pid; unnamed ones keep no pid.
        for (Expression expression : retList) {
            if (expression == null || TextUtils.isEmpty(expression.getName())) {
                continue;
            }

            expression.setPid(shopId);
        }
        return retList;
    }


    /**
     * 获取表情包下载缓存目录
     * /sdcard/Android/data/com.xx.xx/file/expression/userId/
     *
     * @param userId 用户ID
     * @return 下载缓存的目录
     */
    public static String getDownloadCacheDirectory(String userId) {
        // getExternalFilesDir returns null when external storage is unavailable, which becomes a
        // null directory here.
        File appCache = Env.getApplication().getExternalFilesDir("");
        if (appCache == null) {
            return null;
        }
        File expressionCache = new File(appCache, EXPRESSION_DIR);
        File accountDir = new File(expressionCache, userId);
        // Creates the per-user folder as a side effect of merely asking for the path; the mkdirs
        // result is ignored, so the returned path may still not exist.
        if (!accountDir.exists()) {
            accountDir.mkdirs();
        }
        return accountDir.getAbsolutePath();
    }

    public static boolean check(ExpressionPkg pkg) {
        // Valid packages have a non-empty user id and a shop id above zero that is not
        // Integer.MAX_VALUE (2147483647).
        return pkg != null && !TextUtils.isEmpty(pkg.getUserId())
                && pkg.getShopId() != 2147483647L
                && pkg.getShopId() > 0 ? true : false;
    }
}
