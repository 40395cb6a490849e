// Stand-in for the media player SDK's com.taobao.taobaoavsdk.HitTestResult (outside code): the
// answer of a hot-spot query of the playing video. No caller reads or sets its members.
package com.taobao.taobaoavsdk;

public class HitTestResult {
}
