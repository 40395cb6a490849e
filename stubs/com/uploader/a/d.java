// Stand-in for the file-upload SDK's com.uploader.a.d (obfuscated name, as the callers use it): an upload task's listener.
package com.uploader.a;

public interface d {
    void onWait(k task);

    void onStart(k task);

    void onResume(k task);

    void onPause(k task);

    void onSuccess(k task, e result);

    void onFailure(k task, l error);

    void onCancel(k task);

    void onProgress(k task, int progress);
}
