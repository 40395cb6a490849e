/*
 * Holds a native options dictionary behind a handle created in the constructor. Values are added
 * one at a time with typed setters or many at once by parsing a string, and each call returns the
 * native int result. Every operation first checks that the handle is non-zero, so any call after
 * close throws IllegalStateException; close is idempotent and finalize calls it.
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;

/**
 * Dictionary is used to store options that can be passed to FFmpeg codecs.
 */
public final class Dictionary implements Closeable {

    /**
     * parse uses the same "=" and ":" literals as these two constants, so "preset=fast:crf=23"
     * splits into two key/value pairs.
     */
    public static final String DEFAULT_KEY_VALUE_SEP = "=";

    public static final String DEFAULT_PAIRS_SEP = ":";

    long handle;

    public Dictionary() {
        this.handle = nInitialize();
    }

    public int parse(String str) {
        return parseString(str, "=", ":");
    }

    /**
     * Each argument is checked for null before the native call, so a null argument throws
     * NullPointerException without touching the dictionary.
     */
    public int parseString(String str, String kvSep, String pairSep) {
        checkOpen();

        if (null == str) {
            throw new NullPointerException();
        }

        if (null == kvSep) {
            throw new NullPointerException();
        }

        if (null == pairSep) {
            throw new NullPointerException();
        }

        return nParseString(this.handle, str, kvSep, pairSep);
    }

    public int setLong(String key, long value) {
        checkOpen();

        return nSetI(this.handle, key, value);
    }

    public int setString(String key, String value) {
        checkOpen();

        return nSet(this.handle, key, value);
    }

    /**
     * Stores one key whose value is a width and height pair.
     */
    public int setSize(String key, int width, int height) {
        checkOpen();

        return nSetSize(this.handle, key, width, height);
    }

    /**
     * Stores one key as a numerator and denominator pair.
     */
    public int setRational(String key, int numerator, int denominator) {
        checkOpen();

        return nSetRational(this.handle, key, numerator, denominator);
    }

    @Override
    public void close() {
       if (0 != handle) {
           nDispose(handle);
           handle = 0;
       }
   }

   private void checkOpen() {
       if (0 == handle) {
           throw new IllegalStateException();
       }
   }

   @Override
   protected void finalize() {
       close();
   }

    /* initialize */
    private static native long nInitialize();
    /* dispose */
    private static native void nDispose(long ctx);

    private static native int nSetI(long nCtx, String key, long value);
    private static native int nSet(long nCtx, String key, String value);
    private static native int nSetSize(long nCtx, String key, int width, int height);
    private static native int nSetRational(long nCtx, String key, int numerator, int denominator);

    /* parse string */
    private static native int nParseString(long nCtx, String str, String kvSep, String pairSep);
}
