// Stand-in for yoga's measure modes (com.facebook.yoga; see YogaNode).
package com.facebook.yoga;

public enum YogaMeasureMode {
    UNDEFINED, EXACTLY, AT_MOST
}
