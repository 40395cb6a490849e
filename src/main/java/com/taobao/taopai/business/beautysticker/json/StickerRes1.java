package com.taobao.taopai.business.beautysticker.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.api.content.StickerDocument1;

import java.io.File;
import java.io.Serializable;

/**
 * A sticker package's sticker.json: its sub-resources ("res"), each drawn as a sprite; dir is the
 * package's folder, set after parsing and not serialized.
 */
public class StickerRes1 implements StickerDocument1, Serializable {
    public StickerSubRes1[] res;

    @JSONField(serialize = false, deserialize = false)
    public transient File dir;
}
