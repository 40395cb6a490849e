/*
 * Declares an interface with no members, so implementers supply no methods.
 */
package com.taobao.pelrerix_plugin.codec.muxer;

public interface IMuxerProcessor {
}
