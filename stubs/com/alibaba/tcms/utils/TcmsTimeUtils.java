// Stand-in for the tcms push SDK's server clock (com.alibaba.tcms.utils.TcmsTimeUtils, outside code no file
// holds). No tcms connection tells the server's offset here, so server time is the device clock.
package com.alibaba.tcms.utils;

public class TcmsTimeUtils {
    public static long getServerTimeInSec() {
        return System.currentTimeMillis() / 1000;
    }
}
