/*
 * Receives the outcome of SpeechEditorApi.recognizeSegment: either a SpeechRecognitionResult or an
 * integer error code with a message.
 */
package com.taobao.tixel.himalaya.business;

import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult;

public interface ExtractCallback {
  void onRecognitionResult(SpeechRecognitionResult result);
  void onRecognitionError(int errorCode, String message);
}
