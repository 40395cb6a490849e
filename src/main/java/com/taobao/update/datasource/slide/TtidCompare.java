/*
 * Slide string comparator for ttid values. A client value that contains "@" after its first
 * character is compared by the part before the first "@". Other cases, and both fuzzy checks, fall
 * back to StringCompare.
 */
package com.taobao.update.datasource.slide;

import android.text.TextUtils;

import com.taobao.slide.compare.StringCompare;

public class TtidCompare extends StringCompare {

    @Override
    public boolean equals(String clientVal, String serverVal) {
        // For example, client "abc@x" and server "abc" are equal. A leading "@", an empty client
        // value or an empty server value falls through to the plain comparison.
        if (!TextUtils.isEmpty(clientVal) && clientVal.indexOf("@") > 0 && !TextUtils.isEmpty(serverVal)) {
            return clientVal.split("@")[0].equals(serverVal);
        }
        return super.equals(clientVal, serverVal);
    }

    @Override
    public boolean equalsNot(String clientVal, String serverVal) {
        if (!TextUtils.isEmpty(clientVal) && clientVal.indexOf("@") > 0 && !TextUtils.isEmpty(serverVal)) {
            // Exact negation of the prefix comparison used in equals.
            return !clientVal.split("@")[0].equals(serverVal);
        }
        return super.equalsNot(clientVal, serverVal);
    }

    @Override
    public boolean fuzzy(String clientVal, String serverVal) {
        // Fuzzy matching uses the full client value, including any "@" suffix.
        return super.fuzzy(clientVal, serverVal);
    }

    @Override
    public boolean fuzzyNot(String clientVal, String serverVal) {
        return super.fuzzyNot(clientVal, serverVal);
    }
}
