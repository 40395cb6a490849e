// Stand-in for the tcms push SDK's version check (com.alibaba.tcms.util.TcmsCheckVersion, outside code no file
// holds). No other tcms service version is known here: nothing is checked.
package com.alibaba.tcms.util;

public class TcmsCheckVersion {
    public static void doCheck(String application) {
    }
}
