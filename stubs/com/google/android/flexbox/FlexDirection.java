// Stand-in for Google's flexbox-layout (com.google.android.flexbox.FlexDirection; only its androidx release is
// served, not the support-library one this code is built on): the values of the main axis.
package com.google.android.flexbox;

public @interface FlexDirection {
    int ROW = 0;
    int ROW_REVERSE = 1;
    int COLUMN = 2;
    int COLUMN_REVERSE = 3;
}
