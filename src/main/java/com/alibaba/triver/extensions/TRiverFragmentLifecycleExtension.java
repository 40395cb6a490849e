/*
 * Turns fragment lifecycle callbacks into page real-show and real-hide notifications. Pause stores
 * a timestamp for each fragment in a concurrent map, and resume reads it to hold back a show that
 * comes too soon after that pause. The map is cleared only when the extension is finalized.
 */
package com.alibaba.triver.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageRealShowHidePoint;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.alibaba.ariver.app.api.ui.fragment.RVFragmentLifeCyclePoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TRiverFragmentLifecycleExtension implements RVFragmentLifeCyclePoint {

    private Map<RVFragment, Long> pauseTimes = new ConcurrentHashMap<>();

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFragmentResume(RVFragment fragment) {
        if(fragment.isVisible()) {
            // only report a real show if the last pause was more than 500ms ago
            long delta = System.currentTimeMillis() - (pauseTimes.get(fragment) == null ? 0L : pauseTimes.get(fragment));
            // A fragment with no recorded pause gets a delta measured from zero, so it is shown.
            // Example: a pause at 1000 and a resume at 1300 give a delta of 300, so no show is
            // sent.
            if (delta > 500) {
                PageRealShowHidePoint.DoPoint.doPageRealShow(fragment.getPage());
            }
        }

    }

    @Override
    public void onFragmentPause(RVFragment fragment) {
        // The time is stored before the visibility check, so even an invisible fragment's pause
        // can hold back its next show.
        pauseTimes.put(fragment, System.currentTimeMillis());
        if (fragment.isVisible()) {
            PageRealShowHidePoint.DoPoint.doPageRealHide(fragment.getPage());
        }
    }

    @Override
    public void onFragmentAttachByManager(RVFragment fragment) {
        PageRealShowHidePoint.DoPoint.doPageRealShow(fragment.getPage());
    }

    @Override
    public void onFragmentDetachByManager(RVFragment fragment) {
        if (fragment.isVisible()) {
            PageRealShowHidePoint.DoPoint.doPageRealHide(fragment.getPage());
        }
    }

    @Override
    public void onFragmentManagerPushPage(RVFragment fragment, Page page) {
        // A push without a page sends nothing.
        if (page == null) {
            return;
        }
        PageRealShowHidePoint.DoPoint.doPageRealShow(page);
    }

    @Override
    public void onFinalized() {
        pauseTimes.clear();
    }
}
