/*
 * Empty type for a log destination; it declares no methods.
 */
package com.taobao.taopai.log;

public interface LogSink {
}
