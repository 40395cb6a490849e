/*
 * Adapts a MediaNode to the NodeHost lifecycle by forwarding each transition hook and command to
 * the node returned by get(). End-of-stream notices become configure(1, port) calls on the node,
 * with -1 standing for the node as a whole. Errors from close and configure are logged with the
 * node id and name and not rethrown, so teardown and EOS handling continue.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.tixel.log.TixelLog;

import java.io.IOException;

class MediaNodeHost<N extends MediaNode> extends NodeHost<N> {
    public MediaNodeHost(DefaultMediaPipeline fw, int id, String name) {
        super(fw, id, name);
    }

    /**
     * NodeHost.realize calls this for LOADED to IDLE; the node's code 0 means done, 1 means in
     * progress, anything else is treated as an error.
     */
    @Override
    protected int process() throws Throwable {
        return get().process();
    }

    @Override
    protected int finish() throws Throwable {
        return get().finish();
    }

    @Override
    protected int reset() throws Throwable {
        return get().reset();
    }

    @Override
    protected int prepare() throws Throwable {
        return get().prepare();
    }

    @Override
    void closeNode() {
        try {
            get().close();
        } catch (IOException e) {
            TixelLog.errorFormat("DefaultMediaNodeHost", "Node(%d, %s) close", e, this.id, this.name);
        }
    }

    @Override
    void onSinkEos(int port) {
        // NodeHost calls this once per inbound link, with that link's sink port index, once the
        // link's source has signalled EOS and this node is executing.
        try {
            get().configure(1, port);
        } catch (Exception e) {
            TixelLog.errorFormat("DefaultMediaNodeHost", "Node(%d, %s) onSinkPortLinkEndOfStream", e, this.id, this.name);
        }
    }

    @Override
    void sendEndOfStream() {
        // -1 is passed in place of a port index to mean end of stream for the whole node.
        try {
            get().configure(1, -1);
        } catch (Exception e) {
            TixelLog.errorFormat("DefaultMediaNodeHost", "Node(%d, %s) sendEndOfStream", e, this.id, this.name);
        }
    }

    @Override
    void sendCommand(int arg0, int arg1) {
        get().sendCommand(arg0, arg1);
    }
}
