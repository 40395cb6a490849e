/*
 * Empty BridgeMarker implementation that AdapterBootstrap installs as NetworkService's listener.
 */
package com.taobao.tblive_opensdk.defaultAdapter;

import com.taobao.gardelix.framework.services.model.BridgeMarker;

public class EmptyFrameworkListener implements BridgeMarker {
}
