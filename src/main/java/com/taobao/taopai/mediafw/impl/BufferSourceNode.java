/*
 * Exposes the buffered queue as a pull-style SampleSource on output port 0. The FlushablePort
 * bound at port 0 is flushed when the queue becomes non-empty, and it then calls read to take one
 * sample at a time.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.FlushablePort;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.SampleReader;
import com.taobao.taopai.mediafw.SampleSource;

public class BufferSourceNode<T>
        extends BufferNode<T>
        implements SampleSource<Sample<T>> {

    private FlushablePort sink;

    @Override
    public Capability getConfig(int id) {
        return getOutputPort(id);
    }

    public BufferSourceNode(NodeContext nodeContext) {
        super(nodeContext);
    }

    private void setSink(FlushablePort sink) {
        this.sink = sink;
    }

    @Override
    public void setPort(int index, Port port) {
        switch (index) {
            case 0:
                setSink((FlushablePort) port);
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    protected void onBufferAvailable() {
        sink.flush();
    }

    /**
     * Returns -11 when nothing is queued. On a negative reader result the sample goes back to the
     * tail of the queue for a later read; otherwise it is handed to the Acceptor.
     */
    @Override
    public int read(SampleReader<Sample<T>> reader) {
        Sample<T> sample = takeBuffer();
        if (null == sample) {
            return -11;
        }

        int result = reader.readSample(sample);
        if (result < 0) {
            queueBuffer(sample);
        } else {
            deliverBuffer(sample);
        }
        return result;
    }

    public SampleSource<Sample<T>> getOutputPort(int id) {
        switch (id) {
            case 0:
                return this;
        }
        return null;
    }
}
