/*
 * Empty marker interface that declares no methods.
 */
package com.taobao.mrt.utils;

public interface MrtMarker {
}
