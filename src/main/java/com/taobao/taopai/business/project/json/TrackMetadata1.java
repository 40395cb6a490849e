/*
 * Per-track metadata bean attached to Track objects, with public fields mapped by name when
 * fastjson reads or writes it.
 */
package com.taobao.taopai.business.project.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.Track;

import java.io.File;

public class TrackMetadata1 implements Metadata<Track> {
    public String name;
    public int audioType;
    public String tid;
    public long totalFrame;
    public long fileSize;
    public float frameRate;
    public float in;
    public float out;
    public float refInPoint;
    public float refOutPoint;
    public long bitRate;
    public float sampleRate;
    public String moduleName;
    public String coverURL;
    public String dirPath;
    public float scrolls;
    public boolean clipped;
    public int rawIndex;
    public int index;
    public int width;
    public int height;
    public float duration;
    /**
     * Excluded when writing JSON, so this File does not survive a save and reload.
     */
    @JSONField(serialize = false)
    public File dir;

    public int audioTypeId = 0;

    /**
     * Defaults to -1, as audioTypeId defaults to 0, when nothing sets it.
     */
    public int position = -1;
    public String draftJson;
}
