/*
 * Carries speech recognition output as serializable data: the list of video paths and the list of
 * recognized sentences, both starting empty rather than null, with a toString that prints both
 * lists.
 */
package com.taobao.tixel.himalaya.business.fastcut.model;

import android.support.annotation.Keep;

import com.taobao.tixel.himalaya.business.taoaudio.ftrans.FTransResultBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class SpeechRecognitionResult implements Serializable {

    public List<String> videoPathList = new ArrayList<>();

    public List<FTransResultBean.Sentence> sentences = new ArrayList<>();

    @Override
    public String toString() {
        return "SpeechRecognitionResult{" +
                "videoPathList=" + videoPathList +
                ", sentences=" + sentences +
                '}';
    }
}
