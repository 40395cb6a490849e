package com.taobao.message.message_open_api.subject;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Tells of each value the open API's localStorage write stores (toolAPI.localStorage.write), as it
 * is posted after the write.
 */
public class LocalStorageWriteSubject {
    private static final LocalStorageWriteSubject INSTANCE = new LocalStorageWriteSubject();

    private final Subject<LocalStorageEvent> mSubject = PublishSubject.<LocalStorageEvent>create().toSerialized();

    public static LocalStorageWriteSubject instance() {
        return INSTANCE;
    }

    public void post(LocalStorageEvent event) {
        mSubject.onNext(event);
    }

    /** One stored value: its key and the value written. */
    public static class LocalStorageEvent {
        public final String key;
        public final String value;

        public LocalStorageEvent(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
