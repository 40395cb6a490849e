/*
 * An empty public class with no fields or methods.
 */
package com.alibaba.motu.crashreporter;

public class NativeCrashContext {
}
