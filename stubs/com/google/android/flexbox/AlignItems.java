// Stand-in for Google's flexbox-layout (com.google.android.flexbox.AlignItems; only its androidx release is
// served, not the support-library one this code is built on): the values of where items go on the cross axis.
package com.google.android.flexbox;

public @interface AlignItems {
    int FLEX_START = 0;
    int FLEX_END = 1;
    int CENTER = 2;
    int BASELINE = 3;
    int STRETCH = 4;
}
