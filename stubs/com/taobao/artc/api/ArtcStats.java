// Stand-in for the RTC engine's statistics report (com.taobao.artc.api.ArtcStats): what an engine
// hands to onRtcStats. With no engine behind it, none is ever made.
package com.taobao.artc.api;

public class ArtcStats {
}
