/*
 * Pool sizing: core and maximum thread counts both equal the processor count plus one.
 */
package com.taobao.tixel.himalaya.business.common.thread.task;

public class ExecutorConfig {

  static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  static final int CORE_POOL_SIZE = CPU_COUNT + 1;
  static final int MAX_POOL_SIZE = CORE_POOL_SIZE;

}
