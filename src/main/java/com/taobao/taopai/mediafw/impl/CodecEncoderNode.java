/*
 * Turns the encoder output buffers that the MediaCodecNode base hands to processOutputBuffer into
 * Sample objects, and passes them to the Acceptor connected on config port 0. Presentation times
 * are rebased so that the first data output gets 0. Each emitted buffer stays held until
 * downstream calls setTimestamp with the sample's index, which releases it. Codec-config buffers
 * and empty buffers are released at once. checkConnected refuses to run until the acceptor is set.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.taopai.media.CodecHolder;
import com.taobao.taopai.mediafw.Acceptor;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.TimestampPort;
import com.taobao.tixel.log.TixelLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class CodecEncoderNode
    extends MediaCodecNode
    implements TimestampPort
{
    /**
     * Set by setConfig(0). emitSample calls it without a null check, so checkConnected returns -1
     * while it is still null.
     */
    private Acceptor sourcePort;
    /**
     * Long.MAX_VALUE means no data output has been seen yet. The first output's pts is stored here
     * and subtracted from every later one.
     */
    private long ptsOffset = Long.MAX_VALUE;

    //====== construction ======//
    public CodecEncoderNode(@NonNull NodeContext nodeContext, @NonNull Looper looper, @NonNull CodecHolder holder, int flags) {
        super(nodeContext, looper, holder, false, flags);
    }

    //====== Node implementation ======//

    @Override
    public Port getInput(int id) {
        return getTimestampPort(id);
    }

    @Override
    public final void setConfig(int id, Capability port) {
        // Only id 0 exists. The cast throws ClassCastException if the capability is not an
        // Acceptor.
        switch (id) {
            case 0:
                sourcePort = (Acceptor) port;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    protected int checkConnected() {
        if (null == sourcePort) {
            TixelLog.infoFormat("MediaCodecEncoder", "Node(%d, %s): source port not connected",
                nodeContext.getId(), nodeContext.getName()
            );
            return -1;
        }

        return super.checkConnected();
    }

    //====== Input port ======//
    @Override
    public final void setTimestamp(int code, long ts) {
        // The code is the codec output index that emitSample put in Sample.index; ts is not used.
        TixelLog.verboseFormat("MediaCodecEncoder", "Node(%d, %s): releaseSample id=%d",
            nodeContext.getId(), nodeContext.getName(),
            code
        );
        releaseOutput(code);
    }

    //====== Output ======//
    @Override
    protected void processOutputBuffer(int id, MediaCodec.BufferInfo info) {
        // handle configuration data
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
            // Config buffers return before the rebase, so they never become the pts origin.
            skipCodecConfig(id, info);
            return;
        }

        // Example: outputs at 5000 and 38333 become 0 and 33333.
        if (Long.MAX_VALUE == ptsOffset) {
            ptsOffset = info.presentationTimeUs;
            info.presentationTimeUs = 0;
        }
        else {
            info.presentationTimeUs -= ptsOffset;
        }

        TixelLog.verboseFormat(
            "MediaCodecEncoder",
            "Node(%d, %s): output buffer size=%d pts=%d flag=%d",
            nodeContext.getId(), nodeContext.getName(),
            info.size, info.presentationTimeUs, info.flags
        );

        // frame data
        if (info.size > 0) {
            emitSample(id, info);
        }
        else {
            // An empty buffer produces no sample and is released here; a negative id skips the
            // release.
            if (id >= 0) {
                releaseOutput(id);
            }
        }

        // This is checked after emitSample, so an end-of-stream buffer that carries data is still
        // delivered first.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0) {
            nodeContext.setTag(0);
        }

        // acknowledge the progress
        nodeContext.setPlaybackRate(-1);
    }

    private void emitSample(int id, MediaCodec.BufferInfo info) {
        ByteBuffer buffer = getOutputBuffer(id);

        if (null == buffer) {
            return;
        }

        // The hook sees the buffer before limit and position are narrowed to [offset,
        // offset+size). Limit is set first so the new position never exceeds the limit.
        onOutputSample(buffer, info);

        ((Buffer) buffer).limit(info.offset + info.size);
        ((Buffer) buffer).position(info.offset);

        Sample<ByteBuffer> desc = new Sample<>();
        // The index lets downstream hand this buffer back through setTimestamp.
        desc.index = id;
        desc.value = buffer;
        desc.flags = info.flags;
        desc.timestamp = info.presentationTimeUs;
        desc.duration = info.presentationTimeUs;

        sourcePort.accept(desc);
    }

    private void skipCodecConfig(int id, MediaCodec.BufferInfo info) {
        ByteBuffer buffer = getOutputBuffer(id);
        if (null != buffer) {
            onCodecConfig(buffer, info);
        }

        // The buffer is released whether or not one was returned, so config buffers are never
        // held.
        releaseOutput(id);

        TixelLog.debugFormat(
            "MediaCodecEncoder",
            "Node(%d, %s): skipping codec config size=%d",
            nodeContext.getId(), nodeContext.getName(),
            info.size
        );
    }

    /**
     * Process codec config data
     */
    protected void onCodecConfig(ByteBuffer buffer, MediaCodec.BufferInfo info) {
    }

    /**
     * Process output sample data
     */
    protected void onOutputSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
    }

    //====== dispatch ======//
    public final TimestampPort getTimestampPort(int id) {
        // Port 0 is this node; any other id gives null, which getInput passes on.
        switch (id) {
            case 0:
                return this;
            default:
                return null;
        }
    }
}
