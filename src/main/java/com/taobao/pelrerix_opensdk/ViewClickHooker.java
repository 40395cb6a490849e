/*
 * Wraps every existing click listener in a view tree so that each click first records an NPS event
 * (page class name, control name) and then runs the listener. hookViews walks the tree depth-first
 * and hands each view to hookView, which reads the current listener by reflection and swaps in a
 * HookedClickListener. Views without a listener, or whose listener is already hooked, are left
 * unchanged, so calling hookViews again on the same tree never wraps a listener twice. Listeners
 * set after the walk are not wrapped.
 */
package com.taobao.pelrerix_opensdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.nps.NpsEventRecorder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Hooks the click listeners of a popup's views so that each click is recorded for NPS
 * (NpsEventRecorder.recordEvent with the page's class name and the view's id name) before the
 * view's own listener runs.
 */
public class ViewClickHooker {

    public static void hookViews(View view) {
        if (view == null) {
            return;
        }
        hookView(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookViews(group.getChildAt(i));
            }
        }
    }

    private static void hookView(final View view) {
        final View.OnClickListener listener = getOnClickListener(view);
        if (listener == null || listener instanceof HookedClickListener) {
            return;
        }
        view.setOnClickListener(new HookedClickListener(listener));
    }

    private static View.OnClickListener getOnClickListener(View view) {
        // hasOnClickListeners lets views with no listener skip the reflection entirely.
        if (!view.hasOnClickListeners()) {
            return null;
        }
        try {
            // Reads the listener from View's hidden ListenerInfo object, which has no public
            // getter; any failure along the way returns null and leaves that view unhooked.
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            Field field = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            return (View.OnClickListener) field.get(listenerInfo);
        } catch (Exception e) {
            return null;
        }
    }

    private static String pageName(View view) {
        Context context = view.getContext();
        // Unwraps wrapper contexts until it reaches an Activity or a base that is null or itself,
        // so a view inflated through a theme wrapper around an activity is named by the activity's
        // class.
        while (context instanceof ContextWrapper && !(context instanceof android.app.Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        return context.getClass().getName();
    }

    private static String controlName(View view) {
        // Gives the id's entry name, e.g. "btn_ok" for R.id.btn_ok; views with no id, or whose id
        // has no resource name, fall back to their class's simple name.
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
            }
        }
        return view.getClass().getSimpleName();
    }

    static final class HookedClickListener implements View.OnClickListener {
        private final View.OnClickListener origin;

        HookedClickListener(View.OnClickListener origin) {
            this.origin = origin;
        }

        @Override
        public void onClick(View v) {
            // The event is recorded before the wrapped listener runs, so it is noted even if that
            // listener throws.
            NpsEventRecorder.getInstance().recordEvent(pageName(v), controlName(v));
            origin.onClick(v);
        }
    }
}
