// Stand-in for the socket SDK's com.taobao.aws.listener.WebSocketListener: told what happens on a web socket (no file
// calls or implements its callbacks).
package com.taobao.aws.listener;

public interface WebSocketListener {
}
