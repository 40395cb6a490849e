/*
 * Implements PublishManager by binding to a publish service hosted in ServiceHostService. The
 * binding is wrapped in a cached Single that subscribes on the main thread, and the constructor
 * subscribes once right away, so binding starts at construction and later subscribers share one
 * service instance. Connection registers itself as a client when the service connects. It routes
 * job update and finish callbacks to doJobUpdate and doJobFinish, which push statuses into
 * BehaviorSubjects keyed by publication id. createSimpleJob builds jobs from the uploader manager
 * directly rather than through the bound service. close removes the client and unbinds.
 */
package com.taobao.taopai.publish;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.ut.UploadTracker;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.workspace.app.ServiceHostService;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;

public final class DefaultPublishManager implements PublishManager {

    /**
     * Single emitting a reference to a {@link PublishManagerService} on
     * subscriber.
     *
     * Use {@code Single} makes client code easier to get the service
     * reference in the context of {@code RxJava} and {@code RxAndroid}.
     */
    private final Single<PublishManagerService> serviceSingle;
    private final UploadTracker tracker;

    /**
     * A BehaviorSubject replays the latest status to each new subscriber, so late observers still
     * see where a job stands.
     */
    private final HashMap<String, BehaviorSubject<PublicationStatus>> subjects = new HashMap<>();
    private final Connection connection;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public DefaultPublishManager(Context context, UploadTracker tracker) {
        this.tracker = tracker;
        this.connection = new Connection(context);
        // cache() runs Connection.subscribe only once, so bindService is called once and every
        // subscriber receives the same service or the same error.
        this.serviceSingle = Single.create(this.connection)
                /*
                 * Bind to service from main thread.
                 */
                .subscribeOn(AndroidSchedulers.mainThread())
                .cache();
        /*
         * To start the service early.
         */
        this.serviceSingle.subscribe(service -> {
        }, e -> {
        });
    }

    /*
     * Interface PublishManager
     */

    @Override
    public Observable<? extends PublicationStatus> createSimpleJob(
            @NonNull MutablePublication builder) {
        // The job is built from the process-wide uploader manager, and a handler on the main
        // looper is passed along with the tracker.
        com.uploader.a.i um = ServiceHostService.getUploaderManager();
        Handler handler = new Handler(Looper.getMainLooper());
        return PublishManagerService.createJob(um, builder, this.tracker,
                handler);
    }

    @Override
    public void close() {
        this.connection.close();
    }

    /*
     * Service lifecycle management
     */

    /**
     * Customized ServiceConnection which also emits service binding.
     *
     * It knows how to:
     * #1 Bind {@code PublishManagerService}.
     * #2 Emit the service instance when it is connected.
     * #3 Notify job status.
     * #4 Unbind {@code PublishManagerService}.
     *
     */
    private final class Connection implements ServiceConnection,
            SingleOnSubscribe<PublishManagerService>,
            PublishManagerService.ClientListener {

        private final Context context;
        private SingleEmitter<PublishManagerService> emitter;
        private PublishManagerService service;

        public Connection(Context context) {
            this.context = context;
        }

        public void close() {
            if (this.service != null) {
                // Removing this client first stops the service from delivering job callbacks to a
                // manager that is closing.
                this.service.removeClient(this);
                this.service = null;
            }

            this.context.unbindService(this);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("DefaultPublishManager", "service connected ");
            // The cast needs the binder to be the PublishManagerService object itself, as it is
            // with a binder from a service in the same process.
            PublishManagerService s = (PublishManagerService) binder;
            this.service = s;
            // The client is registered before onSuccess, so job callbacks are already routed when
            // subscribers first receive the service.
            s.addClient(this);
            this.emitter.onSuccess(s);
        }

        /*
         * onServiceDisconnected() is not notified during normal life cycle,
         * it is only notified when the service crashes.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped here. The cached Single keeps emitting the instance it
            // received earlier.
            this.service = null;
        }

        /*
         * Service binding
         */

        @Override
        public void subscribe(SingleEmitter<PublishManagerService> emitter) {
            // The emitter is kept so onServiceConnected can complete the Single later. Until then
            // the Single stays pending.
            this.emitter = emitter;

            Intent intent = new Intent(this.context, ServiceHostService.class);
            intent.setAction("com.taobao.taopai.ACTION_BIND_PUBLISH_MANAGER");

            // BIND_AUTO_CREATE creates the service if it is not running. The other flags tie the
            // service's process importance to this client and its activity.
            final int flags = Context.BIND_AUTO_CREATE
                    | Context.BIND_ABOVE_CLIENT
                    | Context.BIND_IMPORTANT
                    | Context.BIND_ADJUST_WITH_ACTIVITY;

            boolean succ = this.context.bindService(intent, this, flags);
            if (!succ) {
                throw new RuntimeException("service not connected");
            }
        }

        /*
         * Interface PublishManagerService.ClientListener
         */

        @Override
        public void onJobUpdate(PublicationRequest publication,
                                PublicationStatus publicationStatus) {
            // Both callbacks delegate to the outer class, so the subject map is touched in one
            // place.
            doJobUpdate(publication, publicationStatus);
        }

        @Override
        public void onJobFinish(PublicationRequest publication,
                                PublicationStatus publicationStatus) {
            doJobFinish(publication, publicationStatus);
        }
    }

    /*
     * Service communication
     */

    private void doJobUpdate(PublicationRequest publication,
                             PublicationStatus publicationStatus) {
        String id = publication.getId();

        // Updates for an id with no registered subject are dropped silently.
        BehaviorSubject<PublicationStatus> subject = this.subjects.get(id);
        if (subject != null) {
            subject.onNext(publicationStatus);
        }
    }

    private void doJobFinish(PublicationRequest publication,
                             PublicationStatus publicationStatus) {
        String id = publication.getId();

        BehaviorSubject<PublicationStatus> subject = this.subjects.get(id);
        if (subject != null) {
            // The final status is emitted before completion, so subscribers see it before their
            // stream ends.
            subject.onNext(publicationStatus);
            subject.onComplete();
        }
    }

}
