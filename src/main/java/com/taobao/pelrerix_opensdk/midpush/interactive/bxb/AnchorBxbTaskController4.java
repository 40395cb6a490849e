/*
 * Declares a live-framework event observer with a task start entry point, taking completed-task
 * data and a guide flag, and a destroy hook.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.pelrerix_opensdk.midpush.interactive.bxb.data.AnchorBxbCompleteTaskData;

public class AnchorBxbTaskController4 implements IEventObserver {

    public void startTask(final AnchorBxbCompleteTaskData anchorBxbTaskData, final boolean showGuide) {
        throw null;
    }

    public void destroy() {
        throw null;
    }
}
