// Stand-in for the TLog adapter (com.taobao.tlog.adapter.AdapterForTLog): reports its log level.
package com.taobao.tlog.adapter;

public class AdapterForTLog {
    /** The remote log's level letter (V, D, I, W, E, L); the stand-in passes everything. */
    public static String getLogLevel() {
        return "V";
    }
}
