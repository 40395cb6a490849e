/*
 * Wraps an android.media.MediaPlayer and drives it toward a target made of two bits, realize and
 * playing, which a negative priority masks off. Each setter checks the Handler's thread, updates
 * the target, and calls doTransition. doTransition repeats doTransitionStep, which issues
 * setDataSource, prepareAsync, start, pause, stop or reset, until the state stops changing. It
 * then records the final state and posts one state-change message. The MediaPlayer callbacks for
 * prepared, completion and seek-complete feed back into the same loop or dispatch progress. The
 * Handler serializes state changes, progress polling while started, faked seek completions and
 * completion dispatch. Seeks requested before the player is seekable are stored and replayed
 * later, and an optional TimedStream can map seek times and redirect playback on progress and
 * completion.
 */
package com.taobao.tixel.android.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.view.Surface;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.mediafw.impl.TimedStream;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.logging.Log;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * wraps android.media.MediaPlayer and drives it towards the requested target state
 */
public final
class DefaultMediaPlayer extends SimpleMediaPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        Handler.Callback
{
    private static final String LOG_TAG = "DefaultMediaPlayer";

    // Idle
    private static final int STATE_IDLE = 0;
    // data source set, awaiting prepare
    private static final int STATE_INITIALIZED = 1;
    // prepareAsync() called, awaiting onPrepared
    private static final int STATE_PREPARED = 2;
    // media player is prepared
    // the metadata of the media is available
    private static final int STATE_READY = 3;
    // player is currently rendering, belong to playing state
    private static final int STATE_STARTED = 5;
    // paused state is not the same as stopped state
    private static final int STATE_PAUSED = 4;
    // player is stopped
    private static final int STATE_STOPPED = 6;
    // player stopped at end of media
    private static final int STATE_COMPLETED = 7;
    // player is released now, no further operation should be performed
    private static final int STATE_RELEASED = 8;
    // player is in error state
    private static final int STATE_ERROR = 9;

    // Bits defining target state
    // realize: data source set and prepared
    private static final int REALIZE_BIT = 1;
    // play: when REALIZE_BIT is set, playing the media
    private static final int PLAYING_BIT = 2;

    /**
     * Every listener on this player points back to this object, and close() releases it.
     */
    private final MediaPlayer mMediaPlayer;

    /**
     * The last surface given to setSurface, kept so that doPrepare and onPrepared can apply it
     * later.
     */
    @Nullable
    private Surface mSurface;
    /**
     * Set when a surface arrives while prepareAsync is pending, so onPrepared applies it before
     * moving to READY.
     */
    private boolean mSurfaceChanged;

    private int state = STATE_IDLE;
    private boolean videoMode;

    /**
     * Bound to the looper of the constructing thread, so threadGuard accepts only that thread;
     * null after close(), which is what isClosed() tests.
     */
    private Handler mHandler;
    /**
     * When true, completion in the started state restarts playback instead of ending in
     * STATE_COMPLETED.
     */
    private boolean mLoop;

    /**
     * Integer.MIN_VALUE means no seek is waiting; only the latest deferred request is kept and is
     * replayed once a transition step reaches a seekable state.
     */
    private int pendingSeekPosition = Integer.MIN_VALUE;
    private int mPendingSeekMode;
    /**
     * Clamped target of the last seek performed by performSeek; while it is still
     * Integer.MIN_VALUE, onSeekComplete ignores events.
     */
    private int seekPosition = Integer.MIN_VALUE;
    /**
     * Last position reported by doProgress, used to skip repeated reports of the same position.
     */
    private int lastProgress = Integer.MIN_VALUE;

    /**
     * A negative value makes hasTargetStateAttrib report no bits, so transitions head toward
     * stopped and idle whatever bits are set.
     */
    private int priorityLevel = 0;
    /**
     * OR of REALIZE_BIT and PLAYING_BIT; for example, 3 means prepared and playing.
     */
    private int targetStateAttribBits;

