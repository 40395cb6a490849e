// Stand-in for the DinamicX engine's context (com.taobao.android.dinamicx.DXEngineContext): whether
// the engine runs in debug mode. No DinamicX engine runs here: never in debug mode.
package com.taobao.android.dinamicx;

public class DXEngineContext {

    public static boolean isDebug() {
        return false;
    }
}
