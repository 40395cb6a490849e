/*
 * Receives parsed sentences, the worker's result code and a success flag.
 */
package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import java.util.List;

public interface ITaoAudioFtransCallback {

    void onResult(List<FTransResultBean.Sentence> sentenceList, int code, boolean isOk);

}
