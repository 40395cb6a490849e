/*
 * Reports a video import failure as an AppMonitor alarm under fixed page and point names, passing
 * the arguments through.
 */
package com.taobao.taopai.file;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class ImportMonitor {

    public static void reportImportFailure(String arg, String errorCode, String detail) {
        AppMonitor.Alarm.commitFail(
                "Page_TaoPai",
                "Video_Import",
                arg,
                errorCode,
                detail);
    }
}
