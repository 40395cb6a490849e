package com.alibaba.marvel.java;

/**
 * User can implement this action interface to describe specified operation logic.
 */
public interface IAction {
  /**
   * Execute the action.
   */
  int exec();
}
