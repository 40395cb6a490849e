/*
 * Adds no members to BaseData; WordStyleApplier reads its inherited mMaterialPath as a font file
 * path.
 */
package com.taobao.tixel.himalaya.business.word;

import com.taobao.tixel.himalaya.business.edit.model.BaseData;

public class WordData extends BaseData {
}
