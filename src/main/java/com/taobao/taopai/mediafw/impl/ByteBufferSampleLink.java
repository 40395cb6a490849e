/*
 * Buffers byte-buffer samples between an upstream node and a consumer in a bounded queue. accept
 * rescales timestamps and queues in-range samples, waking the consumer through attachPort; write
 * hands queued samples one at a time to a SampleWriter and then releases them through
 * frameReleaser. Bit 0 of state records that finish ran, and bit 1 records that the source reached
 * end of stream.
 */
package com.taobao.taopai.mediafw.impl;

import android.support.annotation.GuardedBy;

import com.taobao.taopai.mediafw.Acceptor;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.InputCapable;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.SampleOutput;
import com.taobao.taopai.mediafw.SampleWriter;
import com.taobao.taopai.mediafw.TimestampPort;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public class ByteBufferSampleLink extends AbstractMediaNode implements SampleOutput<Sample<ByteBuffer>>, Acceptor<Sample<ByteBuffer>> {

    public static final float NO_TIME_SCALE = 1.0f;

    /**
     * Queue size at which accept starts returning false to signal backpressure; the constructor
     * sets it to 10.
     */
    private final int capacity;
    private TimestampPort frameReleaser;
    private InputCapable consumer;
    @GuardedBy("this")
    private int state;

    private float timeScale = NO_TIME_SCALE;
    private long timeOffset;
    private long startTime = Long.MIN_VALUE;
    private long endTime = Long.MAX_VALUE;

    @GuardedBy("this")
    final ArrayDeque<Sample> queue = new ArrayDeque<>();

    @Override
    public Port getInput(int portIndex) {
        return getInputPort(portIndex);
    }

    @Override
    public Capability getConfig(int index) {
        return getOutputPort(index);
    }

    public ByteBufferSampleLink(NodeContext nodeContext) {
        super(nodeContext);
        this.capacity = 10;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    @Override
    public void setPort(int port, Port config) {
        switch (port) {
            case 0:
                this.frameReleaser = (TimestampPort) config;
                break;

            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setConfig(int port, Capability config) {
        switch (port) {
            case 0:
                this.consumer = (InputCapable) config;
                break;

            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public int finish() {
        if (null == consumer) {
            TixelLog.debugFormat("ByteBufferSampleLink", "Node(%d, %s): source port is not connected", nodeContext.getId(), nodeContext.getName());
            return -1;
        }

        synchronized (this) {
            state |= 1;
        }
        consumer.attachPort(this);

        return 0;
    }

    @Override
    public boolean accept(Sample<ByteBuffer> sample) {

        if (NO_TIME_SCALE != timeScale) {
            // Compound assignment truncates the float product back to long: with a scale of 0.5, a
            // timestamp of 33333 becomes 16666.
            sample.timestamp *= timeScale;
            sample.duration *= timeScale;
        }

        boolean pending = false;
        boolean ok;
        if (startTime <= sample.timestamp && sample.timestamp < endTime) {
            synchronized (this) {
                // Only the empty-to-non-empty transition after finish wakes the consumer; while
                // samples remain, they are drained through write. Before finish, no wake-up
                // happens here, and finish attaches the port itself.
                pending = isInputReady() && queue.isEmpty();
                queue.addLast(sample);
                // Example: adding the tenth sample makes the size 10, which is not below capacity,
                // so false is returned even though the sample was queued.
                ok = queue.size() < capacity;
            }
        }
        else {
            // Out-of-range samples are not queued; their buffer is released at once with
            // Long.MAX_VALUE, and accept reports false.
            frameReleaser.setTimestamp(sample.index, Long.MAX_VALUE);
            ok = false;
        }

        if (pending) {
            consumer.attachPort(this);
        }

        return ok;
    }

    @GuardedBy("this")
    private boolean isInputReady() {
        return 0 < (state & 0x01);
    }

    @Override
    protected void onSinkEos(int port) {
        TixelLog.verboseFormat("ByteBufferSampleLink", "Node(%d, %s): SinkPortLink %d EOS", nodeContext.getId(), nodeContext.getName(), port);
        synchronized (this) {
            state |= 2;
        }
        if (null != consumer) {
            consumer.attachPort(this);
        }
    }

    @Override
    public int write(SampleWriter<Sample<ByteBuffer>> writer) {

        Sample sample;
        synchronized (this) {
            sample = queue.pollFirst();
            if (null == sample) {
                // Empty queue before end of stream: a negative code is returned, and a later
                // accept wakes the consumer again.
                if (0 == (state & 0x02)) {
                    TixelLog.verboseFormat("ByteBufferSampleLink", "Node(%d, %s): queue empty", nodeContext.getId(), nodeContext.getName());
                    return -11;
                }
            }
        }

        // queue drained after end of stream
        if (null == sample) {
            // Empty queue after end of stream: the node is tagged and a different negative code is
            // returned, so the consumer can tell the end from a temporary shortage.
            nodeContext.setTag(0);
            return -541478725;
        }

        sample.timestamp -= timeOffset;
        sample.duration -= timeOffset;

        try {
            return writer.writeSample(sample);
        }
        finally {
            // The buffer is released whether writeSample returns or throws.
            frameReleaser.setTimestamp(sample.index, Long.MAX_VALUE);
        }
    }

    @Override
    public int reset() {
        return 0;
    }

    public Acceptor getOutputPort(int index) {
        if (0 == index) {
            return this;
        }

        return null;
    }

    public SampleOutput<Sample<ByteBuffer>> getInputPort(int port) {
        return this;
    }
}
