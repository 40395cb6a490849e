// Stand-in for the image loader's com.taobao.phenix.intf.Phenix: starts image loads (see PhenixCreator).
package com.taobao.phenix.intf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "phenix-standin");
        t.setDaemon(true);
        return t;
    });

    public static Phenix instance() {
        return INSTANCE;
    }

    static final java.util.List<com.taobao.phenix.loader.LocalSchemeHandler> LOCAL_SCHEME_HANDLERS =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Adds a handler that answers the bytes of the local-scheme URLs it supports (asked before any other source). */
    public void registerLocalSchemeHandler(com.taobao.phenix.loader.LocalSchemeHandler handler) {
        if (handler != null) {
            LOCAL_SCHEME_HANDLERS.add(handler);
        }
    }

    public void unregisterLocalSchemeHandler(com.taobao.phenix.loader.LocalSchemeHandler handler) {
        LOCAL_SCHEME_HANDLERS.remove(handler);
    }

    private volatile android.content.Context context;

    /** Keeps the app context (for applicationContext()). */
    public Phenix with(android.content.Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    public android.content.Context applicationContext() {
        return context;
    }

    /** Ends the set-up; the stand-in needs nothing more. */
    public void build() {
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(url);
    }

    /** The set-up of the byte-array pool that the decoders share. */
    public BytesPoolBuilder bytesPoolBuilder() {
        return new BytesPoolBuilder();
    }

    public static class BytesPoolBuilder {
        private final int maxSize = 1024 * 1024;

        public com.taobao.pexode.BytesPool build() {
            return new com.taobao.pexode.BytesPool(maxSize);
        }
    }
}
