// Stand-in for Google's flexbox-layout (com.google.android.flexbox.FlexWrap; only its androidx release is
// served, not the support-library one this code is built on): the values of whether items wrap into more lines.
package com.google.android.flexbox;

public @interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
    int WRAP_REVERSE = 2;
}
