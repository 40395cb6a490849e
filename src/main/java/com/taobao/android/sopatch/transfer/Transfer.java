/*
 * Generic marker interface over two type parameters that declares no methods.
 */
package com.taobao.android.sopatch.transfer;

public interface Transfer<A, B> {
}
