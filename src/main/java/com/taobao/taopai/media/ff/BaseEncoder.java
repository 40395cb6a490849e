/*
 * Base for encoders that creates the native encoder handle at construction from an internal type,
 * a codec id and a name.
 */
package com.taobao.taopai.media.ff;

abstract class BaseEncoder extends CodecContext {

    protected BaseEncoder(int internalType, int codecId, String codecName) {
        handle = nCreateEncoder(internalType, codecId, codecName);
    }
}
