/*
 * Binder-based publishing service that turns a PublishRequest into a PublishJob, stores active
 * jobs under a random UUID id, and lets clients look up or cancel jobs by that id. Every public
 * method except the two listener callbacks first checks that it runs on the Looper thread of the
 * handler created with the service, and throws CalledFromWrongThreadException otherwise. That
 * confinement is what lets activeJobs and clients go without locks. Clients are held weakly, and
 * cleared references are pruned on each add or remove. The static createJob path uses none of this
 * state: it wraps one job in an RxJava Observable that emits on each update, completes on finish
 * and cancels the job when disposed.
 */
package com.taobao.taopai.publish;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.api.publish.PublishRequest;
import com.taobao.taopai.api.publish.Publishable;
import com.taobao.taopai.business.ut.UploadTracker;
import com.taobao.taopai.business.util.CollectionUtils;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.tixel.api.function.ValueConsumer;

import io.reactivex.Observable;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PublishManagerService
    extends Binder
    implements PublishListener, Closeable
{
    private static final String TAG = "PublishManagerService";

    /**
     * Implementations are stored only through weak references in clients.
     */
    interface ClientListener
    {
        void onJobUpdate(PublicationRequest publication, PublicationStatus status);

        void onJobFinish(PublicationRequest publication, PublicationStatus status);
    }

    private final com.uploader.a.i uploaderManager;
    private final UploadTracker tracker;

    private final HashMap<String, PublishJob> activeJobs = new HashMap<>();
    /**
     * Weak references let a client that is no longer strongly reachable drop out without a
     * removeClient call.
     */
    private final ArrayList<WeakReference<ClientListener> > clients = new ArrayList<>();
    /**
     * new Handler() binds to the Looper of the constructing thread, so the service must be created
     * on a thread that has one, and mutationGuard accepts only that thread.
     */
    private final Handler handler = new Handler();

    public PublishManagerService(Context context, com.uploader.a.i uploaderManager, UploadTracker tracker) {
        this.uploaderManager = uploaderManager;
        this.tracker = tracker;
    }

    @Override
    public void close() {
        mutationGuard();
    }

    @Nullable
    public Publishable findPublication(@NonNull String publicationId) {
        mutationGuard();
        // Only jobs created by publish are in activeJobs; jobs made by createJob are never found
        // here.
        final PublishJob task = this.activeJobs.get(publicationId);
        if (null != task) {
            return task.getRequest();
        }
        return null;
    }

    public Publishable publish(ValueConsumer<PublishRequest> requestBuilder) {
        mutationGuard();

        final PublishRequest request = new PublishRequest();
        // The consumer fills in the fresh request, which is then copied into a PublicationRequest.
        requestBuilder.accept(request);

        final String publicationId = createJobId();
        final PublicationRequest publication = new PublicationRequest(publicationId, request);
        // The check runs before the job is registered, so a missing biz scene throws
        // IllegalArgumentException and leaves activeJobs unchanged.
        sanityCheck(publication);

        final PublishJob task = new PublishJob(this.uploaderManager, publication);
        // The job is registered before start, so its id can already be found while start runs.
        this.activeJobs.put(publicationId, task);
        // The service itself is the job's listener.
        task.start(this, this.handler);
        return publication;
    }

    @NonNull
    public String cancelPublication(@NonNull String publicationId) {
        mutationGuard();

        // An unknown id is ignored, and the id is still returned.
        final PublishJob task = this.activeJobs.get(publicationId);
        if (null != task) {
            task.cancel();
        }

        return publicationId;
    }

    public void removePublication(@NonNull String publicationId) {
        mutationGuard();

        final PublishJob task = this.activeJobs.get(publicationId);
        if (null != task) {
            task.cancel();
        }
    }

    public void addClient(@NonNull ClientListener listener) {
        mutationGuard();

        removeStaleClients();
        // The comparison is by identity, so one listener object is stored only once, while a
        // distinct but equal object is added again.
        if (null != CollectionUtils.find(this.clients, ref -> ref.get() == listener)) {
            return;
        }
        this.clients.add(new WeakReference<>(listener));
    }

    public void removeClient(@NonNull ClientListener listener) {
        mutationGuard();

        removeStaleClients();
        // Removes every entry whose referent is this exact listener object.
        CollectionUtils.remove(this.clients, ref -> {
            return ref.get() == listener;
        });
    }

    @Override
    public void onJobUpdate(PublishJob job) {
        for (WeakReference<ClientListener> wr : clients) {
            final ClientListener client = wr.get();
            if (null == client) {
                continue;
            }

            final Publishable task = job.getRequest();
        }
    }

    @Override
    public void onJobFinish(PublishJob job) {
        final Publishable task = job.getRequest();

        for (WeakReference<ClientListener> wr : clients) {
            final ClientListener client = wr.get();
            if (null == client) {
                continue;
            }

            job.getRequest();
        }
    }

    private void removeStaleClients() {
        // Drops references whose client has already been garbage collected.
        CollectionUtils.removeAll(this.clients, ref -> {
            return ref.get() == null;
        });
    }

    private void mutationGuard() {
        if (Thread.currentThread() != this.handler.getLooper().getThread()) {
            throw new CalledFromWrongThreadException();
        }
    }

    static Observable<? extends PublicationStatus> createJob(
        com.uploader.a.i uploader,
        MutablePublication request,
        UploadTracker tracker,
        Handler handler)
    {
        // The id is a fresh UUID as in publish, but the job is not registered anywhere.
        final String publicationId = createJobId();
        final PublicationRequest publication = new PublicationRequest(publicationId, request);
        // Observable.create runs this block once per subscription, so each subscriber starts its
        // own upload of the same publication.
        return Observable.create(emitter -> {
            final PublishListener listener = new PublishListener() {
                @Override
                public void onJobUpdate(PublishJob job) {
                    emitter.onNext(job);
                }

                @Override
                public void onJobFinish(PublishJob job) {
                    final Publishable task = job.getRequest();

                    // PublishJob.onItemDone calls onJobUpdate before onJobFinish, so the last
                    // item's update reaches onNext before completion.
                    emitter.onComplete();
                }
            };

            final PublishJob task = new PublishJob(uploader, publication);
            task.start(listener, handler);
            emitter.setCancellable(JobCancelHandler.create(task));
        });
    }

    @NonNull
    private static String createJobId() {
        // A random version-4 UUID, so ids are unique in practice without any coordination.
        return UUID.randomUUID().toString();
    }

    private static void sanityCheck(PublicationRequest publication) throws IllegalArgumentException {
        // TextUtils.isEmpty treats both null and a zero-length string as missing.
        if (TextUtils.isEmpty(publication.getBizScene())) {
            throw new IllegalArgumentException("bizScene not set");
        }
    }
}
