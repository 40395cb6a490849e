/*
 * Declares no methods and serves only as a marker type.
 */
package com.taobao.stable.probe.sdk.treelog.life;

public interface IRootNodeLifecycle {
}
