package com.alibaba.marvel.java;

/**
 * This class is an interface to receive reports.
 */
public interface IReporter {
  /**
   * The reporter call.
   *
   * @param code   the kind of the report
   * @param tag    used to identify the type of the report
   * @param result the concrete description for the report
   */
  void onReport(int code, String tag, String result);
}
