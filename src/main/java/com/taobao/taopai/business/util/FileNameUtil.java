package com.taobao.taopai.business.util;

import com.taobao.taopai.business.image.util.Md5Utils;

/**
 * Names the cache file of an upload task after its local video path (an MD5 of the path, as the
 * older task manager names it), so one path always maps to one file.
 */
public class FileNameUtil {

    public static String toFileName(String path) {
        return Md5Utils.md5Base36(path);
    }
}
