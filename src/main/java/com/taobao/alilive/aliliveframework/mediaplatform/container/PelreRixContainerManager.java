/*
 * Keeps a process-wide list of containers, creates H5, Weex or external-H5 containers by type name
 * and tracks them in creation order. A created container attaches itself to its root view in its
 * own constructor; the manager then plays its enter animation and stores it. Removal waits for the
 * exit animation, or runs at once when none is configured, before destroying the container and
 * dropping it from the list. Lifecycle calls fan out to every stored container and then to the
 * service manager, and onDestroy also drops the singleton so the next getInstance starts over.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.alilive.aliliveframework.mediaplatform.ILifeCycle;
import com.taobao.alilive.aliliveframework.mediaplatform.container.external.ExternalH5Container;
import com.taobao.alilive.aliliveframework.mediaplatform.container.h5.H5Container;
import com.taobao.alilive.aliliveframework.mediaplatform.container.weex.WeexContainer;
import com.taobao.alilive.aliliveframework.mediaplatform.service.TBLiveServiceManager;
import com.taobao.gardelix.aliliveframework.utils.PelreRixGlobals;
import com.taobao.alilive.aliliveframework.view.DWPenetrateFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Container 管理类
 */
public class PelreRixContainerManager implements ILifeCycle {
    public static final String TYPE_WEEX = "weex";
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_H5_EXTERNAL = "external";

    /**
     * Created lazily by getInstance and cleared in onDestroy.
     */
    private static PelreRixContainerManager sInstance;

    /**
     * Ordered oldest to newest; bringToFront moves a container to the end so lifecycle calls reach
     * it last.
     */
    public ArrayList<AbsContainer> mContainers;

    private TBLiveServiceManager mServiceManager;

    private PelreRixContainerManager() {
        // Requests four services from the service manager and then starts it, so any later
        // container constructor can look them up.
        mServiceManager = TBLiveServiceManager.getInstance();
        mServiceManager.getService("data_service");
        mServiceManager.getService("media_service");
        mServiceManager.getService("ui_service");
        mServiceManager.getService("task_interactive_service");

        mServiceManager.onStart();
    }

    public static PelreRixContainerManager getInstance() {
        if (sInstance == null) {
            sInstance = new PelreRixContainerManager();
        }
        return sInstance;
    }

    public AbsContainer addContainer(String type, Context context, AbsContainer parentContainer, Map<String, String> utParams, Map<String, String> style) {
        // The global layout found for the context becomes the root view; with none found nothing
        // is created and null is returned.
        ViewGroup outerRootView = PelreRixGlobals.findGlobalLayout(context);
        if (outerRootView != null) {
            // A null context falls back to the root view's own context.
            Context wrapContext = context != null ? context : outerRootView.getContext();
            return addContainer(type, wrapContext, outerRootView, utParams, style);
        }
        return null;
    }

    public AbsContainer addContainer(String type, Context context, ViewGroup rootView, Map<String, String> utParams, Map<String, String> style) {
        AbsContainer target = null;
        if (rootView != null) {
            if (mContainers == null) {
                mContainers = new ArrayList<>();
            }

            // An empty type defaults to H5; matching ignores case, so "WEEX" creates a Weex
            // container, and an unknown type yields null with nothing stored.
            if (TextUtils.isEmpty(type)) {
                type = TYPE_H5;
            }

            if (TYPE_H5.equalsIgnoreCase(type)) {
                target = new H5Container(context, rootView, utParams, style);
            } else if (TYPE_WEEX.equalsIgnoreCase(type)) {
                target = new WeexContainer(context, rootView, utParams, style);
            } else if (TYPE_H5_EXTERNAL.equalsIgnoreCase(type)) {
                target = new ExternalH5Container(context, rootView, utParams, style);
            }

            if (target != null) {
                // No listener is passed, so the enter animation runs with no callbacks.
                target.showEnterAnimationIfNecessary(null);
                mContainers.add(target);
            }
        }

        return target;
    }

    public void removeContainer(final AbsContainer container) {
        if (mContainers != null && mContainers.contains(container)) {
            // The container stays in the list until its exit animation ends; without an exit
            // animation it is destroyed and removed at once. Containers not in the list are
            // ignored.
            container.showExitAnimationIfNecessary(new AbsContainer.IAnimationListener() {
                @Override
                public void noNecessary() {
                    container.onDestroy();
                    mContainers.remove(container);
                }

                @Override
                public void start() {
                }

                @Override
                public void end() {
                    container.onDestroy();
                    mContainers.remove(container);
                }
            });

        }
    }

    public void removeContainer(DWPenetrateFrameLayout layout) {
        AbsContainer container = findContainer(layout);
        if (container != null) {
            removeContainer(container);
        }
    }

    public void bringToFront(AbsContainer container) {
        // Re-adding puts the container at the end of the list, and bringToFront raises its view
        // above its siblings in the parent.
        if (container != null && mContainers.contains(container)) {
            mContainers.remove(container);
            mContainers.add(container);

            if (container.getView() != null) {
                container.getView().bringToFront();
            }
        }
    }

    public AbsContainer findContainer(DWPenetrateFrameLayout layout) {
        if (mContainers != null && layout != null) {
            Iterator<AbsContainer> iterator = mContainers.iterator();
            while (iterator.hasNext()) {
                AbsContainer target = iterator.next();
                // Compares by reference against each container's wrapper layout and returns the
                // first match.
                if (layout == target.getView()) {
                    return target;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        if (mContainers != null) {
            for (AbsContainer container : mContainers) {
                container.onResume();
            }
        }
        if (mServiceManager != null) {
            mServiceManager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mContainers != null) {
            for (AbsContainer container : mContainers) {
                container.onPause();
            }
        }
        if (mServiceManager != null) {
            mServiceManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mContainers != null) {
            // AbsContainer.onDestroy does not touch this list, so iterating while destroying each
            // container is fine; the list is cleared afterwards.
            for (AbsContainer container : mContainers) {
                container.onDestroy();
            }
            mContainers.clear();
        }
        if (mServiceManager != null) {
            mServiceManager.onDestroy();
        }
        // Resetting the singleton makes the next getInstance build a new manager and start the
        // service manager again.
        sInstance = null;
    }
}
