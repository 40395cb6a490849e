/*
 * Hands out WebSocketImpl objects from one lazily built, double-checked singleton, cached by full
 * URI string; each request validates input, gets or creates the socket under a lock, then rebinds
 * the listener and connects.
 */
package com.taobao.aws;

import android.content.Context;

import anetwork.channel.Request;

import com.taobao.aws.api.IWebSocket;
import com.taobao.aws.impl.WebSocketImpl;
import com.taobao.aws.listener.WebSocketListener;

import java.util.HashMap;

public class WebSocketCenter {
	
	public static final String TAG = "aws.WebSocketCenter";
	private static volatile WebSocketCenter instance;

	private HashMap<String,WebSocketImpl> webSocketHashMap = new HashMap<String, WebSocketImpl>();
	
	private WebSocketCenter(){}
	
	public static WebSocketCenter getInstance() {
		if (instance == null) {
			synchronized (WebSocketCenter.class) {
				if (instance == null) {
					instance = new WebSocketCenter();
				}
			}
		}
		return instance;
	}

	public IWebSocket newWebSocket(final Context context, final Request request,
								   final WebSocketListener webSocketListener)  {
		WebSocketImpl webSocket = null;
		 // Null listener, context, request or URI, or an empty host, returns null without touching
		 // the cache.
		 if (webSocketListener == null || context == null
        		|| request == null || request.getURI() == null || "".equals(request.getURI().getHost())) {
	            return null;
	        }

        synchronized (this) {
            // Lookup and insert share one lock, so callers with the same URI share one instance.
            webSocket = webSocketHashMap.get(request.getURI().toString());
            if (webSocket == null) {
                webSocket = new WebSocketImpl(context,request, webSocketListener);
                webSocketHashMap.put(request.getURI().toString(),webSocket);
			}
        }

        // Also runs for reused sockets: the newest listener replaces the old one and connect is
        // called every time.
        webSocket.setWebSocketListener(webSocketListener);
        webSocket.connect();
        return webSocket;
	}


}
