/*
 * Turns decoded video buffers into frames on an OpenGL texture, keeping at most one frame in
 * flight. accept maps or drops each sample through timeMapper and queues it. When the queue goes
 * from empty to non-empty, it posts an event so the GL side calls queueNextSample. queueNextSample
 * moves one sample into pendingSample and passes its index and a nanosecond timestamp to
 * frameReleaser. When the SurfaceTexture reports the frame, the consumer is attached; its call to
 * isEndOfStream latches the texture and records the transform and current sample, then queues the
 * next sample.
 */
package com.taobao.taopai.mediafw.impl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.GuardedBy;
import android.view.Surface;

import com.taobao.taopai.mediafw.Acceptor;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.FrameSource;
import com.taobao.taopai.mediafw.InputCapable;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.TimestampPort;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

public class DecoderTextureLink extends GlMediaNode implements SurfaceTexture.OnFrameAvailableListener, Handler.Callback, FrameSource, Acceptor<Sample<ByteBuffer>> {

    private InputCapable consumer;
    private TimestampPort frameReleaser;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private SampleFilter timeMapper;

    private long timeBase;
    private Sample<?> currentSample;

    /**
     * Bit 0 is set by onOutputBuffer, and checkEos requires it before declaring end of stream.
     */
    private int eosFlags;
    /**
     * Sample handed to frameReleaser whose frame has not yet been latched into the texture;
     * onCommand queues a new one only while this is null.
     */
    private Sample<?> pendingSample;
    /**
     * Set when the SurfaceTexture reports a frame, and cleared when isEndOfStream latches it.
     */
    private boolean frameAvailable;

    @GuardedBy("this")
    private final ArrayDeque<Sample<?>> sampleQueue = new ArrayDeque<>();

    private final float[] transformMatrix = new float[16];

    @Override
    public Port getInput(int portIndex) {

        return getFrameSource(portIndex);
    }

    @Override
    public Capability getConfig(int index) {

        return getAcceptor(index);
    }

    public DecoderTextureLink(NodeContext nodeContext, GLThreadProxy thread) {
        super(nodeContext, thread);
    }

    public void setTimeMapper(SampleFilter timeMapper) {
        this.timeMapper = timeMapper;
    }

    public void setConsumer(InputCapable consumer) {
        this.consumer = consumer;
    }

