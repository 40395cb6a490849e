// Stand-in for the socket library's com.alipay.android.phone.mobilesdk.socketcraft.handshake.ServerHandshake:
// the server's answer to the opening handshake, handed to onOpen. Its callers read none of its fields.
package com.alipay.android.phone.mobilesdk.socketcraft.handshake;

public interface ServerHandshake {
}
