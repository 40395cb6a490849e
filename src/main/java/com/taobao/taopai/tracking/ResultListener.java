/*
 * Callbacks for failure and cancellation, plus a hook for creating an error reporter.
 */
package com.taobao.taopai.tracking;

public interface ResultListener {
    void onFailure(Throwable throwable);

    void onCancel();

    void createErrorReporter();
}
