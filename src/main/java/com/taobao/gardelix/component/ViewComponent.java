package com.taobao.gardelix.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import java.util.ArrayList;

/**
 * Base of the live room's frames (ComponentHost): holds the context, the orientation flag, the
 * frame's root view (mContainer, set by onCreateView) and its child components, to which the
 * lifecycle calls and the name lookups are handed on in the order they were added.
 */
public abstract class ViewComponent implements ComponentHost {

    protected Context mContext;
    protected View mContainer;
    protected boolean mLandscape = false;
    protected ArrayList<ComponentHost> mComponents = new ArrayList<>();

    public ViewComponent(Context context) {
        this(context, false);
    }

    public ViewComponent(Context context, boolean landscape) {
        mContext = context;
        mLandscape = landscape;
    }

    /** Creates the frame's view, inflating the stub when one is given. */
    public abstract void onCreateView(ViewStub stub);

    public void addComponent(ComponentHost component) {
        if (component != null && mComponents != null) {
            mComponents.add(component);
        }
    }

    public void deleteComponent(ComponentHost component) {
        if (component != null && mComponents != null) {
            mComponents.remove(component);
        }
    }

    public void clearComponent() {
        if (mComponents != null) {
            mComponents.clear();
        }
    }

    @Override
    public ComponentHost getComponentByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.equals(getComponentName())) {
            return this;
        }
        for (ComponentHost component : mComponents) {
            ComponentHost target = component.getComponentByName(name);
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
        for (ComponentHost component : mComponents) {
            View target = component.getViewByName(name);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        for (ComponentHost component : mComponents) {
            component.onCreate();
        }
    }

    @Override
    public void onResume() {
        for (ComponentHost component : mComponents) {
            component.onResume();
        }
    }

    @Override
    public void onPause() {
        for (ComponentHost component : mComponents) {
            component.onPause();
        }
    }

    @Override
    public void onStop() {
        for (ComponentHost component : mComponents) {
            component.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (ComponentHost component : mComponents) {
            component.onDestroy();
        }
        mComponents.clear();
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoStatusChanged(int status) {
        for (ComponentHost component : mComponents) {
            component.onVideoStatusChanged(status);
        }
    }

    @Override
    public void show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (mContainer != null) {
            mContainer.setVisibility(View.INVISIBLE);
        }
    }

    public View getView() {
        return mContainer;
    }

    /** A frame is named by its class's simple name unless it says otherwise. */
    public String getComponentName() {
        return getClass().getSimpleName();
    }

    /** The view the frame shows: its container unless the frame names another. */
    public View getComponentView() {
        return mContainer;
    }
}
