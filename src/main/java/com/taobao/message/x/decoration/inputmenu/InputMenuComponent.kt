/*
 * Registers the input menu as a container component under NAME, supplying an InputMenuPresenter
 * and InputMenuView and no model.
 */
package com.taobao.message.x.decoration.inputmenu

import com.taobao.message.container.common.component.BaseComponent
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation

class InputMenuComponent : BaseComponent<InputMenuProps, InputMenuState, InputMenuView, InputMenuPresenter, Any>() {

    override fun getName(): String {
        return NAME
    }

    override fun getVersion(): Int {
        return 1;
    }

    override fun getModelImpl(): Any? {
        return null
    }

    override fun getPresenterImpl(): InputMenuPresenter {
        // The runtime params must hold a Conversation under "conversation"; a missing or different
        // value makes this cast throw.
        return InputMenuPresenter(runtimeContext.param.getSerializable("conversation") as Conversation, runtimeContext)
    }

    override fun getViewImpl(): InputMenuView {
        return InputMenuView();
    }

    companion object{
        const val NAME = "layer.message.chat.inputmenu"
    }
}
