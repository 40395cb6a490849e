package com.taobao.message.lab.comfrm.inner2;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.config.EventHandlerItem;
import com.taobao.message.lab.comfrm.inner2.resource.IResourceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a page's event handlers: an action goes to the handler instance of its config item, which
 * may dispatch actions, send commands and use the services registered here (those not registered
 * are asked of the parent provider, if any). The channel names the page's script in the resource
 * manager.
 */
public class EventManager implements ServiceProvider {
    private static final String TAG = "EventManager";

    private final ActionDispatcher actionDispatcher;
    private final CommandHandler commandHandler;
    private final IResourceManager resourceManager;
    private final ServiceProvider parent;
    private final String channelId;
    private final Map<Class, Object> services = new HashMap<>();
    private volatile boolean disposed;

    public EventManager(ActionDispatcher actionDispatcher, CommandHandler commandHandler, IResourceManager resourceManager,
                        ServiceProvider parent, String channelId) {
        this.actionDispatcher = actionDispatcher;
        this.commandHandler = commandHandler;
        this.resourceManager = resourceManager;
        this.parent = parent;
        this.channelId = channelId;
    }

    public synchronized <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    @Override
    public synchronized <T> T service(Class<T> type) {
        Object service = services.get(type);
        if (service != null) {
            return type.cast(service);
        }
        return parent != null ? parent.service(type) : null;
    }

    /** Dropped once disposed. */
    public void handle(Action action, CI<EventHandlerItem, EventHandler> ci) {
        if (disposed) {
            return;
        }
        if (ci.instance != null) {
            ci.instance.handle(action, actionDispatcher, commandHandler, this);
            return;
        }
        MessageLog.e(TAG, "no event handler for " + action.getName() + " in " + channelId);
    }

    public synchronized void dispose() {
        disposed = true;
        services.clear();
    }
}
