/*
 * Text item record with a path, a type starting at TYPE_DEFAULT (1) and a status starting at 0;
 * WordStyleApplier reads its inherited mMaterialPath as an effect file path.
 */
package com.taobao.tixel.himalaya.business.word;

import com.taobao.tixel.himalaya.business.edit.model.BaseData;

public class WordItem extends BaseData {
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_TITLE = 2;

    public String path;
    public int type;
    public int status;

    public WordItem() {
        type = TYPE_DEFAULT;
        status = 0;
    }
}
