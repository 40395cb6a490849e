/*
 * Page tracker for the gallery image preview page with its own spm-cnt, shared through the static
 * TRACKER instance.
 */
package com.taobao.taopai.business.ut;

public class GalleryImagePreviewTracker extends PageTracker2 {

    final public static GalleryImagePreviewTracker TRACKER = new GalleryImagePreviewTracker();

    public GalleryImagePreviewTracker() {
        super("Page_GalleryImagePreview", "a211fk.b6705862");
    }
}
