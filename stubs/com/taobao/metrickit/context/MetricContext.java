// Stand-in for the metric kit's context (com.taobao.metrickit.context.MetricContext): the
// application and whether it is in the background, as the metric kit hands them to its processors.
package com.taobao.metrickit.context;

import android.app.Application;
import android.os.Handler;

public class MetricContext {
    private final Application application;
    private final Handler defaultInnerHandler;
    private volatile boolean inBackground;

    public MetricContext(Application application) {
        this(application, null);
    }

    public MetricContext(Application application, Handler defaultInnerHandler) {
        this.application = application;
        this.defaultInnerHandler = defaultInnerHandler;
    }

    public Handler getDefaultInnerHandler() {
        return defaultInnerHandler;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }
}
