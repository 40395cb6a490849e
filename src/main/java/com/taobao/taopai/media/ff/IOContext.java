/*
 * Opens a native I/O context either on a ParcelFileDescriptor's fd or on a path or URL, and holds
 * its handle. One owner can claim the handle once through takeOwnership. close frees the native
 * context and closes the descriptor; finalize either closes it or, when the top flag bit is set,
 * only reports a context that is still open to the ErrorReporter.
 */
package com.taobao.taopai.media.ff;

import android.os.ParcelFileDescriptor;

import com.taobao.taopai.tracking.ErrorReporter;

import java.io.Closeable;
import java.io.IOException;

public class IOContext implements Closeable {

    private final ErrorReporter leakReporter;

    private final ParcelFileDescriptor pfd;

    private final int flags;

    public IOContext(ParcelFileDescriptor pfd, boolean readonly, ErrorReporter leakReporter, int flags) throws OutOfMemoryError {
        // The native context is opened before any field is set; on a zero handle it throws
        // OutOfMemoryError and the descriptor is not kept.
        this.handle = nInitializeFileDescriptor(pfd.getFd(), readonly);

        if (0 == handle) {
            throw new OutOfMemoryError();
        }

        this.pfd = pfd;
        this.leakReporter = leakReporter;
        this.flags = flags;
    }

    public IOContext(String url, boolean readonly, ErrorReporter leakReporter, int flags) throws IOException {
        // A zero handle is turned into an IOException naming the url.
        this.handle = nInitializePath(url, readonly);

        if (0 == this.handle) {
            throw new IOException("failed to open " + url);
        }

        this.pfd = null;
        this.flags = flags;
        this.leakReporter = leakReporter;
    }

    /**
     * Null until takeOwnership succeeds; no shown code clears it, so ownership can be taken only
     * once per instance.
     */
    private Object owner;
    private long handle;

    /**
     * A second call throws IllegalStateException naming the current owner. The returned value is
     * the raw handle, which is 0 if the context was already closed.
     */
    public long takeOwnership(Object owner) {
        if (null != this.owner) {
            throw new IllegalStateException("already owned by " + this.owner);
        }

        this.owner = owner;

        return this.handle;
    }

    @Override
    public void close() {
        if (0 != this.handle) {
            nClose(this.handle);
            this.handle = 0;
        }

        // The descriptor is closed on every call, independently of the handle, and any IOException
        // from it is swallowed.
        if (null != this.pfd) {
            try {
                this.pfd.close();
            } catch (IOException exception) {
                // pass
            }
        }
    }

    @Override
    protected void finalize() {
        // with the top flag bit set, a still-open context is reported instead of closed
        if ((0x80000000 & this.flags) != 0) {
            if (0 != this.handle) {
                leakReporter.reportException(new RuntimeException("LEAK " + this));
            }
        }
        else {
            close();
        }
     }

    private static native long nInitializeFileDescriptor(int fd, boolean readonly);

    private static native long nInitializePath(String url, boolean readonly);

    private static native void nClose(long ctx);
}
