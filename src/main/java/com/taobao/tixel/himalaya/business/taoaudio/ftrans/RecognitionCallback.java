/*
 * Declares the single callback that receives recognized sentences, an error code and a completion
 * flag.
 */
package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import java.util.List;

public interface RecognitionCallback {


    void onResult(List<FTransResultBean.Sentence> sentences, int errorCode, boolean isComplate);

}
