// Stand-in for the media player SDK's com.taobao.taobaoavsdk.HitTestRequest (outside code): one
// point asked about in a hot-spot query of the playing video. No caller reads or sets its members.
package com.taobao.taobaoavsdk;

public class HitTestRequest {
}
