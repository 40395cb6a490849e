package com.taobao.taopai.business.beautysticker.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.Serializable;

/**
 * One sub-resource of a sticker package: its image files (dataList) and sprite-sheet index files
 * (indexList), its drawing order (tier, ascending), its kind (typeI: 0..6 face-bound sprites,
 * 16 and 17 overlays), trigger action, scale and its offsets per aspect mode (x, y). The
 * resolved files and parsed sheets are filled in after parsing and not serialized.
 */
public class StickerSubRes1 implements Serializable {
    public String[] dataList;
    public String[] indexList;
    public int tier;
    public int typeI;
    public int actionI;
    public int aspectModeMask;
    public float scale = 1.0f;
    public float[] offset;
    public float[] mode1v1Offset;
    public float[] mode3v4Offset;
    public float[] mode16v9Offset;

    @JSONField(serialize = false, deserialize = false)
    public transient File[] imagePathList;
    @JSONField(serialize = false, deserialize = false)
    public transient SpriteSheet1[] spriteSheetList;
    @JSONField(serialize = false, deserialize = false)
    public transient File[] spriteSheetPathList;
}
