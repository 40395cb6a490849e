package com.taobao.taopai.business.session;

/**
 * The page a session works for; SessionClient.setSubmission derives the session usage from it.
 */
public enum SubMission {
    RECORE,
    VIDEOEDIT,
    VIDEOMERGE,
    CLIPLOCAL,
    IMAGEEDIT,
    IMAGEMERGE,
    PUBLISH,
    IMPORT,
    ;

    /** The mission type the trackers report: the page's name (the tree gives no other strings). */
    public String getType() {
        return name();
    }
}
