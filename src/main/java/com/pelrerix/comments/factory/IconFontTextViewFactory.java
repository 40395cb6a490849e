package com.pelrerix.comments.factory;

import android.content.Context;
import android.widget.TextView;

/**
 * Makes the text view that shows an icon-font glyph in the room's top bar. The app bundles no
 * icon font, so there is none to make: callers then use a plain TextView.
 */
public class IconFontTextViewFactory {
    public static TextView createIconFontTextView(Context context) {
        return null;
    }
}
