/*
 * Page tracker for the video preview page with its spm-cnt, shared through TRACKER.
 */
package com.taobao.taopai.business.ut;

public class UtTracker4 extends PageTracker2 {
    final public static UtTracker4 TRACKER = new UtTracker4();
    public UtTracker4() {
        super("Page_VideoPreview", "a211fk.12474877");
    }
}
