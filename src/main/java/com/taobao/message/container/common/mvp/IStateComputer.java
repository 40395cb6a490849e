/*
 * Lets a presenter suppress repeated states or filter out single ones.
 */
package com.taobao.message.container.common.mvp;

public interface IStateComputer<STATE extends BaseState> {

  int interval();

  boolean filter(STATE state);

  boolean equals(STATE prevState, STATE nextState);
}