    @Override
    public void setConfig(int port, Capability config) {
        switch (port) {
            case 0:
                setConsumer((InputCapable) config);
                break;

            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public void setFrameReleaser(TimestampPort frameReleaser) {
        this.frameReleaser = frameReleaser;
    }

    @Override
    public void setPort(int port, Port config) {
        switch (port) {
            case 0:
                setFrameReleaser((TimestampPort) config);
                break;

            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public Surface getSurface() {
        return surface;
    }

    private void setSurface(Surface surface) {
        this.surface = surface;
        postEventWithArg(0);
    }

    @Override
    protected int onConfigure() {
        // Both the frame releaser and the consumer must be connected, otherwise configuration
        // fails with -1.
        if (null != frameReleaser && null != consumer) {
            return 0;
        }

        TixelLog.warnFormat("DecoderTextureQueue", "Node(%d, %s): source or sink not connected", nodeContext.getId(), nodeContext.getName());
        return -1;
    }

    @Override
    protected void onPrepare() {

        // create the texture that receives the decoded frames
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);

        textureId = textures[0];

        surfaceTexture = new SurfaceTexture(textureId);
        // From Lollipop, the listener can be bound to the GL handler so callbacks arrive on the GL
        // thread; on earlier versions, onFrameAvailable checks the thread and reposts when needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Handler handler = glContext.getHandler();
            surfaceTexture.setOnFrameAvailableListener(this, handler);
        }
        else {
            surfaceTexture.setOnFrameAvailableListener(this);
        }

        Surface surface = new Surface(surfaceTexture);
        // The Surface is published through the node context; setSurface then posts the same event
        // used to wake the GL side.
        nodeContext.post(() -> {
            this.bindSurface(surface);
        });
    }

    private void bindSurface(Surface surface) {
        this.setSurface(surface);
    }

    @Override
    protected void onRelease() {
        surfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
    }

    @Override
    protected void onStop() {
        postEventWithArg(0);
    }

    @Override
    protected void onOutputBuffer(int index) {
        eosFlags |= 0x01;
        checkEos();
    }

    /**
     * Returns true only when bit 0 of eosFlags is set, no sample is pending and the queue is
     * empty; it tags the node with 0 on every such call.
     */
    private boolean checkEos() {
        // has end of stream been reached?
        if (0 == (eosFlags & 0x01)) {
            return false;
        }

        if (null != pendingSample) {
            TixelLog.verboseFormat("DecoderTextureQueue", "Host(%d, %s): EOS check: sample pending", nodeContext.getId(), nodeContext.getName());
            return false;
        }

        if (!sampleQueue.isEmpty()) {
            TixelLog.verboseFormat("DecoderTextureQueue", "Host(%d, %s): EOS check: queue not empty", nodeContext.getId(), nodeContext.getName());
            return false;
        }

        // the EOS has been reached, all decoded pictures have been drained and rendered
        nodeContext.setTag(0);

        return true;
    }

    private void queueNextSample() {
        Sample next;
        synchronized (this) {
            next = sampleQueue.poll();
        }

        if (null == next) {
            TixelLog.verboseFormat("DecoderTextureQueue", "Node(%d, %s): no next sample", nodeContext.getId(), nodeContext.getName());
            return;
        }

        TixelLog.verboseFormat("DecoderTextureQueue", "Host(%d, %s): queue sample to SurfaceTexture: pts=%d", nodeContext.getId(), nodeContext.getName(), next.timestamp);
        pendingSample = next;
        // Example: a pts of 40000 µs with a timeBase of 0 gives 40000000 ns, the value later
        // compared with SurfaceTexture.getTimestamp.
        long timestamp = TimeUnit.MICROSECONDS.toNanos(next.timestamp - timeBase);
        frameReleaser.setTimestamp(next.index, timestamp);
    }

    @Override
    public boolean accept(Sample<ByteBuffer> sample) {
        long timestamp = sample.timestamp;

        if (null != timeMapper) {
            // A non-zero action drops the sample: its buffer is released with Long.MAX_VALUE, yet
            // true is returned, so the caller treats it as consumed.
            if (0 != timeMapper.resolveAction(timestamp, sample.flags)) {
                frameReleaser.setTimestamp(sample.index, Long.MAX_VALUE);
                return true;
            }

            sample.timestamp = timeMapper.adjustTimestamp(timestamp);
        }

        boolean wakeUp;
        synchronized (this) {
            wakeUp = sampleQueue.isEmpty();
            sampleQueue.addLast(sample);
        }

        TixelLog.verboseFormat("DecoderTextureQueue", "Node(%d, %s): queue frame %d wakeUp=%b", nodeContext.getId(), nodeContext.getName(), sample.timestamp, wakeUp);

        if (wakeUp) {
            postEventWithArg(0);
        }

        return true;
    }

    @Override
    public int getChannelCount() {
        checkThread();
        return textureId;
    }

    @Override
    public float[] getSamples() {
        checkThread();
        return transformMatrix;
    }

    @Override
    public long getTimestamp() {
        checkThread();
        // Long.MAX_VALUE until the first frame has been latched.
        return null == currentSample ? Long.MAX_VALUE : currentSample.timestamp;
    }

    @Override
    public boolean isEndOfStream() {
        checkThread();
        // Returns false once end of stream is fully drained and also while no new frame has
        // arrived; it returns true only after the latch below.
        if (checkEos()) {
            return false;
        }

        if (!frameAvailable) {
            TixelLog.verboseFormat("DecoderTextureQueue", "Node(%d, %s): next frame not ready", nodeContext.getId(), nodeContext.getName());
            return false;
        }

        if (null == pendingSample) {
            TixelLog.errorFormat("DecoderTextureQueue", "Node(%d, %s): BUG: no pending sample", nodeContext.getId(), nodeContext.getName());
        }

        // the pending sample becomes the current one
        currentSample = pendingSample;
        pendingSample = null;
        frameAvailable = false;

        try {
            // updateTexImage latches the newest frame into the texture and needs the texture's GL
            // context current; failures are reported to the node context instead of being thrown.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);

            long actualTimestamp = surfaceTexture.getTimestamp();

            // check for timestamp
            if (null != currentSample) {
                long expectedTimestamp = currentSample.timestamp - timeBase;
                // The latched frame should carry the timestamp passed to frameReleaser in
                // queueNextSample; a mismatch is only logged.
                if (TimeUnit.MICROSECONDS.toNanos(expectedTimestamp) != actualTimestamp) {
                    TixelLog.warnFormat("DecoderTextureQueue", "Node(%d, %s): timestamp mismatch: %dus vs %dns", nodeContext.getId(), nodeContext.getName(), expectedTimestamp, actualTimestamp);
                }
            }
        }
        catch (Throwable t) {
            nodeContext.reportError(t, 513);
        }

        // The next sample is handed over only after this latch, which keeps a single frame
        // outstanding in the SurfaceTexture.
        queueNextSample();

        return true;
    }

    @Override
    protected void onCommand(int what, int you, Object me) {
        switch (what) {
            default:
                // Every command is handled alike: if no sample is outstanding, the next queued one
                // is handed over.
                if (null == pendingSample) {
                    queueNextSample();
                }
                break;
        }
    }

    protected void onReset() {
    }

    private void notifyFrameAvailable() {
        frameAvailable = true;
        consumer.attachPort(this);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        TixelLog.verboseFormat("DecoderTextureQueue", "Node(%d, %s): onFrameAvailable", nodeContext.getId(), nodeContext.getName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notifyFrameAvailable();
            return;
        }

        Handler handler = glContext.getHandler();
        // Before Lollipop, the callback may arrive off the GL thread, so notifyFrameAvailable is
        // reposted to the GL handler unless the code is already running on it.
        if (ThreadUtils.isCurrentThread(handler)) {
            notifyFrameAvailable();
            return;
        }

        handler.post(this::notifyFrameAvailable);
    }

    public FrameSource getFrameSource(int index) {
        if (0 == index) {
            return this;
        }

        return null;
    }

    public Acceptor getAcceptor(int index) {
        if (0 == index) {
            return this;
        }

        return null;
    }
}
