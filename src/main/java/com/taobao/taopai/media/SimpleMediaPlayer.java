/*
 * Wraps an Android MediaPlayer in a state machine driven from the thread of the handler it
 * creates. Setters record requests (source, surface, request flags, seeks) and rerun the machine,
 * which steps nextState() until it settles and issues setDataSource, prepareAsync, start, pause,
 * stop or reset on the way. MediaPlayer callbacks such as onPrepared, onCompletion and
 * onSeekComplete feed results back in. Handler messages poll the position every 16 ms while
 * STARTED, deliver state-change notifications, fake seek completions and deferred state checks. An
 * optional TimedStream maps seek times and can order jumps during playback. release2() nulls the
 * handler, after which most calls return early.
 */
package com.taobao.taopai.media;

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
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.android.media.MediaSourceSpec;
import com.taobao.tixel.android.media.MediaSources;
import com.taobao.tixel.android.media.SurfaceOutput;
import com.taobao.tixel.log.TixelLog;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class SimpleMediaPlayer
    extends SurfaceOutput
    implements
    MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener,
    Handler.Callback
{
    private final static String TAG = "SimpleMediaPlayer";

    /**
     * Values held in state; release2() sets the unnamed value 8 as the released state.
     */
    private final static int INITIALIZED = 0;
    private final static int PREPARING = 1;
    private final static int PREPARED = 2;
    private final static int READY = 3;
    private final static int READY_SEEKING = 4;
    private final static int STARTED = 5;
    private final static int RESETTING = 6;
    private final static int END_OF_PLAYBACK = 7;
    private final static int ERROR = 9;

    /**
     * Bits of requestFlags; hasFlag() tests them, and a negative startPosition makes both read as
     * cleared.
     */
    private final static int FLAG_Active   = 0x0001;
    private final static int FLAG_Mute     = 0x0002;

    private final static int MSG_POLL_POSITION         = 0; // poll play position
    private final static int MSG_NOTIFY_STATE_CHANGED  = 1; // state change notification
    private final static int MSG_FAKE_SEEK_COMPLETE    = 2; // fake seek complete when seeking to the current position
    private final static int MSG_STATE_CHECK           = 3; // deferred state check

    /**
     * Only stores the flag; checkSurfaceReady() reads it the next time preparation is attempted.
     */
    public void setSurfaceRequired(boolean fillParent) {
        this.surfaceRequired = fillParent;
    }

    @Override
    public int getVideoWidth() {
        // Reads straight from the MediaPlayer, with no release or state check.
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setOrientation(int degrees) {
        checkThread();
        // The degrees are stored in startPosition, which hasFlag() consults: a negative value
        // makes every request flag read as cleared, so a running player is stopped and reset back
        // to INITIALIZED.
        this.startPosition = degrees;
        reapplyState();
    }

    private boolean isReleased() {
        // Only release2() nulls handler, so a null handler marks a released player.
        return null == handler;
    }

    /**
     * Bound to the constructing thread's Looper; checkThread() compares callers against it, so the
     * object must be built on a thread that has one.
     */
    private Handler handler = new Handler(this);

    private final MediaPlayer player;

    /** active state */

    // this flag indicates that a surface is a requirement for the target data source
    private boolean surfaceRequired;

    // surface used for target data source
    private Surface surface;

    // whether to apply the given surface once the player is prepared
    private boolean surfaceAttachPending;

    /** data source */

    private MediaSourceSpec dataSource;

    /**
     * Optional mapper: seekTo() converts requested times through it, and polling and completion
     * ask it whether to jump.
     */
    private TimedStream timeEditor;

    /** state */

    // the current playback state
    private int state = INITIALIZED;

    // a negative value disables all request flags, see hasFlag()
    private int startPosition = 0;

    // the current playback speed. 1 for normal speed.
    private float speed = 1;

    // the current volume. 1 for max volume
    private float volume = 1;

    // whether we are mute
    private boolean muted = false;

    // the initial request flags
    private int requestFlags = 0;

    // the pending seek. used when a seek is requested before the player is ready
    private int pendingSeek = Integer.MIN_VALUE;

    // the last position of a seekTo request
    private int seekTarget = Integer.MIN_VALUE;

    // the last known play position. progress is notified only when this changed
    private int lastPosition = Integer.MIN_VALUE;

    // auto loop at end of playback
    private boolean looping;

    // playback params. must check sdk version.
    private PlaybackParams playbackParams;

    /**
     * Registers this object as every listener of the given player; the public constructor supplies
     * a fresh MediaPlayer.
     */
    SimpleMediaPlayer(MediaPlayer player) {
        this.player = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
    }

    public SimpleMediaPlayer() {
        this(new MediaPlayer());
    }

    @Override
    public void setOutputSurface(Surface ouputSurface) {
        checkThread();

        // Stored before the release check; startPrepare() applies this field whenever preparation
        // begins.
        this.surface = ouputSurface;

        if (isReleased()) {
            return;
        }

        switch (state) {
            case INITIALIZED:
            case PREPARING:
                // do not apply now, it is applied before prepareAsync()
                break;
            // prepareAsync() has already been issued, so onPrepared() attaches the surface
            // instead.
            case PREPARED:
                surfaceAttachPending = true;
                break;
            // RESETTING leads on to startPrepare(), which applies the stored surface itself, or to
            // resetPlayer().
            case RESETTING:
                break;
            // READY, READY_SEEKING, STARTED, END_OF_PLAYBACK and ERROR get the surface
            // immediately.
            default:
                applySurface(ouputSurface);
                break;
        }

        // A new surface can satisfy checkSurfaceReady(), so the machine reruns to let a waiting
        // PREPARING state go on.
        reapplyState();
    }

    public void setDataSource(@Nullable String path) {
        setSource(path != null ? new MediaSourceSpec(path) : null);
    }

    @Override
    public void open(@Nullable String path, @Nullable Context context, @Nullable Uri uri) {
        // A spec is built when a path is given or when both context and uri are; otherwise the
        // source becomes null and INITIALIZED cannot advance.
        setSource(path != null || (context != null && uri != null) ? new MediaSourceSpec(path, context, uri) : null);
    }

    private void setSource(MediaSourceSpec spec) {
        checkThread();

        if (isReleased()) {
            return;
        }

        // the simplest implementation to make sure player is in a good state
        this.dataSource = spec;
        // reset() returns the MediaPlayer to idle whatever its state, then the machine restarts
        // from INITIALIZED and sets the source if the active flag is on.
        resetPlayer();
        runStateMachine(INITIALIZED);
    }

    public void setTimeEditor(TimedStream algo) {
        this.timeEditor = algo;
    }

    /**
     * No thread check here. An equal speed returns early; otherwise the cached params are dropped
     * so applyPlaybackParams() builds new ones, and below API 23 the speed is only stored.
     */
    public void setSpeed(float multi) {
        if (this.speed == multi) {
            return;
        }
        this.speed = multi;

        // playback params needs a new object to apply
        this.playbackParams = null;
        applyPlaybackParams();
    }

    @Override
    public boolean isPlaying() {
        // Only STARTED counts; a paused player sits in READY_SEEKING.
        return STARTED == state;
    }

    @Override
    public void setActive(boolean shouldPlay) {
        checkThread();

        // Only the bit changes here; reapplyState() then prepares, starts or stops the player to
        // match.
        if (shouldPlay) {
            requestFlags |= FLAG_Active;
        }
        else {
            requestFlags &= ~FLAG_Active;
        }
        reapplyState();
    }

    @Override
    public boolean isMuted() {
        return hasFlag(FLAG_Mute);
    }

    @Override
    public void setMuted(boolean mute) {
        checkThread();

        // FLAG_Mute is what nextState() checks to choose between starting and pausing: set, an
        // active ready player is started; cleared, a started one is paused.
        if (mute) {
            requestFlags |= FLAG_Mute;
        }
        else {
            requestFlags &= ~FLAG_Mute;
        }
        reapplyState();
    }

    /**
     * @param position the relative position, in milliseconds.
     */
    @Override
    public boolean seekTo(int position) {
        if (isReleased()) {
            TixelLog.error(TAG, "seekTo called on a dead player");
            return false;
        }

        if (timeEditor != null) {
            // Milliseconds go in as microseconds and come back divided by 1000, e.g. 1500 ms
            // enters as 1500000. The multiply is done in int, so positions above 2147483 ms wrap
            // before conversion.
            position = (int) (timeEditor.toPresentationTime(position * 1000) / 1000L);
        }

        return seekToPosition(position);
    }

    @Override
    public boolean seekTo(int position, int mode) {
        return seekTo(position);
    }

    private boolean seekToPosition(int position) {
        // Before the player is seekable the request is parked in pendingSeek, overwriting any
        // earlier one, and nextState() issues it once a seekable state is reached.
        if (!isSeekableState(state)) {
            // respond to last seek request only
            pendingSeek = position;
            return false;
        }

        // Drops any queued fake completion so only the latest request reports.
        handler.removeMessages(MSG_FAKE_SEEK_COMPLETE);
        // Clamped to [0, duration]: with a 5000 ms clip, 7000 becomes 5000 and -20 becomes 0.
        seekTarget = MathUtils.clamp(position, 0, getDuration());

        // A seek to where the player already is skips the MediaPlayer; the posted message reports
        // progress at seekTarget instead.
        if (seekTarget == getCurrentPosition()) {
            handler.obtainMessage(MSG_FAKE_SEEK_COMPLETE).sendToTarget();
            return true;
        }
        seekPlayer(seekTarget);
        return true;
    }

    public void setVolume(float volume) {
        checkThread();

        if (isReleased()) {
            return;
        }

        // applyVolume() sends 0 instead while the muted field is set; that field is separate from
        // FLAG_Mute.
        this.volume = volume;
        applyVolume();
    }

    public void setVolumeMuted(boolean muted) {
        checkThread();

        if (isReleased()) {
            return;
        }

        this.muted = muted;
        applyVolume();
    }

    public void setLooping(boolean loop) {
        // Read only in handlePlaybackEnd(), when playback completes from STARTED.
        looping = loop;
    }

    @Override
    public int getDuration() {
        if (isReleased()) {
            return 0;
        }
        int duration;
        // Only playable states ask the MediaPlayer; otherwise the length comes from the source's
        // metadata, with 0 as the default.
        if (isPlayableState(state)) {
            duration = player.getDuration();
        }
        else {
            TixelLog.error(TAG, "accessing duration when the player is not ready");
            final MediaSourceSpec dataSource = this.dataSource;
            if (dataSource != null) {
                duration = (int) MediaMetadataUtils.getDurationOrDefault(dataSource, 0);
            }
            else {
                duration = 0;
            }
        }

        // Negative results, e.g. -1, are reported as 0.
        if (duration < 0) {
            return 0;
        }

        // 10 hours is far more enough
        if (duration > 10 * 60 * 60 * 1000) {
            TixelLog.errorFormat(TAG, "duration is too large %d", duration);
        }
        return duration;
    }

    /**
     * Release the player.
     */
    @Override
    public void release2() {
        // released state
        setState(8);

        // setState(8) has just posted a notification through handler, and removing all messages
        // here drops it with any pending poll or check. A second call finds state already 8, so
        // setState() returns before touching the null handler.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        final Surface surface = this.surface;
        // Only a valid surface is released and cleared; an invalid one stays referenced.
        if ((null != surface) && surface.isValid()) {
            surface.release();
            this.surface = null;
        }

        TixelLog.debugFormat(TAG, "%x: release()", hashId());
        player.release();
    }

    public int getCurrentPosition() {
        if (isReleased()) {
            return 0;
        }
        // After completion the position is pinned to the duration rather than read from the
        // MediaPlayer.
        if (END_OF_PLAYBACK == state) {
            return getDuration();
        }
        // MediaPlayer errors, such as a call in an illegal state, are logged and read as 0.
        try {
            return player.getCurrentPosition();
        } catch (Exception e) {
            TixelLog.errorWithThrowable(TAG, "", e);
            return 0;
        }
    }

    private void checkThread() {
        // A released player skips the check, so late calls from any thread reach their own release
        // checks.
        if (isReleased()) {
            return;
        }
        if (!ThreadUtils.isCurrentThread(this.handler)) {
            throw new CalledFromWrongThreadException();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        int msg = message.what;
        switch (msg) {
        case MSG_POLL_POSITION:
            pollPosition();
            break;
        case MSG_NOTIFY_STATE_CHANGED:
            notifyStateChanged(message.arg1, message.arg2);
            break;
        case MSG_FAKE_SEEK_COMPLETE:
            handleFakeSeekComplete();
            break;
        case MSG_STATE_CHECK:
            if (!isReleased()) {
                reapplyState();
            }
            break;
        default:
            break;
        }
        // false lets Handler's own handleMessage() run as well, which does nothing for a plain
        // Handler.
        return false;
    }

    public void onPrepared(MediaPlayer mp) {
        TixelLog.debugFormat(TAG, "%x: onPrepared state=%d", hashId(), state);

        // Only PREPARED expects this: a surface set during PREPARED is attached now, then the
        // machine continues from READY and may start playback at once.
        switch (state) {
        case PREPARED:
            if (surfaceAttachPending) {
                applySurface(surface);
                surfaceAttachPending = false;
            }
            runStateMachine(READY);
            break;
        default:
            TixelLog.warn(TAG, "unexpected prepared event");
            break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        TixelLog.debugFormat(TAG, "%x: onCompletion state=%d", hashId(), state);

        // STARTED goes through the looping check; READY_SEEKING, the paused state, ends without
        // it.
        switch (state) {
        case STARTED:
            handlePlaybackEnd();
            break;
        case READY_SEEKING:
            completePlayback();
            break;
        default:
            TixelLog.error(TAG, "onCompletion unexpected");
            break;
        }
    }

    /**
     * The time editor may seek first, a state check is posted to rerun the machine later, then
     * END_OF_PLAYBACK is set and getCurrentPosition() starts returning the duration.
     */
    private void completePlayback() {
        skipTimeEdit();
        postStateCheck();
        runStateMachine(END_OF_PLAYBACK);
    }

    // restarts the player when looping, otherwise ends the playback.
    private void handlePlaybackEnd() {
        // Set directly, without a notification, so skipTimeEdit() sees a seekable state and may
        // jump.
        state = READY_SEEKING;

        // Reports the full duration as final progress, e.g. 5000 for a 5 s clip, before any loop
        // restart.
        notifyProgress(getDuration());

        int next;
        skipTimeEdit();

        // Looping calls start() again; if that throws, the machine goes to ERROR.
        if (looping) {
            next = startPlayer() ? STARTED : ERROR;
        }
        else {
            next = state;
            if (READY_SEEKING == next) {
                // Clearing FLAG_Mute keeps a later reapplyState() on END_OF_PLAYBACK from starting
                // playback again by itself.
                requestFlags &= ~FLAG_Mute;
                next = END_OF_PLAYBACK;
            }
        }
        // The posted check reruns the machine from handleMessage() after this callback returns.
        postStateCheck();
        runStateMachine(next);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        TixelLog.debugFormat(TAG, "%x: onSeekComplete state=%d position=%d vs %d", hashId(), state, seekTarget, getCurrentPosition());

        // on seek complete, sets the play position
        if (!isSeekableState(state) || Integer.MIN_VALUE == seekTarget) {
            TixelLog.warn(TAG, "seek complete ignored");
            return;
        }

        // STARTED only passes the guard; its progress comes from polling. After the end, a seek
        // sets READY_SEEKING directly, posting no state-change message, so the player can be
        // started again.
        switch (state) {
        case READY:
        case READY_SEEKING:
            notifyProgress(seekTarget);
            break;
        case END_OF_PLAYBACK:
            state = READY_SEEKING;
            notifyProgress(seekTarget);
            break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        TixelLog.errorFormat(TAG, "%x: onError: %d %d", hashId(), what, extra);
        reportErrorCode(what, extra);
        // true marks the error handled, so MediaPlayer does not also call onCompletion(); the
        // state is left unchanged.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    private void handleFakeSeekComplete() {
        if (!isSeekableState(state)) {
            TixelLog.warnFormat(TAG, "onFakeSeekComplete ignored in non seekable state: %d", state);
        }
        else if (getCurrentPosition() == seekTarget) {
            notifyProgress(seekTarget);
        }
    }

    // this simply run next state transitions.
    private void reapplyState() {
        runStateMachine(state);
    }

    /**
     * Steps nextState() until a state maps to itself; each step may call the MediaPlayer. Only the
     * final state is stored and announced, so PREPARING passed on the way gives no notification.
     * Example: INITIALIZED, active, with a source, goes to PREPARING, then PREPARED after
     * prepareAsync(), and waits there for onPrepared().
     */
    private void runStateMachine(int initial) {
        int current = initial;
        for (;;) {
            int next = nextState(current);
            if (next == current) {
                break;
            }
            TixelLog.debugFormat(TAG, "doTransition %d -> %d", current, next);
            current = next;
        }
        if (state != current) {
            setState(current);
        }
    }

    private int nextState(int curr) {
        if (isReleased()) {
            TixelLog.errorWithThrowable(TAG, "attempting to operate on a dead MediaPlayer", new Exception());
            return curr;
        }

        // check for manual seek first
        if ((Integer.MIN_VALUE != pendingSeek) && isSeekableState(curr)) {
            seekPlayer(pendingSeek);
            pendingSeek = Integer.MIN_VALUE;
        }

        switch (curr) {
        case INITIALIZED: {
            // attempt to set the given data source
            if (hasFlag(FLAG_Active) && applySourceToPlayer()) {
                return PREPARING;
            }
            return curr;
        }
        case PREPARING:
            // prepareAsync() is issued only with an active request and, when required, a surface;
            // otherwise PREPARING waits for setOutputSurface() or setActive().
            if (hasFlag(FLAG_Active) && checkSurfaceReady()) {
                if (startPrepare()) {
                    return PREPARED;
                }
                // unexpected situation. but just try it out.
                resetPlayer();
                applySourceToPlayer();
                return PREPARING;
            }
            return curr;
        case READY:
        case READY_SEEKING:
        case END_OF_PLAYBACK: {
            // Deactivating stops the player into RESETTING; with the flag still off, the next step
            // resets it to INITIALIZED, where it stays.
            if (!hasFlag(FLAG_Active)) {
                return stopPlayer() ? RESETTING : curr;
            }

            if (hasFlag(FLAG_Mute)) {
                return startPlayer() ? STARTED : ERROR;
            }
            return curr;
        }
        case STARTED: {
            if (!hasFlag(FLAG_Active)) {
                return stopPlayer() ? RESETTING : curr;
            }

            // A failed pause gives ERROR, for which nextState() has no transition; setSource()
            // restarts the machine from INITIALIZED.
            if (!hasFlag(FLAG_Mute)) {
                return pausePlayer() ? READY_SEEKING : ERROR;
            }
            return curr;
        }
        case RESETTING:
            // Re-prepares without setting the source again, since stop() keeps it on the
            // MediaPlayer.
            if (hasFlag(FLAG_Active) && startPrepare()) {
                return PREPARED;
            }
            resetPlayer();
            return INITIALIZED;
        default:
            return curr;
        }
    }

    // a special form of hasFlag(), the method returns false if startPosition is negative.
    private boolean hasFlag(int f) {
        // startPosition is the value setOrientation() stores.
        if (startPosition < 0) {
            return false;
        }
        return f == (requestFlags & f);
    }

    private boolean applySourceToPlayer() {
        if (null == dataSource) {
            return false;
        }
        try {
            TixelLog.debugFormat(TAG, "%x: setSource()", hashId());
            MediaSources.setDataSource(player, dataSource);
            return true;
        } catch (Exception e) {
            TixelLog.errorWithThrowable(TAG, "", e);
            reportException(e);
            return false;
        }
    }

    private boolean checkSurfaceReady() {
        // a surface is required before calling prepare()
        if (surfaceRequired && (null == surface)) {
            TixelLog.warnFormat(TAG, "%x: doCheckPrepare: no surface", hashId());
            // wait, do nothing
            return false;
        }
        return true;
    }

    private boolean startPrepare() {
        if (!checkSurfaceReady()) {
            return false;
        }

        // Speed and surface are applied before prepareAsync() is issued.
        applyPlaybackParams();

        applySurface(surface);
        try {
            TixelLog.debugFormat(TAG, "%x: prepareAsync()", hashId());
            player.prepareAsync();
            return true;
        } catch (Exception e) {
            TixelLog.errorWithThrowable(TAG, "", e);
        }
        return false;
    }

    private boolean startPlayer() {
        applyVolume();
        try {
            TixelLog.debugFormat(TAG, "%x: start()", hashId());
            player.start();
        } catch (Exception e) {
            TixelLog.errorWithThrowable(TAG, "", e);
            return false;
        }
        // Starts 16 ms polling unless a poll is already queued, so repeated starts do not double
        // the rate.
        if (!handler.hasMessages(MSG_POLL_POSITION)) {
            handler.sendEmptyMessageDelayed(MSG_POLL_POSITION, 16L);
        }
        return true;
    }

    private boolean pausePlayer() {
        try {
            TixelLog.debugFormat(TAG, "%x: pause()", hashId());
            player.pause();
            return true;
        }
        catch (Exception e) {
            TixelLog.errorWithThrowable(TAG, "", e);
            reportException(e);
            return false;
        }
    }

    private boolean stopPlayer() {
        try {
            TixelLog.debugFormat(TAG, "%x: stop()", hashId());
            player.stop();
            return true;
        }
        catch (Exception e) {
            TixelLog.errorWithThrowable(TAG, "", e);
            reportException(e);
            return false;
        }
    }

    private void seekPlayer(int position) {
        try {
            TixelLog.debugFormat(TAG, "%x: seekTo(%d)", hashId(), position);
            player.seekTo(position);
        } catch (Exception e) {
            TixelLog.errorWithThrowable(TAG, "", e);
        }
    }

    private void resetPlayer() {
        try {
            TixelLog.debugFormat(TAG, "%x: reset()", hashId());
            player.reset();
        } catch (Exception e) {
            TixelLog.errorWithThrowable(TAG, "", e);
        }
    }

    private void applyVolume() {
        // muted wins over volume; both channels get the same level.
        final float volume = this.muted ? 0 : this.volume;
        try {
            TixelLog.debugFormat(TAG, "%x: setVolume(%.2f, %.2f)", hashId(), volume, volume);
            player.setVolume(volume, volume);
        }
        catch (Throwable e) {
            TixelLog.errorWithThrowable(TAG, "failed to set volume", e);
        }
    }

    private void applyPlaybackParams() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // no op.
            return;
        }
        // Built once per speed and reused; setSpeed() nulls it to force a rebuild.
        if (null == playbackParams) {
            playbackParams = new PlaybackParams();
            playbackParams.setSpeed(this.speed);
        }
        try {
            TixelLog.debugFormat(TAG, "%x: setPlaybackParams()", hashId());
            player.setPlaybackParams(playbackParams);
        }
        catch (Throwable e) {
            TixelLog.errorWithThrowable(TAG, "failed to set playback params", e);
        }
    }

    private void applySurface(@Nullable Surface surface) {
        try {
            TixelLog.debugFormat(TAG, "%x: setSurface(%s)", hashId(), Objects.toString(surface));
            player.setSurface(surface);
        }
        catch (Throwable e) {
            TixelLog.errorWithThrowable(TAG, "failed to set surface", e);
        }
    }

    private void setState(int newState) {
        int prevState = state;
        if (prevState == newState) {
            return;
        }
        state = newState;
        // Posted rather than called, so the notification runs after the current call finishes,
        // with arg1 the new state and arg2 the old.
        handler.
            obtainMessage(MSG_NOTIFY_STATE_CHANGED, newState, prevState)
            .sendToTarget();
    }

    private void pollPosition() {
        if (STARTED != state) {
            return;
        }

        // Rescheduled before reading, so polling runs about 60 times a second until a poll finds a
        // state other than STARTED.
        handler.sendEmptyMessageDelayed(MSG_POLL_POSITION, 16L);

        final int position = getCurrentPosition();

        // An unchanged position neither notifies nor consults the time editor.
        if (position == lastPosition) {
            return;
        }

        // The time editor runs before lastPosition is updated and may seek the player.
        dispatchTimeEdit(position);

        lastPosition = position;

        notifyProgress(position);
    }

    private void skipTimeEdit() {
        if (null == timeEditor) {
            return;
        }
        if (!isSeekableState(state)) {
            return;
        }
        // respond to manual seek first
        if (Integer.MIN_VALUE != pendingSeek) {
            return;
        }

        final int position = getCurrentPosition();
        // The result is used as an action code: 1 seeks to getPosition() converted from
        // microseconds to ms, e.g. 2500000 becomes 2500; other values do nothing.
        final int action = timeEditor.getFrameIndex(TimeUnit.MILLISECONDS.toMicros(position));

        switch (action) {
        case 0:
            break;
        case 1:
            seekToPosition((int) (timeEditor.getPosition() / 1000L));
            break;
        }
    }

    private void dispatchTimeEdit(int position) {
        if (null == timeEditor) {
            return;
        }
        if (!isSeekableState(state)) {
            return;
        }
        // respond to manual seek first
        if (Integer.MIN_VALUE != pendingSeek) {
            return;
        }

        final long pts = TimeUnit.MILLISECONDS.toMicros(position);
        // 0 continues, 1 jumps to getPosition() divided to ms, and 2 is only logged; any other
        // value does nothing.
        final int op = timeEditor.resolveAction(pts, 0);
        switch (op) {
        case 0:
            break;
        case 1:
            seekToPosition((int) (timeEditor.getPosition() / 1000L));
            break;
        case 2:
            TixelLog.warnFormat(TAG, "time edit: drop action ignored: pts=%d", pts);
            break;
        }
    }

    private void postStateCheck() {
        // Handled in handleMessage(), which calls reapplyState() unless the player has been
        // released by then.
        handler.sendEmptyMessage(MSG_STATE_CHECK);
    }

    private int hashId() {
        // Used only to tell player instances apart in log lines.
        return System.identityHashCode(this);
    }

    // MediaComponent's names for the player calls above, as the edit and music players make them.

    @Override
    public int getTrackCount() {
        // Returns the video width under this name.
        return getVideoWidth();
    }

    @Override
    public int getStartOffset() {
        // Returns the video height under this name.
        return getVideoHeight();
    }

    @Override
    public boolean selectTrack(int positionMs) {
        // A seek in milliseconds, mapped through the time editor when one is set.
        return seekTo(positionMs);
    }

    @Override
    public void setPaused(boolean paused) {
        // The argument goes straight to setActive(), so true sets FLAG_Active.
        setActive(paused);
    }

    @Override
    public boolean isReady() {
        return isPlayableState(state);
    }

    @Override
    public boolean isEnded() {
        return END_OF_PLAYBACK == state;
    }

    /**
     * The media's length in milliseconds: 0 until it is known.
     */
    @Override
    public int getLatency() {
        return getDuration();
    }

    /**
     * States in which getDuration() asks the MediaPlayer; RESETTING counts here but is not
     * seekable.
     */
    final static boolean isPlayableState(int state) {
        switch (state) {
        case READY:
        case READY_SEEKING:
        case STARTED:
        case RESETTING:
        case END_OF_PLAYBACK:
            return true;
        default:
            return false;
        }
    }

    /**
     * Seeks, time edits and seek completions act only in these states; others park seeks in
     * pendingSeek.
     */
    final static boolean isSeekableState(int state) {
        switch (state) {
        case READY:
        case READY_SEEKING:
        case STARTED:
        case END_OF_PLAYBACK:
            return true;
        default:
            return false;
        }
    }
}
