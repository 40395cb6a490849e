/*
 * Reports network availability to the framework as 1 for available and 0 for unavailable. use()
 * reads the current state once, and the listener registered in subscribe() reports each change.
 * Both dispatch a full updateOriginal action, and updateOriginalData returns the held state
 * unchanged.
 */
package com.taobao.message.chat.dojo.source;

import com.taobao.message.kit.network.NetworkManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.Source;

import java.util.Map;

public class NetworkSource implements Source {

    NetworkManager.INetworkChangeListener listener;

    @Override
    public void subscribe(final ActionDispatcher actionDispatcher) {
        listener = new NetworkManager.INetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean available, int type) {
                // The connection type argument is dropped; only availability is forwarded.
                Action action = new Action.Build("action.frm.std.updateOriginal").data(available? 1 : 0).build();
                actionDispatcher.dispatch(action);
            }
        };
        NetworkManager.getInstance().addNetworkChangeListener(listener);
    }

    @Override
    public void dispose() {
        // Clearing the listener makes a repeat dispose a no-op.
        if(listener != null){
            NetworkManager.getInstance().removeNetworkChangeListener(listener);
            listener = null;
        }
    }

    @Override
    public void use(Command command, Map map, ActionDispatcher actionDispatcher) {
        boolean available = NetworkUtil.isNetworkAvailable(Env.getApplication());
        Action action = new Action.Build("action.frm.std.updateOriginal").data(available? 1 : 0).build();
        actionDispatcher.dispatch(action);
    }

    @Override
    public Object updateOriginalData(Action action, Object originalData) {
        return originalData;
    }
}
