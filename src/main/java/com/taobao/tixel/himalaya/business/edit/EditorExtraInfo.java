/*
 * Extra editor state that fastjson maps to and from the snake_case keys in each JSONField
 * annotation: material details, speech sentences, a ratio type, two clip-id lists and a reference
 * video path. @Keep stops code shrinking from removing or renaming the class.
 */
package com.taobao.tixel.himalaya.business.edit;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.himalaya.business.edit.model.BaseData;
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences;

import java.util.List;

@Keep
public class EditorExtraInfo {
    /**
     * The JSON key comes from the name attribute, not from the field name, so changing a name
     * attribute stops matching JSON written under the old key.
     */
    @JSONField(name = "editor_material_detail")
    public List<BaseData> mMaterialDetailList;

    @JSONField(name = "editor_speech_sentences")
    public List<Sentences> mSentenceList;

    @JSONField(name = "editor_video_ratio_type")
    public String mRatioType;

    @JSONField(name = "editor_speech_word_clipid")
    @Deprecated
    public List<String> mSpeechWordClipIdList;

    @JSONField(name = "editor_auto_word_clipid")
    public List<String> mAutoWordClipIdList;

    @JSONField(name = "editor_reference_video_path")
    public String mReferencePath;
}
