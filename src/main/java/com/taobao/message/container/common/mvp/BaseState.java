/*
 * Base for view states: a status string drawn from State, plus an optional Bundle payload that a
 * presenter may attach to describe the change. The class is serializable with a fixed
 * serialVersionUID.
 */
package com.taobao.message.container.common.mvp;

import android.os.Bundle;
import android.support.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseState implements Serializable {

  private static final long serialVersionUID = 2277282045192338022L;

  /**
   * state, describe in the view state
   */
  @StringDef(value = {
    BaseState.State.NORMAL,
    BaseState.State.EMPTY,
    BaseState.State.ERROR,
    BaseState.State.LOADING
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface State {
    String NORMAL = "normal";

    String ERROR = "error";

    String EMPTY = "empty";

    String LOADING = "loading";
  }

  /**
   * This is the same value BaseReactPresenter passes when it seeds a list-property event.
   */
  public static final int LIST_EVENT_FIRST = 4;

  /**
   * 动画字段.
   */
  public Bundle payload;

  /**
   * Current State.
   */
  public String state;
}
