package com.taobao.taopai.api.publish;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

/**
 * Uploads publications: a job emits the publication's status as the upload goes on and
 * completes when it ends; close releases the manager.
 */
public interface PublishManager {

    Observable<? extends PublicationStatus> createSimpleJob(@NonNull MutablePublication publication);

    void close();
}
