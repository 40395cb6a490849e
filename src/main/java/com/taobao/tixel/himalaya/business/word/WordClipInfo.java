/*
 * Describes a text clip: type codes for how the text was made, the style ids that
 * WordEditorHelper.setWordStyle switches on, and a TransformInfo kept for the clip's whole life.
 */
package com.taobao.tixel.himalaya.business.word;

import com.taobao.tixel.himalaya.business.edit.TransformInfo;
import com.taobao.tixel.himalaya.business.edit.model.BaseClip;

public class WordClipInfo extends BaseClip {

    /**
     * 默认单点文字
     */
    public static final int TYPE_DEFAULT = 1;
    /**
     * 系统自动化文字
     */
    public static final int TYPE_AUTO = 2;
    /**
     * 外部参考的系统自动化文字
     */
    public static final int TYPE_REFERENCE_AUTO = 3;
    /**
     * 实时录制
     */
    public static final int TYPE_RECORD = 4;
    /**
     * 混剪
     */
    public static final int TYPE_SMART_CUT = 5;


    /**
     * Style ids must stay distinct because setWordStyle uses them as case labels. Text ids sit
     * below 100, outline ids in the 100s, shadow ids in the 200s, and the effect at 800.
     */
    public static final int WORD_STYLE_TEXT_COLOR = 1;
    public static final int WORD_STYLE_TEXT_ALPHA = 6;
    public static final int WORD_STYLE_TEXT_BOLD = 2;
    public static final int WORD_STYLE_EFFECT = 800;
    public static final int WORD_STYLE_TEXT_ITALICS = 3;
    public static final int WORD_STYLE_TEXT_UNDERLINE = 4;
    public static final int WORD_STYLE_TEXT_FONT = 5;
    public static final int WORD_STYLE_TEXT_SIZE = 7;

    public static final int WORD_STYLE_OUTLINE_ENABLE = 100;
    public static final int WORD_STYLE_OUTLINE_COLOR = 101;
    public static final int WORD_STYLE_OUTLINE_SIZE = 102;
    public static final int WORD_STYLE_OUTLINE_ALPHA = 103;

    public static final int WORD_STYLE_SHADOW_ENABLE = 200;
    public static final int WORD_STYLE_SHADOW_COLOR = 201;
    public static final int WORD_STYLE_SHADOW_OFFSETX = 202;
    public static final int WORD_STYLE_SHADOW_OFFSETY = 203;
    public static final int WORD_STYLE_SHADOW_ALPHA = 204;

    private TransformInfo mTransformInfo = new TransformInfo();
    private int mWordType = TYPE_DEFAULT;


    public WordClipInfo() {
        super(8);
    }

    /**
     * Returns the held instance itself, so callers change this clip's transform in place.
     */
    public TransformInfo getTransformInfo() {
        return mTransformInfo;
    }
}
