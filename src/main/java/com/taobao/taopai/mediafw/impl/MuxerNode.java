/*
 * Writes the encoded samples of several input tracks into one muxer created from a media source
 * spec. Tracks are declared with addTrack, and each gets its source port through setPort. The
 * onStop hook registers every track format with the muxer, posts an output command for each track,
 * then starts the muxer. onAsyncOutput pulls samples in one of two ways: it drains every open
 * track as far as its source allows, or it pulls one sample at a time from the open track with the
 * lowest recorded timestamp, interleaving tracks. When every track is marked eos, node-level EOS
 * goes to the host through setTag(-1). Samples on the selected track also report progress in
 * seconds.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.taopai.media.MediaMuxer;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.InputCapable;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.Sample;
import com.taobao.taopai.mediafw.SampleOutput;
import com.taobao.taopai.mediafw.SampleWriter;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.TrackListener;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.tixel.android.media.MediaSourceSpec;
import com.taobao.tixel.android.media.MediaSources;
import com.taobao.tixel.log.TixelLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MuxerNode extends HandlerNode {
    private final MediaMuxer muxer;
    private TrackListener tracker;
    /**
     * Muxer track id whose samples drive progress reports; stays -1 until sendCommand sets it.
     */
    private int selectedTrack = -1;
    /**
     * true makes onAsyncOutput drain every track fully; false interleaves tracks by timestamp.
     */
    private boolean drainAll;
    /**
     * List position is both the input port index and the value addTrack returns; the muxer's own
     * track id is stored separately in each Track2.
     */
    private final ArrayList<Track2> tracks = new ArrayList<>();

    public MuxerNode(
            @NonNull NodeContext nodeContext,
            @NonNull Looper looper,
            @NonNull String mediaSource
    ) throws IOException {
        this(nodeContext, looper, mediaSource, TrackerConstants.TRACKER, 0);
    }

    public MuxerNode(
            @NonNull NodeContext nodeContext,
            @NonNull Looper looper,
            @NonNull String mediaSource,
            @NonNull ErrorReporter errorReporter,
            int flags
    ) throws IOException {
        this(nodeContext, looper, new MediaSourceSpec(mediaSource), errorReporter, flags);
    }

    public MuxerNode(NodeContext nodeContext, Looper looper, MediaSourceSpec spec) throws IOException {
        this(nodeContext, looper, spec, TrackerConstants.TRACKER, 0);
    }

    public MuxerNode(
            NodeContext nodeContext,
            Looper looper,
            MediaSourceSpec spec,
            ErrorReporter errorReporter,
            int flags
    ) throws IOException {
        super(nodeContext, looper);
        this.muxer = MediaSources.createMuxer(spec, errorReporter, flags);
    }

    public void setTracker(TrackListener trackListener) {
        this.tracker = trackListener;
    }

    public void setDrainAll(boolean drainAll) {
        this.drainAll = drainAll;
    }

    public void sendCommand(int arg0) {
        this.selectedTrack = arg0;
    }

    @Override
    public Capability getConfig(int index) {
        return this.setIdleState(index);
    }

    public InputCapable setIdleState(int index) {
        // Uses plain ArrayList lookup, so the index must come from an earlier addTrack or it
        // throws IndexOutOfBoundsException.
        return tracks.get(index);
    }

    @Override
    public void setPort(int inputIndex, Port port) {
        // The port is cast unchecked to a sample output; the track at inputIndex must already
        // exist.
        this.tracks.get(inputIndex).source = (SampleOutput<Sample<ByteBuffer>>)port;
    }

    public int addTrack(MediaFormat format) {
        // The index is the size before adding, so the first track gets 0 and the second 1.
        int trackIndex = this.tracks.size();
        Track2 track = this.new Track2();
        track.format = format;
        this.tracks.add(track);
        return trackIndex;
    }

    @Override
    protected void onStop() throws Throwable {
        if (this.tracker != null) {
            this.tracker.onFinish3();
        }
        // register every track
        for (Track2 track : this.tracks) {
            // add track to muxer
            int trackId = this.muxer.addTrack(track.format);
            String mime = track.format.getString(MediaFormat.KEY_MIME);
            // Kept on the track because writeSampleData and attachPort use the muxer id, not the
            // list index.
            track.trackId = trackId;
            TixelLog.infoFormat("DefaultMediaMuxer", "Node(%d, %s), addTrack: %d mime=%s", this.nodeContext.getId(), this.nodeContext.getName(), trackId, mime);
            // Posts an output command per track before the muxer starts; the muxer is started only
            // after every track has been added.
            track.drain();
        }
        // start muxer
        this.muxer.start();
    }

    @Override
    protected void onRelease() throws Throwable {
        // The muxer is stopped before the tracker's release callback runs.
        this.muxer.stop();
        if (this.tracker != null) {
            this.tracker.onRelease();
        }
    }

    @Override
    public void close() throws IOException {
        this.muxer.close();
    }

    @Override
    protected void onOutputBuffer(int index) {
        // Out-of-range indices mark no track but still post the output command.
        if (0 <= index && index < this.tracks.size()) {
            this.tracks.get(index).eos = true;
        }
        postOutputCommand(index);
    }

    /**
     * Returns true and signals EOS only when every track has ended; with no tracks at all it
     * signals at once. Otherwise it returns false and sends nothing.
     */
    private boolean enterIdle() {
        for (Track2 track : this.tracks) {
            if (!track.eos) {
                return false;
            }
        }
        // -1 matches no output link in NodeHost.onEos, so this becomes a node-level EOS sent to
        // the pipeline at most once.
        this.nodeContext.setTag(-1);
        return true;
    }

    private int writeSampleData(Track2 track, Sample<ByteBuffer> sample) {
        if (tracker != null) {
            // The tracker hears the format on every sample, not just the first.
            tracker.onFormatChanged(track.format);
        }
        // write sample data
        int trackId = track.trackId;
        ByteBuffer originBuffer = sample.value;
        int offset = originBuffer.position();
        int size = originBuffer.remaining();
        int flags = sample.flags;
        long pts = sample.timestamp;
        // The value passed to the muxer as decode time is the sample's duration field, and the
        // same value becomes lastPts, which doStart uses to order tracks.
        long dts = sample.duration;
        track.lastPts = dts;
        TixelLog.verboseFormat("DefaultMediaMuxer", "Node(%d, %s): writeSampleData+ %d pts=%d dts=%d size=%d", this.nodeContext.getId(), this.nodeContext.getName(), trackId, pts, dts, size);
        try {
            muxer.writeSampleData(trackId, originBuffer, offset, size, pts, dts, flags);
        } catch (Throwable e) {
            TixelLog.errorFormatWithThrowable("DefaultMediaMuxer", e, "Node(%d, %s): failed to write sample", this.nodeContext.getId(), this.nodeContext.getName());
            this.nodeContext.reportError(e, 1025);
        }

        TixelLog.verboseFormat("DefaultMediaMuxer", "Node(%d, %s): writeSampleData-", this.nodeContext.getId(), this.nodeContext.getName());

        if (selectedTrack == trackId) {
            // For example, a value of 2500000 divided by 1000000 gives 2.5, which NodeHost posts
            // to the pipeline as a progress message.
            final float seconds = dts / 1000000f;
            this.nodeContext.setPlaybackRate(seconds);
        }

        return 0;
    }

    @Override
    protected void onAsyncOutput(int index) throws Throwable {
        if (drainAll) {
            this.enterLoaded();
        } else {
            this.doPrepare();
        }
    }

    private void enterLoaded() {
        int samples = 0;
        for (Track2 track : this.tracks) {
            if (!track.eos) {
                SampleOutput<Sample<ByteBuffer>> output = track.source;
                // Keeps pulling from one track until its source returns a negative code; samples
                // counts successful writes across all tracks.
                while (0 <= output.write(track)) {
                    ++samples;
                }
            }
        }
        // EOS is checked only when a whole pass wrote nothing; enterIdle still returns false if
        // any track is open.
        if (samples == 0) {
            this.enterIdle();
        }
    }

    private void doPrepare() {
        // Writes one sample at a time, each time from the open track with the lowest lastPts. It
        // stops when the chosen source returns a negative code or no open track remains. For
        // example, audio at 40000 and video at 33000 pulls video next.
        for (;;) {
            Track2 track = this.doStart();
            if (track == null) {
                this.enterIdle();
                break;
            }
            if (track.source.write(track) < 0) {
                break;
            }
        }
    }

    private Track2 doStart() {
        // Starting at Long.MAX_VALUE with a strict comparison means ties keep the earlier track.
        // Tracks still at Long.MIN_VALUE, with nothing written yet, win first.
        long firstPTS = Long.MAX_VALUE;
        Track2 firstTrack = null;
        for (Track2 track : this.tracks) {
            if (!track.eos && track.lastPts < firstPTS) {
                firstPTS = track.lastPts;
                firstTrack = track;
            }
        }
        return firstTrack;
    }

    /**
     * Per-input state. It is returned as the input capability for its port and passed to the
     * source as the writer that receives its samples.
     */
    private class Track2 implements InputCapable, SampleWriter<Sample<ByteBuffer>> {
        boolean eos;
        SampleOutput<Sample<ByteBuffer>> source;
        /**
         * Long.MIN_VALUE makes a track with no samples written the first choice in doStart.
         */
        long lastPts = Long.MIN_VALUE;
        MediaFormat format;
        int trackId;

        public void drain() {
            // attachPort ignores its argument and only posts an output command with the muxer
            // track id.
            this.attachPort(this.source);
        }

        @Override
        public void attachPort(Port out) {
            postOutputCommand(trackId);
        }

        @Override
        public int writeSample(Sample<ByteBuffer> sample) {
            return writeSampleData(this, sample);
        }
    }
}
