package com.alibaba.marvel.java;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

/**
 * Exporter provides native exporter interface
 */
@Keep public abstract class Exporter {
  // Monitor interface object
  protected ExportMonitor monitor;
  // preserved project id for native engine to mark its state
  @Keep protected long nativeProjectId = -1;
  // preserved exporter id for native engine to mark its state
  @Keep protected long nativeExporterId = -1;
  // global object cache id used by the native engine
  @Keep protected long globalObjCache = -1;

  /**
   * async callback support, events are posted to the main thread
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Set monitor for the exporter
   *
   * @param monitor The receiver of the exporter's events
   */
  public void setMonitor(ExportMonitor monitor) {
    this.monitor = monitor;
  }

  /**
   * Start export with the given project
   * @param projectId The identification of a Project
   * @return Result of {@link #doExport()}
   */
  public final int export(long projectId) {
    // The project id is stored before doExport runs so the subclass and the native side can read
    // it.
    nativeProjectId = projectId;
    return doExport();
  }

  /**
   * Cancel the exporting, does nothing by default.
   */
  public void cancel() {}

  /**
   * Do the export
   * @return Result of doExport operation
   */
  public abstract int doExport();

  /**
   * Every callback posts to the main thread, so the monitor runs there no matter which thread the
   * engine calls from.
   */
  @Keep private void nativeStartCallback() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // The monitor is read when the runnable runs, so swapping it in between sends the event to
        // the new monitor.
        if (monitor != null) monitor.onStart();
      }
    });
  }

  @Keep private void nativeCancelCallback() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (monitor != null) monitor.onCancel();
      }
    });
  }

  @Keep private void nativeProgressCallback(final float progress) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (monitor != null) monitor.onProgress(progress);
      }
    });
  }

  @Keep private void nativeCompleteCallback() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (monitor != null) monitor.onComplete();
      }
    });
  }

  @Keep private void nativeErrorCallback(final String innerClassName, final String innerFunctionName, final int innerError, final String innerErrorInfo) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (monitor != null) monitor.onError(innerClassName, innerFunctionName, innerError, innerErrorInfo);
      }
    });
  }
}
