/*
 * Each material kind is tied to a lowercase string that getValue returns.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving;

public enum TimemovingEnmuType {
    PURE("pure"),
    ALGO("algo"),
    ORIGINAL("original"),
    MAN("man");
    private String value;
    private TimemovingEnmuType(String value) {
        this.value = value;
    }

    /**
     * Returns the lowercase string, for example "algo" for ALGO, not name().
     */
    public String getValue() {
        return value;
    }
}
