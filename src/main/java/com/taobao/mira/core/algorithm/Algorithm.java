/*
 * Marker interface with no methods; any object implementing it can be registered in
 * AlgorithmRegistry.
 */
package com.taobao.mira.core.algorithm;

public interface Algorithm {
}
