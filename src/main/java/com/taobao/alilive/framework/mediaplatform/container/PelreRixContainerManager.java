/*
 * Keeps a process-wide list of overlay containers placed on Android view roots, builds each one
 * from a type string or reuses a pre-rendered one from PerRenderPool, and forwards lifecycle calls
 * to every container and to the shared service manager. Creating the singleton starts the
 * services. addContainer shows the enter animation and records the container, and removeContainer
 * plays the exit animation before detaching or destroying it. onDestroy tears everything down and
 * drops the singleton, so the next getInstance starts afresh.
 */
package com.taobao.alilive.framework.mediaplatform.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.alilive.framework.mediaplatform.container.dimage.ImageContainer;
import com.taobao.alilive.framework.mediaplatform.container.external.ExternalH5Container;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.alilive.framework.mediaplatform.container.h5.ILocalProcess;
import com.taobao.alilive.framework.mediaplatform.container.performance.prerender.PerRenderPool;
import com.taobao.alilive.framework.mediaplatform.container.weex.WeexContainer;
import com.taobao.alilive.framework.mediaplatform.service.PelreRixServiceManager;
import com.taobao.alilive.framework.utils.StringUtil;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.alilive.framework.view.DWPenetrateFrameLayout;
import com.taobao.orange.OrangeConfig;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PelreRixContainerManager {

    /**
     * Null until the first addContainer call. It is a CopyOnWriteArrayList, so loops over it see a
     * snapshot while entries are added or removed. bringToFront moves entries to the end, so the
     * last entry is the most recently raised.
     */
    public List<AbsContainer> mContainers;

    public static final String TYPE_H5 = "h5";
    public static final String TYPE_H5_EXTERNAL = "external";
    public static final String TYPE_WEEX = "weex";
    public static final String TYPE_H5_IMAGE = "image";

    /**
     * Created lazily by getInstance and reset to null by onDestroy.
     */
    private static PelreRixContainerManager sInstance;

    private PelreRixServiceManager mServiceManager;

    /**
     * Requests the three base services and adds the interactive task service only when the Orange
     * switch taolive/enable_interactive_service parses true (default "false"). Then it starts all
     * requested services once.
     */
    private PelreRixContainerManager() {
        mServiceManager = PelreRixServiceManager.getInstance();
        mServiceManager.getService("data_service");
        mServiceManager.getService("media_service");
        mServiceManager.getService("ui_service");
        if (StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive","enable_interactive_service","false"))) {
            mServiceManager.getService("task_interactive_service");
        }
        mServiceManager.onStart();
    }

    /**
     * Builds the manager on first use. After onDestroy, the next call builds a new one, which
     * requests and starts the services again.
     */
    public static PelreRixContainerManager getInstance() {
        if (sInstance == null) {
            sInstance = new PelreRixContainerManager();
        }
        return sInstance;
    }

    /**
     * Picks a container class by type, ignoring case, and treats a null or empty type as h5. An
     * unknown type or a null root returns null and records nothing. For example, type "WEEX"
     * builds a WeexContainer with no local process.
     */
    public AbsContainer addContainer(String type, Context context, ViewGroup root, Map<String, String> params,
                                     Map<String, String> utParams) {
        if (root == null) {
            return null;
        }
        if (mContainers == null) {
            mContainers = new CopyOnWriteArrayList<>();
        }
        AbsContainer container = null;
        if (TextUtils.isEmpty(type)) {
            type = TYPE_H5;
        }
        if (TYPE_H5.equalsIgnoreCase(type)) {
            container = new H5Container(context, root, params, utParams, null);
        } else if (TYPE_WEEX.equalsIgnoreCase(type)) {
            container = new WeexContainer(context, root, params, utParams, null);
        } else if (TYPE_H5_EXTERNAL.equalsIgnoreCase(type)) {
            container = new ExternalH5Container(context, root, params, utParams);
        } else if (TYPE_H5_IMAGE.equalsIgnoreCase(type)) {
            container = new ImageContainer(context, root, params, utParams);
        }
        if (container != null) {
            container.showEnterAnimationIfNecessary(null);
            mContainers.add(container);
        }
        return container;
    }

    /**
     * Works like the overload above, except that a non-empty url already held in
     * PerRenderPool.mPreRenderMap wins over type. In that case the pre-rendered container is taken
     * from the pool and moved onto root instead of a new one being built. Only H5 and Weex
     * containers receive localProcess.
     */
    public AbsContainer addContainer(String type, String url, Context context, ViewGroup root
            , Map<String, String> params, Map<String, String> utParams, ILocalProcess localProcess) {
        if (root == null) {
            return null;
        }
        if (mContainers == null) {
            mContainers = new CopyOnWriteArrayList<>();
        }
        AbsContainer container = null;
        if (TextUtils.isEmpty(type)) {
            type = TYPE_H5;
        }
        if (!TextUtils.isEmpty(url) && PerRenderPool.getInstance().mPreRenderMap.containsKey(url)) {
            container = PerRenderPool.getInstance().matchByUrl(url);
            container.setRootView(root);
        } else if (TYPE_H5.equalsIgnoreCase(type)) {
            container = new H5Container(context, root, params, utParams, localProcess);
        } else if (TYPE_WEEX.equalsIgnoreCase(type)) {
            container = new WeexContainer(context, root, params, utParams, localProcess);
        } else if (TYPE_H5_EXTERNAL.equalsIgnoreCase(type)) {
            container = new ExternalH5Container(context, root, params, utParams);
        } else if (TYPE_H5_IMAGE.equalsIgnoreCase(type)) {
            container = new ImageContainer(context, root, params, utParams);
        }
        if (container != null) {
            container.showEnterAnimationIfNecessary(null);
            mContainers.add(container);
        }
        return container;
    }

    /**
     * Chooses the root for the overload above. When utParams has openInCurrentWebview parsing true
     * and the current container has a layout, the new container nests inside that layout;
     * otherwise it goes on the global layout found from context. utParams must not be null here,
     * and a null context is replaced by the root's context.
     */
    public AbsContainer addContainer(String type, String url, Context context, AbsContainer currentWebview
            , Map<String, String> params, Map<String, String> utParams, ILocalProcess localProcess) {
        ViewGroup root = null;
        if (StringUtil.parseBoolean(utParams.get("openInCurrentWebview")) && currentWebview.mDWPenetrateFrameLayout != null) {
            root = currentWebview.mDWPenetrateFrameLayout;
        } else {
            root = PelreRixGlobals.findGlobalLayout(context);
        }
        if (root != null) {
            return addContainer(type, url, context == null ? root.getContext() : context, root,
                    params, utParams, localProcess);
        } else {
            return null;
        }
    }

    /**
     * Does nothing for a container this manager does not hold. Containers that PerRenderPool still
     * holds get onPreDetach, and all others get onDestroy. In both cases they leave the list only
     * after the exit animation ends, or at once when no animation is needed.
     */
    public void removeContainer(final AbsContainer container) {
        if (mContainers != null && mContainers.contains(container)) {
            container.showExitAnimationIfNecessary(new AbsContainer.IAnimationListener() {

                @Override
                public void start() {
                }

                @Override
                public void end() {
                    if (PerRenderPool.getInstance().containsByContainer(container)) {
                        container.onPreDetach();
                    } else {
                        container.onDestroy();
                    }
                    mContainers.remove(container);
                }

                @Override
                public void noNecessary() {
                    mContainers.remove(container);
                    if (PerRenderPool.getInstance().containsByContainer(container)) {
                        container.onPreDetach();
                    } else {
                        container.onDestroy();
                    }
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

    /**
     * Moves the container to the end of the list and raises its view above its siblings.
     */
    public void bringToFront(AbsContainer container) {
        if (container != null && mContainers.contains(container)) {
            mContainers.remove(container);
            mContainers.add(container);
            if (container.getView() != null) {
                container.getView().bringToFront();
            }
        }
    }

    /**
     * Matches by reference against each container's view and returns the first hit. Returns null
     * when the list or layout is null or when nothing matches.
     */
    public AbsContainer findContainer(DWPenetrateFrameLayout layout) {
        AbsContainer temp = null;
        if (mContainers != null && layout != null) {
            for (AbsContainer container : mContainers) {
                if (layout == container.getView()) {
                    temp = container;
                    break;
                }
            }
        }
        return temp;
    }

    /**
     * Containers are resumed before the services, and onPause below keeps the same order.
     */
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

    /**
     * Destroys every container, empties the list and stops the services. Clearing sInstance last
     * makes the next getInstance build a new manager.
     */
    public void onDestroy() {
        if (mContainers != null) {
            try {
                for (AbsContainer container : mContainers) {
                    container.onDestroy();
                }
                mContainers.clear();
            } catch (ConcurrentModificationException exp) {
                exp.printStackTrace();
            }
        }
        if (mServiceManager != null) {
            mServiceManager.onDestroy();
        }
        sInstance = null;
    }
}
