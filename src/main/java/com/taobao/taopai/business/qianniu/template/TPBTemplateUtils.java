/*
 * Resolves template-relative paths against the global TPBRootPath prefix; a null path is returned
 * as null.
 */
package com.taobao.taopai.business.qianniu.template;

public class TPBTemplateUtils {
    public static String TPBRootPath = "";

    public static String getFullPath(String localPath) {
        String fullPath = localPath;
        if (localPath != null) {
            // Example: with root "/data/tpl", "./cover.png" gives "/data/tpl/cover.png".
            String last = localPath.replaceFirst("./", "/");
            fullPath = String.format("%s%s", TPBRootPath, last);
        }
        return fullPath;
    }
}
