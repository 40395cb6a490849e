/*
 * Yes-or-no test deciding whether one full-link log item is accepted.
 */
package com.taobao.taobao.message.monitor.filter;

import com.taobao.taobao.message.monitor.log.FullLinkLog;

import kotlin.Metadata;

@Metadata
public interface LogFilter {

    boolean accept (FullLinkLog logItem);

}
