package com.taobao.message.container.common.layer;

import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.NotifyEvent;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;

/**
 * A layer's remote interface onto one of its components: a method that {@link #method2Event}
 * names becomes a notify event (its first argument the event's object) sent to the component,
 * kept until the component is subscribed; any other method is called on the component itself
 * when it implements the interface.
 */
public abstract class RemoteInterfaceProxy<COMPONENT extends IComponentized, INTERFACE> {

    private final ReplaySubject<NotifyEvent<?>> mEvents = ReplaySubject.create();

    private COMPONENT mComponent;

    @Nullable
    public abstract String method2Event(String method);

    public Disposable subscribe(COMPONENT component) {
        mComponent = component;
        return mEvents.subscribe(component::onReceive);
    }

    @SuppressWarnings("unchecked")
    public INTERFACE newProxy(Class<INTERFACE> clazz) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                String eventName = method2Event(method.getName());
                if (eventName != null) {
                    mEvents.onNext(new NotifyEvent<>(eventName, args != null && args.length > 0 ? args[0] : null));
                } else if (clazz.isInstance(mComponent)) {
                    return method.invoke(mComponent, args);
                }
                Class<?> type = method.getReturnType();
                if (type.isPrimitive() && type != void.class) {
                    // the primitive's default (false, 0)
                    return Array.get(Array.newInstance(type, 1), 0);
                }
                return null;
            }
        };
        return (INTERFACE) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, handler);
    }
}
