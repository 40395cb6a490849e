package com.taobao.message.container.common.mvp;

/**
 * Lifecycle contract: start begins the presenter's work and end tears it down.
 */
public interface BasePresenter {
  /**
   * start presenter
   */
  void start();

  /**
   * end presenter
   */
  void end();
}
