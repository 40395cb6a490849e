/*
 * Supplies a bn recorder, preferring one obtained by reflection from a devtools class and
 * otherwise falling back to a lazily created ExprRecorderProvider singleton. Both lazy fields are
 * volatile and are assigned under the class monitor with double-checked locking, so each is set at
 * most once. The reflective lookup runs only while az.h() returns true and no earlier attempt has
 * finished.
 */
package com.taobao.android.preview;

import com.taobao.android.dinamicx.az;
import com.taobao.android.dinamicx.bn;

public class ExprRecorderProvider implements bn {
    private static volatile bn defaultInstance;
    private static volatile bn devtoolsRecorder;

    public static bn getRecorder() {
        // If az.h() is false, the flag stays unset, so a later call can still try the lookup.
        if (!devtoolsLookupDone && az.h()) {
            if (devtoolsRecorder == null) {
                synchronized (ExprRecorderProvider.class) {
                    if (devtoolsRecorder == null) {
                        try {
                            // the devtools recorder is optional and only looked up once
                            java.lang.Object instance = Class.forName("com.taobao.android.dinamicx.devtools.modules.DXDevToolsExprRecorder").getDeclaredMethod("getInstance").invoke(null);
                            // A ClassCastException from this cast is caught below like any
                            // reflective failure, which leaves devtoolsRecorder null.
                            devtoolsRecorder = (bn) instance;
                        } catch (Exception ignore) {
                        } finally {
                            devtoolsLookupDone = true;
                        }
                    }
                }
            }
        }

        // A null here, whether from a failed lookup or from getInstance returning null, selects
        // the default instance.
        if (devtoolsRecorder == null) {
            return getDefault();
        } else {
            return devtoolsRecorder;
        }
    }

    public static bn getDefault() {
        if (defaultInstance == null) {
            synchronized (ExprRecorderProvider.class) {
                if (defaultInstance == null) {
                    defaultInstance = new ExprRecorderProvider();
                }
            }
        }
        return defaultInstance;
    }

    private static boolean devtoolsLookupDone = false;
}
