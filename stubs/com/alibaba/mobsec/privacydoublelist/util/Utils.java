// Stand-in for the privacy double-list SDK's helper com.alibaba.mobsec.privacydoublelist.util.Utils
// (outside code): the string form of a hooked call's argument, compared with a rule's values.
package com.alibaba.mobsec.privacydoublelist.util;

public class Utils {
    public static String asString(Object obj) {
        return String.valueOf(obj);
    }
}
