/*
 * Computes an optional Bundle describing one state change; returning null attaches nothing.
 */
package com.taobao.message.container.common.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface IPayloadComputer<STATE extends BaseState> {

  @Nullable
  Bundle getChangePayload(STATE prevState, STATE nextState);
}
