/*
 * Maps the two built-in negative typeface ids to normal-style Android typefaces.
 */
package com.taobao.taopai.stage;

import android.graphics.Typeface;

public class Fonts {

    public static final int ID_BUILTIN_MONOSPACE = -2;
    public static final int ID_BUILTIN_DEFAULT  = -1;

    /**
     * Any other id, including every non-negative one, returns null, so callers must handle a
     * missing typeface.
     */
    public static Typeface getTypeface(int typefaceId) {
        Typeface face = null;
        switch (typefaceId) {
            case ID_BUILTIN_DEFAULT:
                face = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                break;
            case ID_BUILTIN_MONOSPACE:
                face = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
                break;
        }

        return face;
    }
}
