// Stand-in for the socket SDK's com.taobao.aws.api.IWebSocket: a web socket the app holds (its sending and closing
// members are called by no file).
package com.taobao.aws.api;

public interface IWebSocket {
}
