// Stand-in for the image picker SDK's com.taobao.android.pissarro.remote.TaopaiCheckHelper: tells
// whether the picker's TaoPai module has been set up. The picker SDK is not in this app and nothing
// sets that module up, so it answers "not set up" and the message input keeps its own album and
// video paths (MediaSwitch).
package com.taobao.android.pissarro.remote;

public class TaopaiCheckHelper {

    public static boolean isInit() {
        return false;
    }
}
