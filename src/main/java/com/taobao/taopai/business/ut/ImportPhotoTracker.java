/*
 * Page tracker for the photo import page with its spm-cnt, reachable outside this package only
 * through TRACKER.
 */
package com.taobao.taopai.business.ut;

public class ImportPhotoTracker extends PageTracker2 {
    final public static ImportPhotoTracker TRACKER = new ImportPhotoTracker();
    ImportPhotoTracker() {
        super("Page_Import_Photo","a211fk.12593414");
    }
}
