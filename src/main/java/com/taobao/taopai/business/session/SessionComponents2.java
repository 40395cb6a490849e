/*
 * Declares three per-session hooks, each taking a Session and returning a callback: a
 * ResultListener, a ProgressCallback and an ExportCallback.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.tracking.ExportCallback;
import com.taobao.taopai.tracking.ProgressCallback;
import com.taobao.taopai.tracking.ResultListener;

public interface SessionComponents2 {
  ResultListener createTracker(Session session);
  ProgressCallback createReporter(Session session);
  ExportCallback createMonitor(Session session);
}
