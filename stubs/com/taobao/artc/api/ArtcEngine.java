// Stand-in for the RTC engine's base class (com.taobao.artc.api.ArtcEngine), which the tree's
// ArtcEngineImpl extends: only the member its built callers call.
package com.taobao.artc.api;

import java.util.Map;

public abstract class ArtcEngine {
    public abstract void customUTPerf(Map<String, String> arg);
}
