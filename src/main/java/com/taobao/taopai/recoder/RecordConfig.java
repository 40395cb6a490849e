/*
 * Serializable recording settings: music path, speed factor and two audio sample rates, defaulting
 * to 1.0 and 44100.
 */
package com.taobao.taopai.recoder;

import java.io.Serializable;

public class RecordConfig implements Serializable{

    public String  musicPath;

    public float   videoSpeed      = 1.0f;

    public int     sampleRate      = 44100;

    public int     audioEncodeSampleRate      = 44100;

}
