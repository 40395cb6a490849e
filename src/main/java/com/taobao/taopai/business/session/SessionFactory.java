package com.taobao.taopai.business.session;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.ImportReporter;
import com.taobao.taopai.recorder.RecorderListener;
import com.taobao.taopai.tracking.ExportCallback;
import com.taobao.taopai.tracking.ProjectInfo;
import com.taobao.taopai.tracking.session.RecordTracker;

/**
 * Builds trackers per session: the recorder's record tracker, the UT import reporter (which shares
 * the page's TaopaiParams) and the export's project info.
 */
public class SessionFactory implements TrackerFactory {

    private final TaopaiParams params;

    public SessionFactory(TaopaiParams params) {
        this.params = params;
    }

    @Override
    public RecorderListener createListener(Session session) {
        return new RecordTracker(session);
    }

    @Override
    public ExportCallback createCallback(SessionClient client) {
        return new ImportReporter(params, client);
    }

    @Override
    public ProjectInfo createProjectInfo(SessionClient client) {
        return new ProjectInfo(client, com.taobao.taopai.tracking.TrackerFactory.create());
    }
}
