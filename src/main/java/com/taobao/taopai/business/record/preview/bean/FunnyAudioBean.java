/*
 * Serializable audio entry: adds artist, album, source, a start/end time range and length to the
 * shared base fields.
 */
package com.taobao.taopai.business.record.preview.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class FunnyAudioBean extends FunnyBaseBean implements Serializable {
    public String author;
    public String albumName;
    public String src;
    public long startTime;
    public long endTime;
    public long length;
    public int context;
    /**
     * This field hides the inherited id, so code reading through a FunnyBaseBean reference sees
     * the other one.
     */
    public String id;
}
