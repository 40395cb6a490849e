/*
 * Input node that receives values through setValue and wraps each in a Sample. Samples wait in a
 * FIFO queue guarded by the node's monitor, where subclasses take them with takeBuffer, push them
 * back with queueBuffer and forward them with deliverBuffer to the Acceptor bound at config index
 * 0. A two-bit flags field tracks end of stream: bit 1 records that the sink reported EOS through
 * configure, and bit 2 that EOS was signaled, so signalEos succeeds at most once.
 * onBufferAvailable and the final SampleSink put run outside the lock.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.Acceptor;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.SampleSink;
import com.taobao.taopai.mediafw.ValueInput;
import com.taobao.tixel.log.TixelLog;

import java.util.ArrayDeque;

/**
 * the base class for nodes use buffer for io
 */
public abstract class BufferNode<T>
        extends AbstractMediaNode
        implements ValueInput<T> {

    /**
     * Spare Sample objects that setValue takes before it allocates a new one.
     */
    private final ArrayDeque<Sample<T>> pool = new ArrayDeque<>();

    private final ArrayDeque<Sample<T>> queue = new ArrayDeque<>();

    private Acceptor<Sample<T>> sourcePort;

    /**
     * Bit 1 is set by onSinkEos and bit 2 by a successful signalEos; both are read and written
     * only under the node's monitor.
     */
    private int flags;

    public BufferNode(NodeContext nodeContext) {
        super(nodeContext);
    }

    final void setSourcePort(Acceptor<Sample<T>> sourcePort) {
        this.sourcePort = sourcePort;
    }

    @Override
    public final void setConfig(int index, Capability capability) {
        switch (index) {
            case 0:
                setSourcePort((Acceptor<Sample<T>>) capability);
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public Port getInput(int index) {
        return asBufferPort(index);
    }

    /**
     * Returns -1 when no Acceptor was bound through setConfig(0, ...), because deliverBuffer needs
     * one.
     */
    @Override
    public int process() throws Throwable {
        if (null == sourcePort) {
            TixelLog.warnFormat("UseBufferNode", "Node(%d, %s) realize: source port not connected",
                    nodeContext.getId(), nodeContext.getName());
            return -1;
        }
        return super.process();
    }

    protected void onBufferAvailable() {
        // nop
    }

    protected final Sample<T> takeBuffer() {
        final Sample<T> sample;
        synchronized (this) {
            sample = queue.poll();
        }
        return sample;
    }

    protected final void queueBuffer(Sample<T> sample) {
        synchronized (this) {
            queue.add(sample);
        }
    }

    protected final void deliverBuffer(Sample<T> sample) {
        sourcePort.accept(sample);
    }

    @Override
    public void setValue(int id, T value) {
        boolean add = false;
        synchronized (this) {
            Sample<T> sample = pool.poll();
            if (null == sample) {
                sample = new Sample<>();
            }
            sample.value = value;
            sample.index = id;

            // Before sink EOS, onBufferAvailable fires only when the queue goes from empty to
            // non-empty, so a burst of three values gives one notification; after sink EOS an
            // event is posted for every value instead.
            if (0 == (flags & 1)) {
                add = queue.isEmpty();
            } else {
                nodeContext.postEvent(1, 0);
            }
            queue.add(sample);
        }
        if (add) {
            onBufferAvailable();
        }
    }

    /**
     * When the downstream port is a SampleSink, EOS needs a queued sample to carry it; if the
     * queue is empty the call returns without setting bit 2, so a later call can try again.
     */
    protected void signalEos() {
        Sample<T> sample = null;
        synchronized (this) {
            if (0 != (flags & 2)) {
                TixelLog.verboseFormat("UseBufferNode", "Host(%d, %s): EOS already signaled", nodeContext.getId(), nodeContext.getName());
                return;
            }

            if (sourcePort instanceof SampleSink) {
                sample = queue.poll();
                if (null == sample) {
                    TixelLog.debugFormat("UseBufferNode", "Host(%d, %s): sample not available of EOS", nodeContext.getId(), nodeContext.getName());
                    return;
                }
            }

            flags |= 2;
        }

        nodeContext.setTag(0);

        // The put runs after the lock is released, so the sink is never entered while this node's
        // monitor is held.
        if (null != sample) {
            ((SampleSink<T>) sourcePort).put(sample);
        }
    }

    @Override
    protected final void onSinkEos(int id) {
        TixelLog.debugFormat("UseBufferNode", "Node(%d, %s): SinkPortLink EOS", nodeContext.getId(), nodeContext.getName());
        synchronized (this) {
            flags |= 1;
        }
        signalEos();
    }

    @Override
    public void sendCommand(int type, int param1) {
        switch (type) {
            case 1:
                signalEos();
                break;
        }
    }

    public final ValueInput<T> asBufferPort(int id) {
        switch (id) {
            case 0:
                return this;
            default:
                return null;
        }
    }
}
