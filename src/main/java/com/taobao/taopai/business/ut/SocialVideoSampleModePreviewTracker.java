/*
 * Declares the shared tracker for the social video sample-mode preview page. The constructor is
 * package-private, so code outside this package uses TRACKER.
 */
package com.taobao.taopai.business.ut;

public class SocialVideoSampleModePreviewTracker extends PageTracker2 {
    public static final SocialVideoSampleModePreviewTracker TRACKER = new SocialVideoSampleModePreviewTracker();

    SocialVideoSampleModePreviewTracker() {
        super("Page_SocialVideoSampleModePreview","a2116i.11910820");
    }
}
