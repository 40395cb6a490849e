/*
 * Lists two material request strategies: CACHE_NET and ONLY.
 */
package com.taobao.taopai.material;

public enum MaterialRequestStrategy {
    CACHE_NET,
    ONLY
}
