/*
 * Implements ScopeManager by keeping one value per thread in a ThreadLocal.
 */
package com.taobao.opentracing.impl;

import com.taobao.opentracing.api.ScopeManager;

public class OTScopeManager implements ScopeManager {

    final ThreadLocal<Object> tlsScope = new ThreadLocal<>();
}
