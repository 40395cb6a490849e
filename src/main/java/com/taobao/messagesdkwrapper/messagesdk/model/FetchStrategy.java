package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

/**
 * Where a read takes its data: only the local store, only the server, or the server when the
 * local data is missing or no longer valid.
 */
@Keep
public enum FetchStrategy {
    FORCE_LOCAL,
    FORCE_REMOTE,
    REMOTE_WHILE_INVALID_LOCAL
}
