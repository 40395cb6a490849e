// Stand-in for the spotlight SDK's switch (com.taobao.live.spotlight, outside code): no spotlight
// SDK is present, so spotlight is off.
package com.taobao.live.spotlight.context;

public class SpotlightSwitch {
    public static boolean isSpotlightEnabled() {
        return false;
    }
}
