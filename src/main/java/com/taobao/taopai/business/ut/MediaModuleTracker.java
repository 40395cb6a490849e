package com.taobao.taopai.business.ut;

/**
 * Events of the media modules, sent on the default taopai page.
 */
public class MediaModuleTracker extends TaopaiPageTracker {
    public static final MediaModuleTracker TRACKER = new MediaModuleTracker();

    /** The direct export could not copy the imported video out of the media store. */
    public void onVideoExportDataError() {
        sendNamedHit("video_export_data_error");
    }

    /** A content file (of the given type and tid) could not be downloaded. */
    public void onContentDownloadFailure(int type, String tid, String url, Throwable error) {
        commitFailAlarm("Content", "Download", String.valueOf(type), tid + " " + url + " " + error);
    }

    /** The goods picker handed its choice back to the tag editor. */
    public void onReceiveItemSelectBroadcast() {
        sendNamedHit("receive_item_select_broadcast");
    }
}
