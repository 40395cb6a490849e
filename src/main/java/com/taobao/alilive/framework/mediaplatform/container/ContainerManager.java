/*
 * Creates, tracks and tears down display containers. It is a lazily built singleton whose
 * constructor registers and initialises the services. Containers are created from a type string
 * (h5, weex, external, image or dx), or taken from the preload pool by cache key. Each new
 * container plays its enter animation and is appended to a shared list, whose order follows the
 * moveToFront calls. Pause and resume go to every tracked container and then to the services.
 * destroy releases containers that are not pooled, stops the services and clears the singleton, so
 * the next getInstance builds a fresh manager.
 */
package com.taobao.alilive.framework.mediaplatform.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.data.ValueParser;
import com.taobao.gardelix.framework.mediaplatform.container.dx.DxContainer;
import com.taobao.alilive.framework.mediaplatform.container.external.ExternalContainer;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.alilive.framework.mediaplatform.container.image.ImageContainer;
import com.taobao.alilive.framework.mediaplatform.container.performance.pool.PreloadedContainerPool;
import com.taobao.gardelix.framework.mediaplatform.container.weex.PelreRixWeexContainer;
import com.taobao.alilive.framework.mediaplatform.service.ServiceManager;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;
import com.taobao.orange.OrangeConfig;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContainerManager {
    /**
     * Type values are compared with equalsIgnoreCase, so "WEEX" or "H5" select the same containers
     * as these lowercase constants.
     */
    public static final String TYPE_WEEX = "weex";
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_H5_IMAGE = "image";
    public static final String TYPE_DX = "dx";
    public static final String TYPE_H5_EXTERNAL = "external";

    /**
     * Taken from ServiceManager.getInstance() once per manager and used for the pause, resume and
     * destroy calls.
     */
    private ServiceManager serviceManager;
    /**
     * Reset to null by destroy(), which makes getInstance() construct and register services again.
     */
    private static ContainerManager instance;
    /**
     * Null until the first create call, so readers check for null first. Being copy-on-write, a
     * loop in onPause, onResume or destroy walks a snapshot even while exit callbacks remove
     * entries.
     */
    public List<BaseContainer2> containers;

    private ContainerManager() {
        serviceManager = ServiceManager.getInstance();
        serviceManager.addService("data_service");
        serviceManager.addService("media_service");
        serviceManager.addService("ui_service");
        // The remote flag defaults to "false", so the interactive service is added only when the
        // config value parses as true.
        String enableConfig = OrangeConfig.getInstance().getConfig("taolive", "enable_interactive_service", "false");
        if (ValueParser.parseBoolean(enableConfig)) {
            serviceManager.addService("task_interactive_service");
        }
        // Runs after every addService call so that initialisation also covers the optional
        // interactive service.
        serviceManager.initServices();
    }

    public static ContainerManager getInstance() {
        if (instance == null)
            instance = new ContainerManager();
        return instance;
    }

    /**
     * Builds a container with no H5 callback and no pool lookup, and returns null when parent is
     * null or the type matches none of the five constants.
     */
    public BaseContainer2 createContainer(String type, final Context context, ViewGroup parent, Map<String, String> params, Map<String, String> configMap) {
        if (parent == null) {
            return null;
        }
        if (containers == null) {
            containers = new CopyOnWriteArrayList<>();
        }
        // A null or empty type falls back to h5, so createContainer("", ...) gives an H5Container.
        if (TextUtils.isEmpty(type)) {
            type = TYPE_H5;
        }
        BaseContainer2 container = null;
        if (TYPE_H5.equalsIgnoreCase(type)){
            container = new H5Container(context, parent, params, configMap, null);

        } else if (TYPE_WEEX.equalsIgnoreCase(type)){
            container = new PelreRixWeexContainer(context, parent, params, configMap, null);

        } else if (TYPE_H5_EXTERNAL.equalsIgnoreCase(type)){
            container = new ExternalContainer(context, parent, params, configMap);

        } else if (TYPE_H5_IMAGE.equalsIgnoreCase(type)){
            container = new ImageContainer(context, parent, params, configMap);

        } else if (TYPE_DX.equalsIgnoreCase(type)){
            container = new DxContainer(context, parent, params, configMap);

        }
        // An unmatched type such as "video" leaves container null, so no animation plays, nothing
        // is tracked and the caller gets null.
        if (container != null){
            container.playEnterAnimation(null);
            containers.add(container);
        }
        return container;
    }

    /**
     * Works like createContainer, but first checks the preload pool by cacheKey and passes
     * callback on to new H5 and weex containers.
     */
    public BaseContainer2 createOrReuseContainer(String type, String cacheKey, final Context context, ViewGroup parent, Map<String, String> params, Map<String, String> configMap, H5ContainerCallback callback) {
        if (parent == null) {
            return null;
        }
        if (containers == null) {
            containers = new CopyOnWriteArrayList<>();
        }
        if (TextUtils.isEmpty(type)) {
            type = TYPE_H5;
        }
        BaseContainer2 container = null;

        // a preloaded container under this key is reused and moved to the new parent
        if (!TextUtils.isEmpty(cacheKey) && PreloadedContainerPool.getInstance().containerCache.containsKey(cacheKey)){
            // In this branch type, params, configMap and callback are ignored, and the pooled
            // container is simply moved under the new parent.
            container = PreloadedContainerPool.getInstance().getContainer(cacheKey);
            container.setParent(parent);

        } else if (TYPE_H5.equalsIgnoreCase(type)){
            container = new H5Container(context, parent, params, configMap, callback);

        } else if (TYPE_WEEX.equalsIgnoreCase(type)){
            container = new PelreRixWeexContainer(context, parent, params, configMap, callback);

        } else if (TYPE_H5_EXTERNAL.equalsIgnoreCase(type)){
            container = new ExternalContainer(context, parent, params, configMap);

        }else if (TYPE_H5_IMAGE.equalsIgnoreCase(type)){
            container = new ImageContainer(context, parent, params, configMap);

        } else if (TYPE_DX.equalsIgnoreCase(type)){
            container = new DxContainer(context, parent, params, configMap);

        }
        // Reused containers also replay the enter animation and are appended to the list, just
        // like new ones.
        if (container != null){
            container.playEnterAnimation(null);
            containers.add(container);
        }
        return container;
    }

    /**
     * Picks a parent view for a container opened from another container, then delegates to
     * createOrReuseContainer.
     */
    public BaseContainer2 createChildContainer(String type, String cacheKey, final Context context, BaseContainer2 parentContainer,
                                               Map<String, String> params, Map<String, String> configMap, H5ContainerCallback callback) {
        ViewGroup parent;
        // The parent container's own root layout is used only when configMap has
        // openInCurrentWebview parsing as true and that layout exists. Otherwise the layout
        // container registered for the context is used.
        if (ValueParser.parseBoolean(configMap.get("openInCurrentWebview")) && parentContainer.rootLayout != null) {
            parent = parentContainer.rootLayout;
        } else {
            parent = LiveDataHolder.getLayoutContainer(context);
        }
        if (parent != null){
            // A null context is replaced by the chosen parent's context. When no parent can be
            // found the method returns null.
            return createOrReuseContainer(type, cacheKey, (context == null ? parent.getContext() : context), parent, params, configMap, callback);
        }
        return null;
    }

    /**
     * Containers that are not in the list are ignored, so the method does nothing before the first
     * create.
     */
    public void removeContainer(final BaseContainer2 container) {

        if (containers == null || !containers.contains(container)){
            return;
        }
        // Teardown waits until the exit animation finishes or is skipped. Pooled containers are
        // recycled so the pool can hand them out again, and the rest are destroyed.
        container.playExitAnimation(new BaseContainer2.AnimationCallback() {
            @Override
            public void onSkipped() {
                containers.remove(container);
                if (PreloadedContainerPool.getInstance().isPooled(container)){
                    container.recycle();
                } else {
                    container.destroy();
                }
            }

            @Override
            public void onFinished() {
                if (PreloadedContainerPool.getInstance().isPooled(container)){
                    container.recycle();
                } else {
                    container.destroy();
                }
                containers.remove(container);
            }
        });
    }

    public void removeContainerByLayout(DWPenetrateFrameLayout layout) {
        BaseContainer2 container = findContainerByLayout(layout);
        if (container != null) {
            removeContainer(container);
        }
    }

    /**
     * Removing the container and adding it again moves it to the end of the list, and bringToFront
     * raises its view above its siblings, so list order and drawing order change together.
     */
    public void moveToFront(BaseContainer2 container) {
        if (container != null && containers.contains(container)) {
            containers.remove(container);
            containers.add(container);
            if (container.getRootLayout() != null) {
                container.getRootLayout().bringToFront();
            }
        }
    }

    /**
     * Matches by reference against each root layout and returns the first hit, or null for a null
     * layout or an empty or absent list.
     */
    public BaseContainer2 findContainerByLayout(DWPenetrateFrameLayout layout) {
        if (containers == null || layout == null) {
            return null;
        }
        for (BaseContainer2 container : containers) {
            if (layout == container.getRootLayout()) {
                return container;
            }
        }
        return null;
    }

    /**
     * Pauses the containers first and the services after them. onResume keeps the same order.
     */
    public void onPause() {
        if (containers != null) {
            for (BaseContainer2 container : containers) {
                container.onPause();
            }
        }
        if (serviceManager != null) {
            serviceManager.onPause();
        }
    }

    public void onResume() {
        if (containers != null) {
            for (BaseContainer2 container : containers) {
                container.onResume();
            }
        }
        if (serviceManager != null) {
            serviceManager.onResume();
        }
    }

    public void destroy() {
        if (containers != null) {
            try {
                for (final BaseContainer2 container : containers) {
                    // Pooled containers are skipped here, so they stay usable by the pool after
                    // the manager is gone.
                    if (!PreloadedContainerPool.getInstance().isPooled(container)) {
                        container.destroy();
                    }
                }
                containers.clear();
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }

        }
        if (serviceManager != null) {
            serviceManager.onDestroy();
        }
        instance = null;
    }
}
