// Stand-in for the taopai SDK's reactive image-loader jobs com.taobao.taopai.reactive.android.PhenixJob
// (outside code): a Phenix load of a local file wrapped as a Completable.
package com.taobao.taopai.reactive.android;

import android.net.Uri;

import com.taobao.phenix.intf.Phenix;

import io.reactivex.Completable;

import java.io.File;
import java.io.IOException;

public class PhenixJob {

    /** Loads the file into the image loader; completes when it is decoded, fails when it can't be. */
    public static Completable prefetch(Phenix phenix, File file) {
        return Completable.create(emitter -> phenix.load(Uri.fromFile(file).toString())
                .succListener(event -> {
                    emitter.onComplete();
                    return true;
                })
                .failListener(event -> {
                    emitter.onError(new IOException("prefetch failed: " + file));
                    return true;
                })
                .fetch());
    }
}
