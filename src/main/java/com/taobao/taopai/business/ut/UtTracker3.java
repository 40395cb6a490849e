/*
 * Page tracker for the live video preview page with its spm-cnt, shared through TRACKER.
 */
package com.taobao.taopai.business.ut;

public class UtTracker3 extends PageTracker2 {

    final public static UtTracker3 TRACKER = new UtTracker3();

    public UtTracker3() {
        super("Page_LiveVideoPreview", "a211fk.b7328654");
    }

}
