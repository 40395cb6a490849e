/*
 * Empty marker interface implemented by Mp4Muxer; it declares no methods.
 */
package com.taobao.living.internal.codec.muxer;

public interface IMuxerProcessor {
}
