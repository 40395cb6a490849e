/*
 * Describes a word effect material. setWordStyle applies it through the inherited mMaterialPath;
 * type defaults to TYPE_DEFAULT and useCount starts at zero.
 */
package com.taobao.tixel.himalaya.business.word;

import com.taobao.tixel.himalaya.business.edit.model.BaseData;

public class WordEffectData extends BaseData {

    /**
     * 默认样式特效
     */
    public static final int TYPE_DEFAULT = 1;
    /**
     * 标题样式特效
     */
    public static final int TYPE_TITLE = 2;

    public int type = TYPE_DEFAULT;

    public String title;

    public int useCount = 0;
}
