/*
 * An empty public interface that declares no methods.
 */
package com.alibaba.motu.crashreporter;

public interface NativeCrashListener {
}
