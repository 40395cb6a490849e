// Stand-in for Google's flexbox-layout (com.google.android.flexbox.AlignContent; only its androidx release is
// served, not the support-library one this code is built on): the values of where the lines go on the cross axis.
package com.google.android.flexbox;

public @interface AlignContent {
    int FLEX_START = 0;
    int FLEX_END = 1;
    int CENTER = 2;
    int SPACE_BETWEEN = 3;
    int SPACE_AROUND = 4;
    int STRETCH = 5;
}
