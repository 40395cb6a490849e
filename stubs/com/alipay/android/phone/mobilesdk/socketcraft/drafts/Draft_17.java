// Stand-in for the socket library's com.alipay.android.phone.mobilesdk.socketcraft.drafts.Draft_17:
// the WebSocket protocol of version 13 (RFC 6455), which the served Java-WebSocket's Draft_6455 speaks.
package com.alipay.android.phone.mobilesdk.socketcraft.drafts;

import org.java_websocket.drafts.Draft_6455;

public class Draft_17 extends Draft_6455 {
}
