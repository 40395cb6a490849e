/*
 * Exercises the WebSocketCenter singleton. Asking twice for the same URI gives back the same
 * socket object, a different host gives a new one, and a request without a listener gives null.
 */
package com.taobao.aws;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import anetwork.channel.entity.RequestImpl;

import com.taobao.aws.listener.WebSocketListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The socket registry: one socket per request URI, none for a request without a host. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketCenterTest {
    @Test
    public void oneSocketPerUri() {
        Context context = RuntimeEnvironment.getApplication();
        WebSocketListener listener = new WebSocketListener() {
        };
        // The center is a process-wide instance, so a socket for the first URI may already exist
        // from earlier use; assertSame holds either way.
        WebSocketCenter center = WebSocketCenter.getInstance();
        Object first = center.newWebSocket(context, new RequestImpl("wss://a.example/s"), listener);
        assertSame(first, center.newWebSocket(context, new RequestImpl("wss://a.example/s"), listener));
        assertNotSame(first, center.newWebSocket(context, new RequestImpl("wss://b.example/s"), listener));
        // The URI is already known here, yet with a null listener the answer is null rather than
        // the stored socket.
        assertNull(center.newWebSocket(context, new RequestImpl("wss://a.example/s"), null));
    }
}
