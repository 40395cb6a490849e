// Stand-in for the slide (config push) SDK's com.taobao.slide.compare.StringCompare: how a client value
// is matched against a condition's value (equal, or containing it for a fuzzy match).
package com.taobao.slide.compare;

public class StringCompare {
    public boolean equals(String clientVal, String serverVal) {
        return clientVal != null && clientVal.equals(serverVal);
    }

    public boolean equalsNot(String clientVal, String serverVal) {
        return !equals(clientVal, serverVal);
    }

    public boolean fuzzy(String clientVal, String serverVal) {
        return clientVal != null && serverVal != null && clientVal.contains(serverVal);
    }

    public boolean fuzzyNot(String clientVal, String serverVal) {
        return !fuzzy(clientVal, serverVal);
    }
}
