/*
 * Marker interface for the tree-log node service; it declares no methods.
 */
package com.taobao.stable.probe.sdk.treelog.service;

public interface ITreeLogNodeService {

}
