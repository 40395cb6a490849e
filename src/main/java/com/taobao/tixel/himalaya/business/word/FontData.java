/*
 * Marks a material as a font; setWordStyle reads its inherited mMaterialPath as the font file.
 */
package com.taobao.tixel.himalaya.business.word;

import com.taobao.tixel.himalaya.business.edit.model.BaseData;

public class FontData extends BaseData {
}
