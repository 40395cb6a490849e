/*
 * Declares a speech editor that binds a SpeechRecognitionResult to an Activity and exposes a View.
 * It can recognize a whole file through BizCallback or a startTime-to-endTime span through
 * ExtractCallback, and it can stop recognition.
 */
package com.taobao.tixel.himalaya.business;

import android.app.Activity;
import android.view.View;

import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult;

public interface SpeechEditorApi {
  void bindRecognition(Activity activity, SpeechRecognitionResult result);

  View getView();


  void recognizeFile(String fileName, BizCallback bizCallback);

  void recognizeSegment(String fileName, long startTime, long endTime, ExtractCallback extractCallback);

  void stopRecognition();
}
