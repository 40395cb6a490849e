/*
 * Sets a View's force-dark-allowed flag through reflection. Only one handler is exposed, a single
 * ReflectiveForceDarkCompat, and it looks up View.setForceDarkAllowed(boolean) once when the class
 * is loaded. The public entry point ignores null views and logs any exception instead of throwing,
 * so callers need no version checks or try blocks.
 */
package com.taobao.pelrerix_opensdk.publish4.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ForceDarkCompat {
    /**
     * Created during class initialization, so the reflective lookup runs once per process.
     */
    private static final ForceDarkHandler instance = new ReflectiveForceDarkCompat();


    @NonNull
    public static ForceDarkHandler getInstance(){
        return instance;
    }

    public interface ForceDarkHandler{
        /**
         * 控制View的强制暗黑模式
         * @param view 要修改的view
         * @param isDark 是否需要强制暗黑模式
         */
        void setForceDarkAllowed(@Nullable View view,boolean isDark);
    }

    private static abstract class ForceDarkCompatBase implements ForceDarkHandler{

        @Override
        public final void setForceDarkAllowed(@Nullable View view, boolean isDark) {
            if(view == null){
                return;
            }
            try {
                applyForceDarkAllowed(view, isDark);
            }catch (Throwable e){
                Log.e("ForceDarkCompat","setForceDarkAllowed",e);
            }
        }

        /**
         * 控制view的强制暗黑模式
         * @param view 输入view
         * @param isDark 是否需要强制暗黑模式。
         */
        protected abstract void applyForceDarkAllowed(View view,boolean isDark) throws Exception;
    }

    /**
     * 通过反射API
     */
    private static class ReflectiveForceDarkCompat extends ForceDarkCompatBase{

        /**
         * This stays null when View has no declared setForceDarkAllowed(boolean), and each call
         * then does nothing.
         */
        private volatile Method setForceDarkAllowedMethod = null;

        public ReflectiveForceDarkCompat() {
            super();
            loadSetForceDarkMethod();
        }

        @Override
        protected void applyForceDarkAllowed(View view, boolean isDark) throws InvocationTargetException, IllegalAccessException {
            if(setForceDarkAllowedMethod== null){
                return;
            }
            // Calls the setter on the given view. An exception thrown by the setter arrives
            // wrapped in InvocationTargetException and is logged by the base class.
            setForceDarkAllowedMethod.invoke(view,isDark);
            String message = "finish Base.setForceDarkAllowed = "+ isDark;
        }

        private void loadSetForceDarkMethod(){
            try {
                // getDeclaredMethod searches only methods declared on View itself, not inherited
                // ones. Any failure here leaves the method null instead of breaking class loading.
                setForceDarkAllowedMethod = View.class.getDeclaredMethod("setForceDarkAllowed",boolean.class);
            }catch (Throwable e){
                setForceDarkAllowedMethod = null;
            }
        }
    }
}
