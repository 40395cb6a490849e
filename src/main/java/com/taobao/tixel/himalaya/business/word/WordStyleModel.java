/*
 * Defines the style codes WordStyleApplier dispatches on, grouped by hundreds: text 1 to 7,
 * outline 100 to 103, shadow 200 to 204 and the effect 800, plus item type codes 1 to 5. A model
 * instance is a TimedItem built with 8 passed to its super constructor, holding an AffineMatrix
 * and a type set to TYPE_DEFAULT.
 */
package com.taobao.tixel.himalaya.business.word;

import com.taobao.tixel.himalaya.business.edit.AffineMatrix;
import com.taobao.tixel.himalaya.business.edit.model.TimedItem;

public class WordStyleModel extends TimedItem {

    public static final int WORD_STYLE_TEXT_COLOR = 1;
    public static final int WORD_STYLE_TEXT_BOLD = 2;
    public static final int WORD_STYLE_TEXT_ITALICS = 3;
    public static final int WORD_STYLE_TEXT_UNDERLINE = 4;
    public static final int WORD_STYLE_TEXT_FONT = 5;
    public static final int WORD_STYLE_TEXT_ALPHA = 6;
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

    public static final int WORD_STYLE_EFFECT = 800;

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_AUTO = 2;
    public static final int TYPE_REFERENCE_AUTO = 3;
    public static final int TYPE_RECORD = 4;
    public static final int TYPE_SMART_CUT = 5;

    /**
     * Created once in the constructor and returned as is by getModel, so callers change this same
     * matrix.
     */
    private AffineMatrix model;

    /**
     * Starts at TYPE_DEFAULT and has no getter or setter.
     */
    private int type;

    public WordStyleModel() {
        super(8);
        model = new AffineMatrix();
        type = TYPE_DEFAULT;
    }

    public AffineMatrix getModel() {
        return model;
    }
}
