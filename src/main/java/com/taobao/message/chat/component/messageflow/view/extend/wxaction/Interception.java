package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Class that serves as factory for intercepting object instances. Object instances are proxied
 * dynamically to provide custom behaviour to handle information.
 * <p>
 * General idea is to provide an {@link java.lang.reflect.InvocationHandler} of interface type that
 * provides means to check the information that is being send to delegate. Return value can be even
 * faked, if needed, but idea is that client can get more information about the action that is being
 * made for debug and development purposes.
 */
public class Interception {
    private Interception() {
    }

    
    /**
     * Already-wrapped objects are returned as they are, so a proxy never wraps another proxy from
     * this method.
     */
    public static <T>T proxy(Object obj, Class<T> nInterface, InterceptionHandler<T> handler) throws IllegalArgumentException {
        if (obj instanceof Intercepted) {
            return (T) obj;
        }
        // This binds the handler to obj, so one handler must not be shared between two proxied
        // objects.
        handler.setDelegatee((T)obj);
        // Intercepted is added so a later call can tell that the object is already wrapped.
        return (T)Proxy.newProxyInstance(Interception.class.getClassLoader(), new Class<?>[]{nInterface, Intercepted.class}, handler);
    }
    
    static <T> T proxy(Object object, InterceptionHandler<T> handler, Class<?>... nInterfaces) throws IllegalArgumentException {
        // Skips any dynamic proxy, not only ones made here, and unlike the other overload it does
        // not add the Intercepted marker.
        if (Proxy.isProxyClass(object.getClass())) {
            return (T) object;
        }

        handler.setDelegatee((T) object);

        return (T) Proxy.newProxyInstance(Interception.class.getClassLoader(), nInterfaces, handler);
    }

    /**
     * Interface used internally to mark intercepted objects. Used to ensure that object does not get proxied twice.
     */
    private interface Intercepted {

    }

    /**
     * Special {@link java.lang.reflect.InvocationHandler} that is used to provide means to check
     * the information that is being send to intercepted object.
     * <p>
     * Handler is dynamically connected to the actual object by either
     * {@link Interception#proxy(Object, Class, Interception.InterceptionHandler)} or
     * {@link Interception#proxy(Object, Interception.InterceptionHandler, Class[])}. There is no need to
     * call {@link #setDelegatee(Object)} manually.
     * <p>
     * Handler will by default handle all calls by re-dispatching them to the delegatee. This means
     * that intercepted object works exactly like the actual object. Delegatee can be obtained with
     * {@link #delegatee()}.
     *
     * @param <T> Type of the delegated interface for this class
     */
    public static abstract class InterceptionHandler<T> implements InvocationHandler {
        private T mDelegatee;

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            // Exceptions thrown by the delegatee come out wrapped in InvocationTargetException.
            return method.invoke(delegatee(), args);
        }

        protected T delegatee() {
            return mDelegatee;
        }

        void setDelegatee(final T delegatee) {
            mDelegatee = delegatee;
        }
    }
}
