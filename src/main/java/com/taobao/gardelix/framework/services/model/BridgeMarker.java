/*
 * Empty marker interface with no members; implementing it adds no behaviour.
 */
package com.taobao.gardelix.framework.services.model;

public interface BridgeMarker {
}
