package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

/**
 * Where a read is served from: only the local store, only the server, or the server when the
 * local data is missing or stale.
 */
@Keep
public enum FetchStrategy {
    FORCE_LOCAL,
    FORCE_REMOTE,
    REMOTE_WHILE_INVALID_LOCAL
}
