/*
 * Page tracker for the album edit page with its spm-cnt, shared through the static TRACKER.
 */
package com.taobao.taopai.business.ut;

public class PageTracker extends PageTracker2 {
    final public static PageTracker TRACKER = new PageTracker();


    PageTracker() {
        super("Page_TaoAlbumEdit","a211fk.13083121");
    }

}
