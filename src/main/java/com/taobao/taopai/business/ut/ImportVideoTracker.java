/*
 * Declares the shared tracker for the "Page_Import_Video" page and its spm-cnt value.
 */
package com.taobao.taopai.business.ut;

public class ImportVideoTracker extends PageTracker2 {
    public static final ImportVideoTracker TRACKER = new ImportVideoTracker();

    public ImportVideoTracker() {
        super("Page_Import_Video", "a211fk.12544057");
    }
}
