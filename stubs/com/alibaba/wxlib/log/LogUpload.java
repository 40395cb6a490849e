// Stand-in for the IM SDK's log upload (com.alibaba.wxlib.log.LogUpload, part of the IM SDK core no file holds). No
// SDK log buffer or upload server stands behind it: nothing is written or sent.
package com.alibaba.wxlib.log;

public class LogUpload {
    public static void writeFileOfDumpAndLog(String fileName) {
    }

    public static void uploadLogFileWithCmd(String clientId) {
    }
}
