/*
 * Wires a chat layer to its message-flow-with-input child once the runtime context supplies it.
 * The Observable overload resolves the child by name, keeps only ChatContract.IChat instances, and
 * stores each one on the layer.
 */
package com.taobao.message.chat.component.chat;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.component.RuntimeContext;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ChatLayer$$Binder implements TargetBinder<ChatLayer> {
  @Override
  public Observable<InjectResult> bind(final ChatLayer layer, Object to) {
    // Each matching component overwrites the layer field and emits one InjectResult; a non-IChat
    // component is filtered out and sets nothing.
    return ((RuntimeContext) to).getComponent("component.message.chat.MessageFlowWithInput").ofType(ChatContract.IChat.class).map(new Function() {
      @Override
      public Object apply(Object obj) throws Exception {
        layer.mMessageFlowWithInputOpenComponent = (ChatContract.IChat) obj;
        return new InjectResult();
      }
    })
    ;
  }

  /**
   * The name-based overload does nothing.
   */
  @Override
  public void bind(ChatLayer layer, String name) {
  }
}
