/*
 * Encodes images pulled from an input port into video packets with an x264 encoder, and hands each
 * packet downstream in one buffer from a fixed pool of direct buffers. An image notification
 * (attachPort) or the end signal (onOutputBuffer) leads to encodeImages on the handler.
 * encodeImages loops: take an idle buffer, pull an image, encode into the buffer, send the packet.
 * The consumer returns a buffer by calling setTimestamp with its index, which posts an event, and
 * onCommand then recycles it. onStart must run before any encoding, since it creates the packet
 * and the buffers.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.ff.FormatConverter;
import com.taobao.taopai.media.ff.Packet;
import com.taobao.taopai.media.ff.X264Encoder;
import com.taobao.taopai.mediafw.Acceptor;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.InputCapable;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.TimestampPort;
import com.taobao.taopai.mediafw.ValueSource;
import com.taobao.tixel.log.TixelLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.BitSet;

public class FFVideoEncoderNode extends HandlerNode implements TimestampPort, InputCapable {

	private Acceptor packetOutputPort;

	private ValueSource<Image> imageInputPort;

	private final X264Encoder encoder;

	/**
	 * Bit i set means buffers[i] is free to take an encoded packet; it stays cleared while that
	 * packet is held downstream.
	 */
	private final BitSet idleBuffers;

	private final ByteBuffer[] buffers;

	private MediaFormat inputFormat;

	private MediaFormat outputFormat;

	/**
	 * A single Packet is reused for every encode; before each call its data is pointed at the
	 * chosen pool buffer.
	 */
	private Packet packet;

	/**
	 * Bit 0x01 means input has ended, so once images run out the encoder's held-back frames are
	 * drained; bit 0x02 means that drain found nothing more.
	 */
	private int state2 = 0;

	@Override
	public Port getInput(int id) {
		return this.getTimestampPort(id);
	}

	public FFVideoEncoderNode(NodeContext nodeContext, Looper looper, X264Encoder encoder, int maxPendingBuffers) {
		super(nodeContext, looper);
		this.encoder = encoder;
		this.inputFormat = FormatConverter.toVideoFormat(encoder);
		this.outputFormat = FormatConverter.toCodecFormat(encoder);
		this.buffers = new ByteBuffer[maxPendingBuffers];
		this.idleBuffers = new BitSet(maxPendingBuffers);
	}

	public MediaFormat getInputFormat() {
		return inputFormat;
	}

	public MediaFormat getOutputFormat() {
		return outputFormat;
	}

	@Override
	public void setPort(int id, Port port) {
		if (0 != id) {
			throw new IndexOutOfBoundsException();
		}
		this.imageInputPort = (ValueSource<Image>) port;
	}

	@Override
	public void setConfig(int id, Capability cap) {
		if (0 != id) {
			throw new IndexOutOfBoundsException();
		}
		this.packetOutputPort = (Acceptor) cap;
	}

	@Override
	protected int onConfigure() throws Throwable {
		// Both ports must be connected; returning -1 fails configuration before the base class
		// runs.
		if (this.packetOutputPort == null) {
			TixelLog.infoFormat("FFVideoEncoder", "Node(%d, %s): source port not connected", this.nodeContext.getId(), this.nodeContext.getName());
			return -1;
		}
		if (this.imageInputPort == null) {
			TixelLog.infoFormat("FFVideoEncoder", "Node(%d, %s): sink port not connected", this.nodeContext.getId(), this.nodeContext.getName());
			return -1;
		}
		return super.onConfigure();
	}

	@Override
	protected void onStart() {
		this.packet = new Packet();
		for (int i = 0; i < buffers.length; ++i) {
			// Each pool buffer holds 1 MiB in native byte order, and each encoded packet is
			// written into one such buffer.
			buffers[i] = ByteBuffer.allocateDirect(1024 * 1024);
			buffers[i].order(ByteOrder.nativeOrder());
			this.idleBuffers.set(i);
		}
	}

	@Override
	public void close() {
		encoder.close();
	}

	@Override
	protected void onAsyncInput(int portIndex) throws Throwable {
		TixelLog.verboseFormat("FFVideoEncoder", "Node(%d, %s) sink port progress %d", this.nodeContext.getId(), this.nodeContext.getName(), portIndex);
		this.encodeImages();
	}

	@Override
	protected void onCommand(int id, int arg, Object obj) throws Throwable {
		// Every command is treated as a buffer return, with id being the pool index passed to
		// setTimestamp.
		this.recycleBuffer(id);
	}

	/**
	 * Hands out the lowest free index, or -1 when every buffer is held downstream; e.g. idle bits
	 * {1,3} return 1 and leave {3}.
	 */
	private int takeIdleBuffer() {
		if (this.idleBuffers.isEmpty()) {
			return -1;
		}
		final int id = this.idleBuffers.nextSetBit(0);
		this.idleBuffers.clear(id);
		return id;
	}

	private void recycleBuffer(int id) {
		// Emptiness is checked before setting the bit, so a restart is posted only when the pool
		// goes from no free buffer to one; without it, encoding would stay stalled after the pool
		// ran dry.
		final boolean empty = this.idleBuffers.isEmpty();
		this.idleBuffers.set(id);
		if (empty) {
			// buffers were exhausted, resume encoding
			postInputCommand(0);
		}
	}

	private void sendPacket(Packet packet, int id, ByteBuffer buffer) {
		Sample<ByteBuffer> sample = new Sample<>();
		sample.index = id;
		sample.timestamp = packet.getPts();
		sample.duration = packet.getDts();
		sample.value = buffer;
		// Bit 1 of the packet flags marks a key frame and is mapped to MediaCodec's key-frame
		// flag.
		if (0 < (packet.getFlags() & 1)) {
			sample.flags |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
		}

		// The sample buffer is exposed from 0 to the packet size, so the consumer sees only the
		// encoded bytes.
		final int size = packet.getSize();

		((Buffer) sample.value).position(0);
		((Buffer) sample.value).limit(size);

		TixelLog.verboseFormat("FFVideoEncoder", "Node(%d, %s): encode video: sample size=%d pts=%d",
			this.nodeContext.getId(), this.nodeContext.getName(),
			size, sample.timestamp);

		packetOutputPort.accept(sample);
	}

	private void encodeImages() throws Throwable {
		// Records whether any image was pulled in this call; it decides both re-posting and
		// whether held-back frames are drained.
		boolean ranOnce = false;

		for (;;) {
			final int id = takeIdleBuffer();

			if (id < 0) {
				TixelLog.debugFormat("FFVideoEncoder", "Node(%d, %s): no idle output buffer", this.nodeContext.getId(), this.nodeContext.getName());
				break;
			}

			TixelLog.debugFormat("FFVideoEncoder", "Node(%d, %s): acquiring input image", this.nodeContext.getId(), this.nodeContext.getName());

			Image image = imageInputPort.getValue();

			// With no image the taken buffer goes back to the pool. If images were encoded in this
			// call, another pass is posted; otherwise the queue counts as drained.
			if (null == image) {
				recycleBuffer(id);

				if (ranOnce) {
					postInputCommand(0);
				}
				else {
					TixelLog.debugFormat("FFVideoEncoder", "Node(%d, %s): drained image queue", this.nodeContext.getId(), this.nodeContext.getName());
				}
				break;
			}
			else {

				ranOnce = true;

				final ByteBuffer buffer = buffers[id];
				packet.setData(buffer);

				final int rv;
				try {
					rv = encoder.encodeImage(image, packet);
				}
				finally {
					// The image is closed even if encoding throws.
					image.close();
				}

				// A positive result means a packet was written into the buffer; zero or less means
				// the encoder held the frame back, so the buffer returns to the pool.
				if (0 < rv) {
					sendPacket(packet, id, buffer);
				}
				else {
					TixelLog.debugFormat("FFVideoEncoder", "Node(%d, %s): frame is delayed", this.nodeContext.getId(), this.nodeContext.getName());
					// encoder delayed
					recycleBuffer(id);
				}
			}
		}

		// Held-back frames are drained only after input has ended (bit 0x01) and only when this
		// call found no image.
		if (!ranOnce && 0 < (0x01 & state2)) {
			encodeDelayed();
		}
	}

	/**
	 * Calls encodeVideo without an image to get the frames the encoder still holds, sending each
	 * one, until it yields nothing or buffers run out. If buffers run out, a later buffer return
	 * posts a new pass, which comes back here.
	 */
	private void encodeDelayed() {
		TixelLog.debugFormat("FFVideoEncoder", "Node(%d, %s): encode delayed +", this.nodeContext.getId(), this.nodeContext.getName());

		for (;;) {
			final int id = takeIdleBuffer();

			if (id < 0) {
				break;
			}

			final ByteBuffer buffer = buffers[id];
			packet.setData(buffer);

			int rv = encoder.encodeVideo(packet);

			// Nothing is left to drain: bit 0x02 is set and the node tag becomes 0.
			if (rv <= 0) {
				recycleBuffer(id);

				state2 |= 0x02;

				this.nodeContext.setTag(0);
				break;
			}
			else {
				sendPacket(packet, id, buffer);
			}
		}
		TixelLog.debugFormat("FFVideoEncoder", "Node(%d, %s): encode delayed -", this.nodeContext.getId(), this.nodeContext.getName());
	}

	@Override
	protected void onOutputBuffer(int id) {
		// Marks input as ended, so passes that find no image will drain the encoder.
		this.state2 |= 0x01;
		try {
			this.encodeImages();
		}
		catch (Throwable ex) {
			// Errors are reported to the node context with code 1537 instead of being thrown out
			// of the handler.
			nodeContext.reportError(ex, 1537);
		}
	}

	@Override
	public void setTimestamp(int id, long when) {
		TixelLog.verboseFormat("FFVideoEncoder", "Node(%d, %s): release output buffer %d", this.nodeContext.getId(), this.nodeContext.getName(), id);
		// The consumer is done with buffer id; its return is posted to the handler rather than
		// recycled on the calling thread.
		this.postEventWithArg(id);
	}

	@Override
	public void attachPort(Port anchor) {
		TixelLog.verboseFormat("FFVideoEncoder", "Node(%d, %s): onImageAvailable", this.nodeContext.getId(), this.nodeContext.getName());
		// Images are available, so an encoding pass is posted.
		this.postInputCommand(0);
	}

	@Override
	public Capability getConfig(int id) {
		return 0 == id ? this : null;
	}

	public TimestampPort getTimestampPort(int id) {
		return 0 == id ? this : null;
	}
}
