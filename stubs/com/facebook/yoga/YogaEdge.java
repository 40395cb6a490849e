// Stand-in for the yoga flexbox layout library (com.facebook.yoga, native code not served for the JVM): plain,
// the constants its callers name.
package com.facebook.yoga;

public enum YogaEdge {
    LEFT, TOP, RIGHT, BOTTOM, START, END, HORIZONTAL, VERTICAL, ALL
}
