// Stand-in for the metric kit's com.taobao.metrickit.model.Header: the values every metric record
// carries; the vendor diag kit's version is unknown here.
package com.taobao.metrickit.model;

public class Header {
    public static String honorDiagKitVersion;
}
