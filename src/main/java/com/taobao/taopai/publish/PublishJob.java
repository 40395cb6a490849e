/*
 * Drives the upload of one publication through one UploadItemTracker per item; start starts all of
 * them and cancel cancels all of them. Trackers report back through onItemStarted and onItemDone,
 * and each of these forwards the job to the PublishListener given to start, so start must run
 * before any tracker callback. onItemDone recomputes the job state from every tracker and calls
 * onJobFinish once that state is terminal. State values match UploadItemTracker's.
 */
package com.taobao.taopai.publish;

import android.os.Handler;

import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.business.module.upload.MediaUpload;

import io.reactivex.functions.Cancellable;

import java.util.Arrays;
import java.util.List;

class PublishJob
    implements Cancellable, PublicationStatus
{
    private final PublicationRequest request;
    private final List<UploadItemTracker> itemTrackers;
    private final com.uploader.a.i uploader;

    private PublishListener listener;

    /**
     * Starts at 0 (waiting) and changes only through tracker callbacks.
     */
    private int state = 0;

    public PublishJob(
        com.uploader.a.i uploader,
        PublicationRequest request)
    {
        this.uploader = uploader;
        this.request = request;

        final List<MediaUpload> items = request.getItems();
        final UploadItemTracker[] itemTrackers = new UploadItemTracker[items.size()];
        for (int i = 0; i < itemTrackers.length; ++i) {
            itemTrackers[i] = new UploadItemTracker(i, items.get(i), this);
        }
        this.itemTrackers = Arrays.asList(itemTrackers);
    }

    public void start(PublishListener listener, Handler handler) {
        // A job can be started only once with a listener; a second start throws
        // IllegalStateException.
        if (null != this.listener) {
            throw new IllegalStateException();
        }
        this.listener = listener;
        for (UploadItemTracker tracker : this.itemTrackers) {
            // Each item is passed to the uploader together with its own tracker and the given
            // handler.
            this.uploader.a(tracker.getItem(), tracker, handler);
        }
    }

    public PublicationRequest getRequest() {
        return this.request;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public List<UploadItemTracker> getArtifacts() {
        return this.itemTrackers;
    }

    /** The failure of the first item that failed, if any. */
    @Override
    public Throwable getException() {
        for (UploadItemTracker tracker : this.itemTrackers) {
            if (null != tracker.getError()) {
                return tracker.getError();
            }
        }
        return null;
    }

    @Override
    public void cancel() {
        for (UploadItemTracker tracker : this.itemTrackers) {
            // Every item is passed, whatever its current state, including items that have already
            // finished.
            this.uploader.a(tracker.getItem());
        }
    }

    void onItemStarted(UploadItemTracker tracker) {
        // Any wait, start, resume, pause or progress event puts the job in processing (2), even a
        // wait or a pause.
        this.state = 2;
        this.listener.onJobUpdate(this);
    }

    void onItemDone(UploadItemTracker tracker) {
        // Listeners get this update before the state is recomputed, so getState still returns the
        // previous value during it.
        this.listener.onJobUpdate(this);

        this.state = computeState();
        if (isTerminal(this.state)) {
            this.listener.onJobFinish(this);
        }
    }

    // Same state values as UploadItemTracker
    private int computeState() {
        // Succeeded items (1) add to no counter, and paused items (3) count as processing, so a
        // paused item keeps the job from becoming terminal.
        int processing = 0;
        int waiting = 0;
        int cancelled = 0;
        int failed = 0;
        for (UploadItemTracker tracker : this.itemTrackers) {
            switch (tracker.getState()) {
                case -2:
                    ++cancelled;
                    break;

                case -1:
                    ++failed;
                    break;

                case 0:
                    ++waiting;
                    break;

                case 1:
                    break;

                case 2:
                case 3:
                    ++processing;
                    break;

                default:
                    break;
            }
        }

        // With nothing waiting or processing, cancelled outranks failed, which outranks succeeded:
        // one cancelled, one failed and one succeeded give -2; one failed and two succeeded give
        // -1; a job with no items gives 1.
        if ((processing + waiting) == 0) {
            if (cancelled > 0) {
                return -2;
            }
            if (failed > 0) {
                return -1;
            }
            return 1;
        }
        // The job reports waiting only when every item is waiting; for example, two waiting and
        // one succeeded give 2.
        if (waiting == this.itemTrackers.size()) {
            return 0;
        }
        return 2;
    }

    /**
     * Only cancelled (-2), failed (-1) and succeeded (1) are terminal; 0, 2 and any other value
     * are not.
     */
    public static boolean isTerminal(int state) {
        switch (state) {
            case -2:
            case -1:
            case 1:
                return true;

            default:
                return false;
        }
    }
}
