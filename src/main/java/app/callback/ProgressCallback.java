/*
 * Single-method listener that receives an integer progress value.
 */
package app.callback;

public interface ProgressCallback {

  void onProgress(int progress);
}
