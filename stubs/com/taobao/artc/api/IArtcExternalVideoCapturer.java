// Stand-in for the RTC engine's external video capturer (com.taobao.artc.api.IArtcExternalVideoCapturer):
// its capturer types and mix modes.
package com.taobao.artc.api;

public interface IArtcExternalVideoCapturer {
    enum CapturerType {
        PRI,
        SUB,
        ORI
    }

    enum MixMode {
        NONE,
        NEED_MIX,
        NEED_SCALE,
        NEED_MIX_SCALE
    }
}
