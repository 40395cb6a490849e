/*
 * Error record pairing a numeric code with an optional description, ordered so it can sit in a
 * sorted set.
 */
package com.taobao.stable.probe.monitor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class TBMsgMonitorErrorInfo implements Comparable<TBMsgMonitorErrorInfo> {

    public int code;

    public String describe;

    public TBMsgMonitorErrorInfo(int code) {
        this.code = code;
    }

    public TBMsgMonitorErrorInfo(int code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    @Override
    public int compareTo(@NonNull TBMsgMonitorErrorInfo o) {
        // Ordering is by code first; for example code 2 sorts before code 4 whatever the
        // descriptions say.
        if (this.code != o.code) {
            return this.code < o.code ? -1 : 1;
        }
        // With equal codes, a null or empty description counts as "", so (2, null) sorts before
        // (2, "a") and equals (2, "").
        String a = TextUtils.isEmpty(this.describe) ? "" : this.describe;
        String b = TextUtils.isEmpty(o.describe) ? "" : o.describe;
        return a.compareTo(b);
    }

    @NonNull
    @Override
    public String toString() {
        // A null description prints as "null" here.
        return describe + " | " + code;
    }
}
