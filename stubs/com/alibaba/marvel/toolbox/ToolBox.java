// Stand-in for the marvel engine's com.alibaba.marvel.toolbox.ToolBox: the engine's media tools.
// The engine's native library is not part of this build, so a separation ends at once with the
// engine's failure code and writes no file.
package com.alibaba.marvel.toolbox;

import com.alibaba.marvel.java.OnNativeDataCallback;

public class ToolBox {

    private static final int NO_ENGINE = -1;

    public static void separateAudio(SeparateParam param, OnNativeDataCallback callback) {
        callback.onEnd(NO_ENGINE);
    }
}
