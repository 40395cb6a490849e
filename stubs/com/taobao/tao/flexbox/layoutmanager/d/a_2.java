// Stand-in for the flexbox layout engine's emoticon text helper (com.taobao.tao.flexbox.layoutmanager.d.a_2, as its
// callers name it): plain, as the engine's emoticon set is not in the tree: a(context, text, size) answers the
// text itself, with no emoticon image in it.
package com.taobao.tao.flexbox.layoutmanager.d;

import android.content.Context;
import android.text.SpannableString;

public class a_2 {

    public static SpannableString a(Context context, String text, int textSize) {
        return new SpannableString(text);
    }
}
