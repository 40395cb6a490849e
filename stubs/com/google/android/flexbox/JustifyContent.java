// Stand-in for Google's flexbox-layout (com.google.android.flexbox.JustifyContent; only its androidx release is
// served, not the support-library one this code is built on): the values of where a line's items go on the main axis.
package com.google.android.flexbox;

public @interface JustifyContent {
    int FLEX_START = 0;
    int FLEX_END = 1;
    int CENTER = 2;
    int SPACE_BETWEEN = 3;
    int SPACE_AROUND = 4;
    int SPACE_EVENLY = 5;
}
