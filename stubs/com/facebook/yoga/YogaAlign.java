// Stand-in for the yoga flexbox layout library (com.facebook.yoga, native code not served for the JVM): plain,
// the constants its callers name.
package com.facebook.yoga;

public enum YogaAlign {
    AUTO, FLEX_START, CENTER, FLEX_END, STRETCH, BASELINE, SPACE_BETWEEN, SPACE_AROUND
}
