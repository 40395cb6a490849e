// Stand-in for the config SDK's com.taobao.orange.OConstant: its constants. ENV's order is its meaning: callers send
// the ordinal as the environment code (0 online, 1 prerelease, 2 test).
package com.taobao.orange;

public class OConstant {
    public enum ENV {
        ONLINE, PREPARE, TEST
    }
}
