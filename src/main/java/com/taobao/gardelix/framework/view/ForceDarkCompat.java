/*
 * Wraps View.setForceDarkAllowed behind one shared static implementation, returned by get(), that
 * looks the method up by reflection once. Each call becomes a no-op when the method is missing or
 * the view is null. SafetyCompatible catches and logs anything thrown, and BaseForceDarkCompatible
 * does the reflective invoke.
 */
package com.taobao.gardelix.framework.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 绕过异常的兼容工具类, 兼容 {@link #get()} 中所有api
 */
public class ForceDarkCompat {

    private static final String TAG = "ForceDarkCompat";

    // Base兼容对象
    private final static ForceDarkCompatible sCompatible = new BaseForceDarkCompatible();

    @NonNull
    public static ForceDarkCompatible get() {
        return sCompatible;
    }

    /**
     * 绕过异常控制api兼容接口
     * <p>
     * WARNING: 请保证所有方法调用时候, 允许抛出异常, 如有需要简单处理, 可以使用抽象类 {@link SafetyCompatible}
     */
    public interface ForceDarkCompatible {

        /**
         * 只有当接口支持时候, 才设置生效
         * 避免crash: java.lang.NoSuchMethodError: No virtual method setForceDarkAllowed(Z)V
         */
        void setForceDarkAllowed(@Nullable View view, boolean allowed);

    }

    // 预处理异常的抽象类
    private static abstract class SafetyCompatible implements ForceDarkCompatible {

        /**
         * Final so subclasses cannot bypass the null check or the catch of any Throwable,
         * including reflection failures.
         */
        @Override
        public final void setForceDarkAllowed(@Nullable View view, boolean allowed) {
            try {
                if (view == null) {
                    Log.w(TAG, "skip setForceDarkAllowed, view == null");
                    return;
                }
                performSetForceDarkAllowed(view, allowed);
            } catch (Throwable e) {
                Log.e(TAG, "setForceDarkAllowed", e);
            }
        }

        /**
         * 如果未达到版本, 只需要return 即可
         */
        protected abstract void performSetForceDarkAllowed(View view, boolean allowed) throws Exception;

    }

    /**
     * 基准 api 实现, 通过反射调用 View.setForceDarkAllowed
     */
    private static class BaseForceDarkCompatible extends SafetyCompatible {

        /**
         * Null when View has no setForceDarkAllowed(boolean), which exists from Android 10 (API
         * 29); set once in the constructor of the single shared instance.
         */
        private volatile Method setForceDarkAllowedMethod = null;

        public BaseForceDarkCompatible() {
            initSetForceDarkAllowedMethod();
        }

        @Override
        protected void performSetForceDarkAllowed(View view, boolean allowed) throws InvocationTargetException, IllegalAccessException {
            if (setForceDarkAllowedMethod == null) {
                Log.d(TAG, "skip performSetForceDarkAllowed, setForceDarkAllowedMethod == null");
                return;
            }

            // Errors thrown by the target method arrive wrapped in InvocationTargetException and
            // are logged by SafetyCompatible rather than propagated.
            setForceDarkAllowedMethod.invoke(view, allowed);
            Log.i(TAG, "finish Base.setForceDarkAllowed = " + allowed);
        }

        private void initSetForceDarkAllowedMethod() {
            try {
                // getDeclaredMethod finds only methods declared on View itself, which is where
                // setForceDarkAllowed is declared.
                setForceDarkAllowedMethod = View.class.getDeclaredMethod("setForceDarkAllowed", boolean.class);
            } catch (Throwable e) {
                Log.i(TAG, "initSetForceDarkAllowedMethod failed, set setForceDarkAllowedMethod = null");
                setForceDarkAllowedMethod = null;
            }
        }

    }

}
