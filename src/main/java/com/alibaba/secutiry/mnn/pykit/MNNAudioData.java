/*
 * Carries raw PCM bytes and their length, which javaToPython passes to a native converter whose
 * long result becomes the Python-side value.
 */
package com.alibaba.secutiry.mnn.pykit;

import com.taobao.android.alinnpython.AliNNPythonJavaToPythonCallback;

public class MNNAudioData implements AliNNPythonJavaToPythonCallback {

    public static final String TAG = "MNNAudioData";

    public byte[] pcmData;
    public int dataLength;


    @Override
    public long javaToPython() {
        return nativeConvertToPythonObj(pcmData,dataLength);
    }

    public static native long nativeConvertToPythonObj(byte[] pcmData,int dataLength);
}