    /**
     * Created lazily by doUpdatePlaybackParams from playbackRate, then reused.
     */
    private PlaybackParams playbackParams;
    private DefaultDataLocator dataSource;
    private float playbackRate = 1.0f;
    private float volume = 1.0f;
    private boolean mute = false;
    private TimedStream timeEditor;

    /**
     * Must run on a thread with a Looper, because Handler(this) binds to the current thread's
     * looper.
     */
    DefaultMediaPlayer(MediaPlayer mediaPlayer) {
        mHandler = new Handler(this);

        mMediaPlayer = mediaPlayer;
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    public DefaultMediaPlayer() {
        this(new MediaPlayer());
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public void setPriority(int priority) {
        // A priority change can hide or reveal the target bits, so the transition is run again.
        threadGuard();
        priorityLevel = priority;
        doTransition();
    }

    private boolean isClosed() {
        return null == mHandler;
    }

    /**
     * The surface is always stored, but it is pushed to MediaPlayer only where it can take effect
     * now. In IDLE and INITIALIZED, doPrepare applies it. In PREPARED it waits for onPrepared. In
     * STOPPED it is applied on the next prepare. Other states apply it at once.
     */
    @Override
    public void setSurface(Surface surface) {
        threadGuard();
        mSurface = surface;
        if (isClosed()) {
            return;
        }
        switch (state) {
        case STATE_IDLE:
        case STATE_INITIALIZED:
            // Do nothing
            break;
        case STATE_PREPARED:
            mSurfaceChanged = true;
            break;
        case STATE_STOPPED:
            break;
        default:
            doSetSurface(surface);
            break;
        }
        // A new surface can unblock doCheckPrepare in video mode, letting an INITIALIZED player go
        // on to prepare.
        doTransition();
    }

    @Override
    public void setSource(@Nullable String src, @Nullable Context context, @Nullable Uri uri) {
        DefaultDataLocator source;
        // With no path and without both a context and a URI, the source becomes null, and
        // doSetDataSource then keeps the player in IDLE.
        if (src == null && (context == null || uri == null)) {
            source = null;
        }
        else {
            source = new DefaultDataLocator(src, context, uri);
        }
        setSourceInternal(source);
    }

    private void setSourceInternal(DefaultDataLocator source) {
        threadGuard();
        if (isClosed()) {
            return;
        }
        dataSource = source;

        // The reset returns MediaPlayer to its idle state whatever the current state is. The
        // transition restarts from STATE_IDLE, so with the realize bit set it loads the new source
        // and prepares again.
        doReset();
        doTransition(STATE_IDLE);
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public boolean isReady() {
        // True in READY, PAUSED, STARTED, STOPPED and COMPLETED.
        return hasMetadataInState(state);
    }

    @Override
    public boolean isEnded() {
        return state == STATE_COMPLETED;
    }

    @Override
    public boolean isMuted() {
        return mute;
    }

    @Override
    public void setMuted(boolean muted) {
        threadGuard();
        mute = muted;
        // Volume is applied at once unless closed, and doStart applies it again each time.
        if (!isClosed()) {
            guardedUpdateVolume();
        }
    }

    @Override
    public void setTargetRealized(boolean realized) {
        threadGuard();
        if (realized) {
            targetStateAttribBits |= REALIZE_BIT;
        }
        else {
            targetStateAttribBits &= ~REALIZE_BIT;
        }
        doTransition();
    }

    @Override
    public boolean isTargetPlaying() {
        return hasTargetStateAttrib(PLAYING_BIT);
    }

    @Override
    public void setTargetPlaying(boolean playing) {
        threadGuard();

        if (playing) {
            targetStateAttribBits |= PLAYING_BIT;
        }
        else {
            targetStateAttribBits &= ~PLAYING_BIT;
        }

        doTransition();
    }

    @Override
    public boolean seekTo(int position) {
        // On devices older than Android O, doSeek ignores the mode.
        return seekTo(position, MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    @Override
    public boolean seekTo(int position, int mode) {
        // Unlike the setters, no thread check is done here. Returns false when closed or when the
        // seek is deferred until the player becomes seekable.
        if (isClosed()) {
            Log.e(LOG_TAG, "seekTo called on a dead player");
            return false;
        }
        final TimedStream timeEditor = this.timeEditor;
        if (timeEditor != null) {
            // `position` is in milliseconds
            final long pos = timeEditor.toPresentationTime(1000L * position);
            position = (int)(pos / 1000L);
        }
        return performSeek(position, mode);
    }

    private boolean performSeek(int position) {
        return performSeek(position, MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    private boolean performSeek(int position, int seekMode) {
        // A seek requested before the player is seekable replaces any earlier pending one and is
        // replayed by doTransitionStep.
        if (!isSeekableInState(state)) {
            this.pendingSeekPosition = position;
            this.mPendingSeekMode = seekMode;
            return false;
        }

        // there may be a pending fake seek, cancel it
        mHandler.removeMessages(MSG_FAKE_SEEK_COMPLETED);

        // With a duration of 10000 ms, a request for 12000 becomes 10000 and one for -5 becomes 0.
        seekPosition = MathUtils.clamp(position, 0, getDuration());

        // seeking to the current position is not performed,
        // a seek-complete event is faked instead
        if (seekPosition == getCurrentPosition()) {
            // A fake completion is posted so callers still get a seek-complete callback when
            // MediaPlayer would not seek.
            mHandler.obtainMessage(MSG_FAKE_SEEK_COMPLETED).sendToTarget();
        }
        else{
            doSeek(seekPosition, seekMode);
        }
        return true;
    }

    @Override
    public int getDuration() {
        if (isClosed()) {
            return 0;
        }
        int duration;
        // Before the player is ready, the duration is read from the source's metadata, or is 0
        // without a source.
        if (hasMetadataInState(state)) {
            duration = mMediaPlayer.getDuration();
        }
        else {
            Log.e(LOG_TAG, "accessing duration when the player is not ready");
            duration = dataSource != null ? (int)MediaMetadataSupport.getDurationMillis(dataSource, 0) : 0;
        }
        // A negative duration, such as one MediaPlayer reports for unknown length, is reported as
        // 0.
        if (duration < 0) {
            return 0;
        }
        // 36,000,000 ms is ten hours; a larger value is only logged and still returned.
        if (duration > 36000000) {
            Log.fe(LOG_TAG, "duration is too large %d", duration);
        }
        return duration;
    }

    @Override
    public void close() {
        // The state is set while the handler still exists, because doSetState posts through it.
        // Clearing the handler afterwards makes isClosed true, so later setters become no-ops.
        doSetState(STATE_RELEASED);

        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // The surface is released only if it is still valid.
        if (null != mSurface && mSurface.isValid()) {
            mSurface.release();
            mSurface = null;
        }

        Log.fd(LOG_TAG, "%x: release()", identity());
        mMediaPlayer.release();
    }

    public int getCurrentPosition() {
        if (isClosed()) {
            return 0;
        }
        // After completion, the full duration is reported rather than asking MediaPlayer.
        if (state == STATE_COMPLETED) {
            return getDuration();
        }
        try {
            return mMediaPlayer.getCurrentPosition();
        }
        catch (Exception e) {
            // Any failure reading the position is logged and reported as 0.
            Log.e(LOG_TAG, "", e);
            return 0;
        }
    }

    private void threadGuard() {
        // After close() no thread check is made, so late calls from any thread fall through to
        // their own closed checks.
        if (isClosed()) {
            return;
        }
        if (!ThreadCompat.isCurrentThread(mHandler)) {
            throw new CalledFromWrongThreadException();
        }
    }

    /**
     * STOPPED still has metadata but is not seekable; that is the only difference from
     * isSeekableInState.
     */
    static final boolean hasMetadataInState(int state) {
        switch (state) {
        default:
            return false;
        case STATE_READY:
        case STATE_PAUSED:
        case STATE_STARTED:
        case STATE_STOPPED:
        case STATE_COMPLETED:
            return true;
        }
    }

    static final boolean isSeekableInState(int state) {
        switch (state) {
        default:
            return false;
        case STATE_READY:
        case STATE_PAUSED:
        case STATE_STARTED:
        case STATE_COMPLETED:
            return true;
        }
    }

    // Handler.Callback

    private static final int MSG_PROGRESS = 0;
    private static final int MSG_STATE_CHANGED = 1;
    private static final int MSG_FAKE_SEEK_COMPLETED = 2;
    private static final int MSG_COMPLETED = 3;

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run too, and the plain Handler used
        // here leaves that empty.
        switch (msg.what) {
        case MSG_PROGRESS:
            doProgress();
            break;
        case MSG_STATE_CHANGED: {
            // arg1 carries the new state and arg2 the old one, as posted by doSetState.
            dispatchStateChanged(msg.arg1, msg.arg2);
            break;
        }
        case MSG_FAKE_SEEK_COMPLETED:
            onFakeSeekComplete();
            break;
        case MSG_COMPLETED:
            if (!isClosed()) {
                dispatchCompletion();
            }
            break;
        }
        return false;
    }

    // OnPreparedListener

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.fd(LOG_TAG, "%x: onPrepared state=%d", identity(), state);
        // The state may have moved on since prepareAsync, for example after a reset by setSource
        // or a stop.
        if (STATE_PREPARED != state) {
            // a prepared event can arrive after the player has left the preparing state
            Log.w(LOG_TAG, "unexpected prepared event");
            return;
        }

        // Applies a surface that arrived during preparation, before the transition that may start
        // rendering.
        if (mSurfaceChanged) {
            mSurfaceChanged = false;
            doSetSurface(mSurface);
        }

        // Resuming from READY lets the same loop start playback at once when the playing bit is
        // set.
        doTransition(STATE_READY);
    }

    // OnBufferingUpdateListener

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    // OnCompletionListener

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.fd(LOG_TAG, "%x: onCompletion state=%d", identity(), state);
        // Only STARTED and PAUSED are handled; completion in any other state is only logged.
        switch (state) {
        case STATE_STARTED:
            onCompletionInStartedState();
            break;
        case STATE_PAUSED:
            onCompletionInPausedState();
            break;
        default:
            Log.e(LOG_TAG, "onCompletion unexpected");
            break;
        }
    }

    /**
     * A time edit may seek away from the end before completion is dispatched and the state becomes
     * COMPLETED.
     */
    private void onCompletionInPausedState() {
        performTimeEditOnCompletion();

        postDispatchCompletion();

        doTransition(STATE_COMPLETED);
    }

    private void onCompletionInStartedState() {
        // The field is set directly, with no state-change message, so the end position can be
        // reported and performTimeEditOnCompletion sees a seekable state.
        state = STATE_PAUSED;
        dispatchProgress(getDuration());

        performTimeEditOnCompletion();

        // This local shadows the field and holds the state the final transition starts from.
        int state;
        if (mLoop) {
            state = doStart() ? STATE_STARTED : STATE_ERROR;
        }
        else {
            state = this.state;
            // The field is read again after the calls above. Only if it is still PAUSED is the
            // playing bit cleared, so later transitions do not restart playback. The posted change
            // then shows PAUSED as the old state.
            if (state == STATE_PAUSED) {
                targetStateAttribBits &= ~PLAYING_BIT;
                state = STATE_COMPLETED;
            }
        }

        // Posted before doTransition, so the completion message is queued ahead of the
        // state-change message.
        postDispatchCompletion();

        doTransition(state);
    }

    // SeekCompleteListener

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.fd(LOG_TAG, "%x: onSeekComplete state=%d position=%d vs %d", identity(),
                state, seekPosition, getCurrentPosition());

        // Events are dropped when the player is not seekable or performSeek has never run.
        if (!isSeekableInState(state) || Integer.MIN_VALUE == seekPosition) {
            Log.w(LOG_TAG, "seek complete ignored");
            return;
        }

        switch (state) {
        case STATE_PAUSED:
            // in paused state will not update position
            // we need to update in here
        case STATE_READY:
            dispatchProgress(seekPosition);
            break;
        case STATE_STARTED:
            // position updates come from doProgress()
            break;
        case STATE_COMPLETED:
            // seeking will implicitly transit to paused state
            state = STATE_PAUSED;
            dispatchProgress(seekPosition);
            break;
        }

        dispatchSeekComplete();
    }

    // ErrorListener

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.fe(LOG_TAG, "%x: onError: %d %d", identity(), what, extra);
        dispatchError(what, extra);
        // Per the MediaPlayer contract, returning true marks the error as handled so the
        // completion listener is not called. The state is left unchanged.
        return true;
    }

    // OnInfoListener

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    // handles the seek-complete event faked when seeking to the current position
    private void onFakeSeekComplete() {
        // The state may have changed between posting the fake event and handling it.
        if (!isSeekableInState(state)) {
            Log.fw(LOG_TAG, "onFakeSeekComplete ignored in non seekable state: %d", state);
            return;
        }
        int position = getCurrentPosition();
        // Progress is reported at the player's current position, then seek completion follows.
        dispatchProgress(position);
        dispatchSeekComplete();
    }

    /**
     * Re-evaluates the current state against the target, after a setter changed the target or a
     * surface arrived.
     */
    private void doTransition() {
        doTransition(state);
    }

    private void doTransition(int nextState) {
        // Steps run until one returns its input state. For example, from IDLE with realize and
        // playing set, the path is IDLE, INITIALIZED, then PREPARED, where it stops until
        // onPrepared resumes from READY and reaches STARTED. Only the final state is recorded, so
        // listeners see one change per call.
        for (;;) {
            final int prev = nextState;
            nextState = doTransitionStep(prev);
            if (nextState == prev) {
                break;
            }
            Log.fd(LOG_TAG, "doTransition %d -> %d", prev, nextState);
        }

        if (state != nextState) {
            doSetState(nextState);
        }
    }

    /**
     * Works on the state passed in rather than the field, because the field is updated only once
     * the loop settles.
     */
    private int doTransitionStep(final int state) {
        if (isClosed()) {
            Log.e(LOG_TAG, "attempting to operate on a dead MediaPlayer", new Exception());
            return state;
        }

        // A deferred seek is issued as soon as a step starts from a seekable state, then cleared.
        if (Integer.MIN_VALUE != pendingSeekPosition && isSeekableInState(state)) {
            doSeek(pendingSeekPosition, mPendingSeekMode);
            pendingSeekPosition = Integer.MIN_VALUE;
        }

        int nextState = state;
        switch (state) {
        case STATE_IDLE:
            if (hasTargetStateAttrib(REALIZE_BIT) && doSetDataSource()) {
                nextState = STATE_INITIALIZED;
            }
            break;
        case STATE_INITIALIZED:
            if (hasTargetStateAttrib(REALIZE_BIT)) {
                // Without a required surface, the player waits in INITIALIZED until setSurface
                // triggers another transition.
                if (doCheckPrepare()) {
                    if (doPrepare()) {
                        nextState = STATE_PREPARED;
                    }
                    else {
                        // reset turns back to IDLE state,
                        // and we immediately set the data source again.
                        doReset();
                        // The state stays INITIALIZED, so the loop ends here rather than retrying
                        // at once.
                        doSetDataSource();
                    }
                }
            }
            break;
        case STATE_PREPARED:
            break;
        case STATE_READY:
        case STATE_PAUSED:
        case STATE_COMPLETED:
            // Realize with play starts playback, and realize alone leaves the state as it is.
            // Without realize the player stops; if stopping fails, the state is kept. A failed
            // start goes to ERROR, which no step leaves; only setSource restarts from IDLE.
            if (hasTargetStateAttrib(REALIZE_BIT)) {
                if (hasTargetStateAttrib(PLAYING_BIT)) {
                    if (doStart()) {
                        nextState = STATE_STARTED;
                    }
                    else {
                        nextState = STATE_ERROR;
                    }
                }
            }
            else if (doStop()) {
                nextState = STATE_STOPPED;
            }
            break;
        case STATE_STARTED:
            if (hasTargetStateAttrib(REALIZE_BIT)) {
                if (!hasTargetStateAttrib(PLAYING_BIT)) {
                    if (doPause()) {
                        nextState = STATE_PAUSED;
                    }
                    else {
                        nextState = STATE_ERROR;
                    }
                }
            }
            else if (doStop()) {
                nextState = STATE_STOPPED;
            }
            break;
        case STATE_STOPPED:
            // If preparing again fails, for example for lack of a surface, the player resets to
            // IDLE. The next step then loads the source again and waits in INITIALIZED.
            if (hasTargetStateAttrib(REALIZE_BIT) && doPrepare()) {
                nextState = STATE_PREPARED;
            }
            else {
                doReset();
                nextState = STATE_IDLE;
            }
            break;
        default:
            break;
        }

        return nextState;
    }

    private boolean hasTargetStateAttrib(int attrib) {
        // Any negative priority hides every bit. Otherwise, with bits 3, a query for PLAYING_BIT
        // (2) gives 3 & 2 == 2, which is true.
        if (priorityLevel < 0) {
            return false;
        }
        return attrib == (targetStateAttribBits & attrib);
    }

    private boolean doSetDataSource() {
        if (dataSource == null) {
            return false;
        }
        try {
            Log.fd(LOG_TAG, "%x: setSource()", identity());
            // Failure is reported to listeners and returns false, so the step stays in IDLE.
            MediaInterop.configure(mMediaPlayer, dataSource);
            return true;
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            dispatchError(e);
            return false;
        }
    }

    private boolean doCheckPrepare() {
        // In video mode, preparing waits until a surface exists.
        if (videoMode && null == mSurface) {
            Log.fw(LOG_TAG, "%x: doCheckPrepare: no surface", identity());
            return false;
        }
        return true;
    }

    private boolean doPrepare() {
        if (!doCheckPrepare()) {
            return false;
        }

        // Playback parameters and the surface must be set before prepareAsync so they apply from
        // the first frame.
        doUpdatePlaybackParams();
        doSetSurface(mSurface);

        try {
            Log.fd(LOG_TAG, "%x: prepareAsync()", identity());
            mMediaPlayer.prepareAsync();
            return true;
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            return false;
        }
    }

    private boolean doStart() {
        // Volume is applied again before each start, so mute changes made while stopped take
        // effect.
        guardedUpdateVolume();

        try {
            Log.fd(LOG_TAG, "%x: start()", identity());
            mMediaPlayer.start();
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            return false;
        }
        // Only one polling chain runs at a time, and doProgress keeps it going while the state is
        // STARTED.
        if (!mHandler.hasMessages(MSG_PROGRESS)) {
            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, POSITION_UPDATE_DELAY);
        }

        return true;
    }

    private boolean doPause() {
        try {
            Log.fd(LOG_TAG, "%x: pause()", identity());
            mMediaPlayer.pause();
            return true;
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            // The error is dispatched and false returned, so the transition step moves to ERROR.
            dispatchError(e);
            return false;
        }
    }

    private boolean doStop() {
        try {
            Log.fd(LOG_TAG, "%x: stop()", identity());
            mMediaPlayer.stop();
            return true;
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            // On failure the transition step keeps the current state, because no STOPPED is
            // recorded.
            dispatchError(e);
            return false;
        }
    }

    private void doSeek(int seek_pos, int seekMode) {
        // The mode overload of seekTo exists only from API 26. Seek errors are only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Log.fd(LOG_TAG, "%x: seekTo(%d, %d)", identity(), seek_pos, Integer.valueOf(seekMode));
                mMediaPlayer.seekTo(seek_pos, seekMode);
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }
        }
        else {
            try {
                Log.fd(LOG_TAG, "%x: seekTo(%d)", identity(), seek_pos);
                mMediaPlayer.seekTo(seek_pos);
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "", e);
            }
        }
    }

    private void doReset() {
        try {
            Log.fd(LOG_TAG, "%x: reset()", identity());
            mMediaPlayer.reset();
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "", e);
        }
    }

    private void guardedUpdateVolume() {
        // Muting sends 0 to both channels but keeps the stored volume for unmuting.
        float audioStreamVolume = mute ? 0f : volume;

        try {
            Log.fd(LOG_TAG, "%x: setVolume(%.2f, %.2f)", identity(), audioStreamVolume, audioStreamVolume);
            mMediaPlayer.setVolume(audioStreamVolume, audioStreamVolume);
        }
        catch (Throwable e) {
            Log.e(LOG_TAG, "failed to set volume", e);
        }
    }

    private void doUpdatePlaybackParams() {
        // PlaybackParams is unavailable before API 23, so the speed is left at the default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (null == playbackParams) {
            playbackParams = new PlaybackParams();
            playbackParams.setSpeed(playbackRate);
        }

        try {
            Log.fd(LOG_TAG, "%x: setPlaybackParams()", identity());
            mMediaPlayer.setPlaybackParams(playbackParams);
        }
        catch (Throwable e) {
            Log.e(LOG_TAG, "failed to set playback params", e);
        }
    }

    private void doSetSurface(@Nullable Surface surface) {
        try {
            Log.fd(LOG_TAG, "%x: setSurface(%s)", identity(), Objects.toString(surface));
            mMediaPlayer.setSurface(surface);
        }
        catch (Throwable e) {
            Log.e(LOG_TAG, "failed to set surface", e);
        }
    }

    private void doSetState(int newState) {
        int oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;

        // The message is posted, so listeners run after the current call returns, in the order of
        // the changes.
        mHandler.obtainMessage(MSG_STATE_CHANGED, newState, oldState).sendToTarget();
    }

    /**
     * Integer division gives 16 ms, about one update per frame at 60 Hz.
     */
    private static final int POSITION_UPDATE_DELAY = 1000 / 60;

    private void doProgress() {
        if (STATE_STARTED != state) {
            return;
        }
        // Rescheduling comes before the position read, so the chain continues even when this tick
        // reports nothing. It stops once the state leaves STARTED.
        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, POSITION_UPDATE_DELAY);

        int position = getCurrentPosition();
        if (position == lastProgress) {
            return;
        }
        // The time edit runs before progress is dispatched, so a redirecting seek is issued first.
        performTimeEdit(position);
        lastProgress = position;
        dispatchProgress(position);
    }

    private void performTimeEditOnCompletion() {
        if (null == timeEditor) {
            return;
        }
        if (!isSeekableInState(state)) {
            return;
        }
        // While a seek is pending, the current position is not meaningful for a time edit.
        if (Integer.MIN_VALUE != pendingSeekPosition) {
            return;
        }

        final int position = getCurrentPosition();
        final long pts = TimeUnit.MILLISECONDS.toMicros(position);
        // A result of 1 seeks to the editor's position. For example, 2,500,000 µs becomes a seek
        // to 2500 ms.
        final int result = timeEditor.getFrameIndex(pts);
        switch (result) {
        case 1: {
            // seek requested
            final long seekTime = timeEditor.getPosition();
            performSeek((int)(seekTime / 1000L));
            break;
        }
        case 0:
            break;
        default:
            break;
        }
    }

    private void performTimeEdit(int position) {
        if (null == timeEditor) {
            return;
        }
        if (!isSeekableInState(state)) {
            return;
        }
        if (Integer.MIN_VALUE != pendingSeekPosition) {
            return;
        }

        final long pts = TimeUnit.MILLISECONDS.toMicros(position);
        // Action 1 seeks to the editor's position, and action 2 is logged and ignored; any other
        // value does nothing.
        final int action = timeEditor.resolveAction(pts, 0);
        switch (action) {
        default:
        case 0:
            break;
        case 2:
            // drop
            Log.fw(LOG_TAG, "time edit: drop action ignored: pts=%d", pts);
            break;
        case 1: {
            // seek
            final long seekTime = timeEditor.getPosition();
            performSeek((int)(seekTime / 1000L));
            break;
        }
        }
    }

    private void postDispatchCompletion() {
        // Posted so listeners hear of completion after the current callback returns. handleMessage
        // drops it if the player is closed by then.
        mHandler.sendEmptyMessage(MSG_COMPLETED);
    }

    private int identity() {
        // Lets log lines tell instances apart.
        return System.identityHashCode(this);
    }
}
