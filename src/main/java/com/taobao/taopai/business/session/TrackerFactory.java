package com.taobao.taopai.business.session;

import com.taobao.taopai.recorder.RecorderListener;
import com.taobao.taopai.tracking.ExportCallback;
import com.taobao.taopai.tracking.ProjectInfo;

/**
 * Makes the trackers of a session; SessionFactory is the one the pages use.
 */
public interface TrackerFactory {

    /** The recorder's listener (SessionBootstrap.createMediaCodecRecorder). */
    RecorderListener createListener(Session session);

    /** The importer's tracker (SessionBootstrap.createDecoder). */
    ExportCallback createCallback(SessionClient client);

    /** The exporter's tracker (SessionBootstrap's export job). */
    ProjectInfo createProjectInfo(SessionClient client);
}
