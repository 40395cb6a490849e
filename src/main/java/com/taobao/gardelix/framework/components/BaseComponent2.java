/*
 * Keeps a list of Component2 children and hands each lifecycle call (create, resume, pause, stop,
 * destroy, video status) to them in the order they were added. Name lookups search depth-first
 * through the same list. Subclasses build mContainer in onCreateView, while show, hide and
 * onDestroy only change its visibility. onDestroy also empties the child list once every child has
 * been destroyed.
 */
package com.taobao.gardelix.framework.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import java.util.ArrayList;

/**
 * Base of the live room's view components (Component2): holds the context, the component's root
 * view (mContainer, set by onCreateView) and its child components, to which the lifecycle calls
 * and the name lookups are handed on in the order they were added.
 */
public abstract class BaseComponent2 implements Component2 {

    protected Context mContext;
    protected View mContainer;
    /**
     * Set only by the constructor and kept for subclasses to read.
     */
    protected boolean mLandscape = false;
    protected ArrayList<Component2> mComponents = new ArrayList<>();

    public BaseComponent2(Context context) {
        this(context, false);
    }

    public BaseComponent2(Context context, boolean landscape) {
        mContext = context;
        mLandscape = landscape;
    }

    /** Creates the component's view, inflating the stub when one is given. */
    public abstract void onCreateView(ViewStub stub);

    /**
     * A null child is ignored. The same child can be added twice, and it then gets every lifecycle
     * call twice.
     */
    public void addComponent(Component2 component) {
        if (component != null && mComponents != null) {
            mComponents.add(component);
        }
    }

    public void deleteComponent(Component2 component) {
        if (component != null && mComponents != null) {
            // ArrayList.remove drops only the first equal entry, so a child added twice stays
            // once.
            mComponents.remove(component);
        }
    }

    public void clearComponent() {
        if (mComponents != null) {
            mComponents.clear();
        }
    }

    @Override
    public Component2 getComponentByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // This component's own name is matched before any child's. Otherwise the first child in
        // order whose subtree has the name wins, so of two children sharing a class name the
        // earlier one is found.
        if (name.equals(getComponentName())) {
            return this;
        }
        for (Component2 component : mComponents) {
            Component2 target = component.getComponentByName(name);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    @Override
    public View getViewByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Only children answer this lookup, never this component's own view, so a component with
        // no children returns null for every name.
        for (Component2 component : mComponents) {
            View target = component.getViewByName(name);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        for (Component2 component : mComponents) {
            component.onCreate();
        }
    }

    @Override
    public void onResume() {
        for (Component2 component : mComponents) {
            component.onResume();
        }
    }

    @Override
    public void onPause() {
        for (Component2 component : mComponents) {
            component.onPause();
        }
    }

    @Override
    public void onStop() {
        for (Component2 component : mComponents) {
            component.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (Component2 component : mComponents) {
            component.onDestroy();
        }
        // Clearing after the loop leaves a destroyed component with no children, so a second
        // onDestroy reaches none of them.
        mComponents.clear();
        if (mContainer != null) {
            // GONE frees the container's layout space, while hide only makes it INVISIBLE and
            // keeps the space.
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoStatusChanged(int status) {
        for (Component2 component : mComponents) {
            component.onVideoStatusChanged(status);
        }
    }

    public void show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mContainer != null) {
            mContainer.setVisibility(View.INVISIBLE);
        }
    }

    public View getView() {
        return mContainer;
    }

    /** A component is named by its class's simple name unless it says otherwise. */
    public String getComponentName() {
        return getClass().getSimpleName();
    }
}
