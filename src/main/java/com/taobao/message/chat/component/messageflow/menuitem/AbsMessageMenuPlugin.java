/*
 * Gives long-press menu plugins a default base: an enabled flag taken from the props at mount and
 * changeable later through enable, and check filters that accept every message. Subclasses supply
 * onBind.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public abstract class AbsMessageMenuPlugin extends AbsComponent<BaseMenuPluginContract.BaseMenuPluginProps> implements BaseMenuPluginContract.Interface, IMessageMenuPlugin {
    /**
     * Starts true, so a plugin counts as enabled until props or enable turn it off.
     */
    private boolean mIsEnabled = true;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        // Each mount resets the flag from props, overriding any earlier enable call.
        mIsEnabled = props.isEnable();
    }

    @Override
    public void enable(boolean enabled) {
        mIsEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public boolean check(MessageVO msg) {
        // Both check overloads accept everything, so subclasses override only the filters they
        // need.
        return true;
    }

    @Override
    public boolean check(Message msg) {
        return true;
    }

    @Nullable
    @Override
    public View getUIView() {
        return null;
    }
}
