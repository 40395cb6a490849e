/*
 * Reports whether the running app is one fixed package, by comparing the package name of the
 * shared application held in TPSystemUtil.
 */
package com.taobao.taopai.business.util;

import android.text.TextUtils;

import com.taobao.taopai.utils.TPSystemUtil;

public class PackageUtils {

    /**
     * TextUtils.equals also accepts null, so a missing package name yields false.
     */
    public static boolean isQianniuPackage() {
        boolean isQianniu = false;
        String packageName = TPSystemUtil.sApplication.getPackageName();
        if (TextUtils.equals(packageName, "com.taobao.qianniu")) {
            isQianniu = true;
        }
        return isQianniu;
    }

}
