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
}
