/*
 * Marker interface for the tree-log record service; it declares no methods.
 */
package com.taobao.stable.probe.sdk.treelog.service;

public interface ITreeLogRecordService {

}
