// Stand-in for the RTC engine's external video render (com.taobao.artc.api.IArtcExternalVideoRender):
// its Observer is told of the frames the engine renders.
package com.taobao.artc.api;

public interface IArtcExternalVideoRender {
    interface Observer {
    }
}
