/*
 * Finds the dynamic container behind a Weex instance's context and uses it to broadcast events or
 * reach the chat message flow. The context either implements INeedDynamicContainer itself or is a
 * FragmentActivity whose fragments may; sendEvent2Container and getOpenContextFromWeexModule both
 * check in that order. A broadcast goes to every matching fragment that has a container, while the
 * lookup returns the first one found. getMessageFlowFromWeexModule builds on the lookup and
 * returns an empty stream when no container exists.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.weex.WXSDKInstance;

import java.util.List;

import io.reactivex.Observable;

public class WeexEventHelper {

    private static final String TAG = "WeexEventHelper";

    /**
     * Notify the layers of the dynamic container found from the context.
     */
    public static boolean sendEvent2Container(Context context, NotifyEvent event) {
        // An event with no name is rejected with false before the context is looked at.
        if (event == null || TextUtils.isEmpty(event.name)) {
            MessageLog.w(TAG, "event is invalid!!!");
            return false;
        } else if (context instanceof INeedDynamicContainer) {
            OpenContext dynamicContainer = ((INeedDynamicContainer) context).getDynamicContainer();
            if (dynamicContainer != null) {
                dynamicContainer.getLayerManager().notifyLayers(event);
                return true;
            } else {
                MessageLog.w(TAG, "IDynamicContainer is null!!!");
                return false;
            }
        } else if (context instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            // Every fragment that implements the interface and has a non-null container is
            // notified. For example, two chat fragments both receive the event.
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof INeedDynamicContainer) {
                    OpenContext container = ((INeedDynamicContainer) fragment).getDynamicContainer();
                    if (container != null) {
                        container.getLayerManager().notifyLayers(event);
                    }
                }
            }
            // Returns true even when no fragment matched, unlike the direct-context branch.
            return true;
        }
        // In debug builds an unsupported context throws. Release builds log a warning and return
        // false.
        if (Env.isDebug()) {
            throw new RuntimeException("context should be INeedDynamicContainer or FragmentActivity's children which implement INeedDynamicContainer");
        }
        MessageLog.w(TAG, "context is invalid!!!");
        return false;
    }

    /**
     * Get open context from weex
     */
    @Nullable
    public static OpenContext getOpenContextFromWeexModule(WXSDKInstance mWxInstance) {
        // A null instance or an unsupported context returns null.
        if (mWxInstance != null) {
            Context context = mWxInstance.getContext();
            if (context instanceof INeedDynamicContainer) {
                return ((INeedDynamicContainer)context).getDynamicContainer();
            } else if (context instanceof FragmentActivity) {
                List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragmentList) {
                    // The first fragment with a non-null container wins; fragments whose container
                    // is null are skipped.
                    if (fragment instanceof INeedDynamicContainer) {
                        OpenContext container = ((INeedDynamicContainer) fragment).getDynamicContainer();
                        if (container != null) {
                            return container;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get message flow component from weex.
     */
    @NonNull
    public static Observable<MessageFlowComponent> getMessageFlowFromWeexModule(WXSDKInstance mWXSDKInstance) {
        if (mWXSDKInstance != null) {
            OpenContext openContext = WeexEventHelper.getOpenContextFromWeexModule(mWXSDKInstance);
            if(openContext !=null){
                // Finds the layer by name and keeps it only if it is a ChatLayer. It then observes
                // the component with that id and keeps only MessageFlowComponent items.
                return openContext.getLayerManager().findLayerByName("layer.message.chat.chat")
                        .ofType(ChatLayer.class)
                        .flatMap(layer -> layer.observeComponentById("DefaultMessageFlowComponent"))
                        .ofType(MessageFlowComponent.class);
            }
            // An empty stream, never null, keeps the @NonNull contract when no container is found.
            return Observable.empty();
        }
        return Observable.empty();
    }

}
