/*
 * Inflater copy that reports every view it creates. Its Factory2 first asks the original
 * inflater's Factory2. If that yields nothing, it tries the class names the resolver suggests.
 * Each non-null view goes to the listener together with its attributes. cloneInContext wraps a
 * clone of the original, so inflaters derived from this one keep reporting views.
 */
package com.taobao.message.zhouyi.databinding.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A copy of an inflater whose factory creates every view (asking the original's factory first) and
 * then tells the listener about it.
 */
class LayoutInflaterHoneyComb extends LayoutInflater {
    private final LayoutInflater original;
    private final ViewCreationListener listener;
    private final ViewNameResolver nameResolver;

    static LayoutInflater create(LayoutInflater original, ViewCreationListener listener, ViewNameResolver nameResolver) {
        return new LayoutInflaterHoneyComb(original, original.getContext(), listener, nameResolver);
    }

    private LayoutInflaterHoneyComb(LayoutInflater original, Context context, ViewCreationListener listener,
                                    ViewNameResolver nameResolver) {
        super(context);
        this.original = original;
        this.listener = listener;
        this.nameResolver = nameResolver;
        setFactory2(new Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context ctx, AttributeSet attrs) {
                View view = null;
                // The original's factory is looked up on each call, so a factory set on it later
                // is still used.
                if (LayoutInflaterHoneyComb.this.original.getFactory2() != null) {
                    view = LayoutInflaterHoneyComb.this.original.getFactory2().onCreateView(parent, name, ctx, attrs);
                }
                if (view == null) {
                    // For example, "TextView" is tried as android.widget.TextView first, while a
                    // dotted tag such as "com.x.Foo" is tried as-is.
                    view = createByName(name, attrs);
                }
                if (view != null) {
                    // Only non-null views are reported.
                    LayoutInflaterHoneyComb.this.listener.onViewCreated(view, attrs);
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context ctx, AttributeSet attrs) {
                // The variant without a parent delegates with a null parent.
                return onCreateView(null, name, ctx, attrs);
            }
        });
    }

    View createByName(String name, AttributeSet attrs) {
        for (String className : nameResolver.candidates(name)) {
            // A null prefix means className is used as the full class name. Only
            // ClassNotFoundException moves on to the next candidate; any other failure propagates.
            try {
                return createView(className, null, attrs);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // Reached when no candidate class could be found.
        return null;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // The clone keeps the same listener and resolver.
        return new LayoutInflaterHoneyComb(original.cloneInContext(newContext), newContext, listener, nameResolver);
    }
}
