// Stand-in for the file-upload SDK's com.uploader.a.i (obfuscated name, as the callers use it): the uploader. No upload
// server stands behind it. An interface, as callers implement it to wrap the shared uploader (n.a()): that one can be
// initialised, and every task it is given fails (onFailure with code "UPLOAD_UNAVAILABLE") on the given handler's
// thread, or on the main thread when there is none.
package com.uploader.a;

import android.content.Context;
import android.os.Handler;

public interface i {

    /** Whether the uploader was initialised. */
    boolean a();

    /** Initialises the uploader with a configuration. */
    boolean a(Context context, f config);

    /** Starts an upload task. */
    boolean a(k task, d listener, Handler handler);

    /** Cancels an upload task. */
    boolean a(k task);
}
