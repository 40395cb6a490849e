package com.taobao.stable.probe.monitor;

/**
 * One error recorded for a view under a unique key; {@link MonitorViewErrorCache} keeps a list of
 * them per key, and the view walk reports that list (through its toString) for a demoted view.
 */
public class ViewErrorInfo {
}
