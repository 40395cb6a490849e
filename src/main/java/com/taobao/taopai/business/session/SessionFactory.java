package com.taobao.taopai.business.session;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.UtEventTracker;
import com.taobao.taopai.business.ut.UtPageTracker;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.EventTracker;
import com.taobao.taopai.tracking.PageTracker;
import com.taobao.taopai.tracking.impl.DefaultCompositorTracker;

/**
 * Builds trackers per session; the UT event and page trackers share the same TaopaiParams.
 */
public class SessionFactory implements TrackerFactory {

    private final TaopaiParams params;

    public SessionFactory(TaopaiParams params) {
        this.params = params;
    }

    @Override
    public CompositorTracker createCompositorTracker(Session session) {
        return new DefaultCompositorTracker(session);
    }

    @Override
    public EventTracker createEventTracker(Session session) {
        return new UtEventTracker(params, session);
    }

    @Override
    public PageTracker createPageTracker(Session session) {
        return new UtPageTracker(params, session);
    }
}
