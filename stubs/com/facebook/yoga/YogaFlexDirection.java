// Stand-in for the yoga flexbox layout library (com.facebook.yoga, native code not served for the JVM): plain,
// the constants its callers name.
package com.facebook.yoga;

public enum YogaFlexDirection {
    COLUMN, COLUMN_REVERSE, ROW, ROW_REVERSE
}
