/*
 * Handler run by ABSolution.process with the case names and arguments.
 */
package com.taobao.message.kit.ab.api;

import java.util.Map;

/**
 * 能力接口
 */
public interface IProcessor {
  void process(String componentName, String moduleName, String caseName, Map<String, String> args);
}
