package com.taobao.message.kit.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A bus of events: a registered object's public one-argument methods marked {@link Subscribe}
 * (its own and its superclasses') get each posted event that their argument type accepts. A view
 * model keeps a bus of its own; {@link #getDefault()} is the app's.
 */
public class EventBus {

    /**
     * volatile so the double-checked locking in getDefault never hands out a half-built bus.
     */
    private static volatile EventBus sDefault;

    /**
     * The found methods per registered object, keyed by that object's equals/hashCode.
     */
    private final Map<Object, List<Method>> mSubscribers = new ConcurrentHashMap<>();
    /**
     * Delivers MAIN subscriber calls made from other threads.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    /**
     * @throws EventBusException when the object's class has no subscriber method
     */
    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        Set<String> signatures = new HashSet<>();
        // Starts at the concrete class and walks up, stopping before Object.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && Modifier.isPublic(method.getModifiers())
                        && method.getParameterTypes().length == 1
                        && signatures.add(method.getName() + ">" + method.getParameterTypes()[0].getName())) {
                    methods.add(method);
                }
            }
        }
        // Thrown before anything is stored, so a failed register leaves no entry.
        if (methods.isEmpty()) {
            throw new EventBusException("Subscriber " + subscriber.getClass()
                    + " and its super classes have no public methods with the @Subscribe annotation");
        }
        // put replaces any earlier entry, so registering the same object twice does not double its
        // deliveries.
        mSubscribers.put(subscriber, new CopyOnWriteArrayList<>(methods));
    }

    public boolean isRegistered(Object subscriber) {
        return mSubscribers.containsKey(subscriber);
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event) {
        // Walks the live map, so a register or unregister during a post may or may not be seen by
        // it.
        for (Map.Entry<Object, List<Method>> entry : mSubscribers.entrySet()) {
            for (Method method : entry.getValue()) {
                // isInstance also matches supertypes: a method taking Object gets every event,
                // while a null event matches none.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    deliver(entry.getKey(), method, event);
                }
            }
        }
    }

    private void deliver(final Object subscriber, final Method method, final Object event) {
        // MAIN delivery is queued only when posting off the main thread; on the main thread it
        // runs at once.
        if (method.getAnnotation(Subscribe.class).threadMode() == ThreadMode.MAIN
                && Looper.myLooper() != Looper.getMainLooper()) {
            // The posting thread goes on without waiting for the queued call.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(subscriber, method, event);
                }
            });
        } else {
            invoke(subscriber, method, event);
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        // an object unregistered before a queued main-thread delivery gets no more events
        if (!mSubscribers.containsKey(subscriber)) {
            return;
        }
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // The subscriber's own exception becomes the cause. When delivery runs inline, it
            // propagates out of post, and methods not yet reached get nothing for this event.
            throw new EventBusException("Invoking subscriber failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new EventBusException("Could not invoke " + method, e);
        }
    }
}
