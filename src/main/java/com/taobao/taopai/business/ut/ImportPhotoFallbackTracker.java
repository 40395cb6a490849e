/*
 * Page tracker for the photo import page, reachable outside this package only through the shared
 * static TRACKER.
 */
package com.taobao.taopai.business.ut;

public class ImportPhotoFallbackTracker extends PageTracker2 {
    final public static ImportPhotoFallbackTracker TRACKER = new ImportPhotoFallbackTracker();
    ImportPhotoFallbackTracker() {
        super("Page_Import_Photo","");
    }
}
