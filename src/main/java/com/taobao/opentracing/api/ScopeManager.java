package com.taobao.opentracing.api;

/**
 * Keeps the active scope of the current thread (see OTScopeManager).
 */
public interface ScopeManager {
}
