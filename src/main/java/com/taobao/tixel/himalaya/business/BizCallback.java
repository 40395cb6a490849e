/*
 * Receives the outcome of SpeechEditorApi.recognizeFile: a file name with its result, a failure,
 * or cancellation.
 */
package com.taobao.tixel.himalaya.business;

public interface BizCallback {
  void onUploaded(String fileName, com.uploader.a.e fileResult);
  void onFailed(String cancelReason, String errorlabel, String errorCode);
  void onCancelled();
}
