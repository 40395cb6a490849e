/*
 * Fixed-capacity history of states with the newest at the head, dropping the oldest when full.
 */
package com.taobao.message.container.common.mvp;

import android.support.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 *状态回溯器.
 * <p>
 */
public class StateBackTracker<STATE extends BaseState> {

  private final Deque<STATE> mStates;

  private int mMaxStateNum;

  public StateBackTracker(int maxStates) {
    // A capacity of zero or less becomes 1.
    if (maxStates <= 0) {
      maxStates = 1;
    }
    mMaxStateNum = maxStates;
    mStates = new ArrayDeque<>(maxStates);
  }

  /**
   * 将state放入头部
   * @param state
   */
  public void popState(STATE state) {
    // With capacity 2, adding A, B and C in turn leaves [C, B]. ArrayDeque rejects null, so
    // passing a null state throws NullPointerException.
    if (mStates.size() >= mMaxStateNum) {
      mStates.pollLast();
    }
    mStates.addFirst(state);
  }

  @Nullable
  public STATE lastState() {
    if (mStates.isEmpty()) {
      return null;
    } else {
      return mStates.getFirst();
    }
  }

  /**
   * 使用队列来保存上次数据, first为最新
   * @return
   */
  public List<STATE> listState() {

    // Returns a copy, newest first, so callers can change the list without touching the history.
    return new ArrayList<>(mStates);

  }

  /**
   * to string
   *
   * @return str
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (STATE att : mStates) {
      sb.append("[");
      sb.append(att.toString());
      sb.append("]\n\n");
    }

    return sb.toString();
  }
}
