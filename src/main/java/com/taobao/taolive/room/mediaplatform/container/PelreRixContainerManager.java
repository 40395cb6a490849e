/*
 * Keeps one lazily created, shared list of rendering containers (H5, external H5 or Weex), creates
 * them through addContainer, and passes lifecycle calls and named events on to them. The private
 * constructor fetches four services from the service manager and starts it, so the first
 * getInstance call triggers that setup. onResume, onPause and onDestroy reach every container
 * first and the service manager after. onDestroy destroys and clears all containers and drops the
 * singleton, so the next getInstance builds a fresh manager and starts the services again. List
 * order also serves as stacking order, since bringToFront moves a container to the end.
 */
package com.taobao.taolive.room.mediaplatform.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.taobao.gardelix.aliliveframework.mediaplatform.ILifeCycle;
import com.taobao.taolive.room.mediaplatform.container.external.ExternalH5Container;
import com.taobao.taolive.room.mediaplatform.container.h5.H5Container;
import com.taobao.taolive.room.mediaplatform.container.weex.WeexContainer;
import com.taobao.taolive.room.mediaplatform.service.PelreRixServiceManager;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.ArrayList;
import java.util.Map;

public class PelreRixContainerManager implements ILifeCycle {

    public static final String TYPE_H5 = "h5";
    public static final String TYPE_H5_EXTERNAL = "external";
    public static final String TYPE_WEEX = "weex";

    private static PelreRixContainerManager sInstance = null;
    /**
     * Created on the first addContainer call, so it is null until a container has been requested.
     */
    public ArrayList<AbsContainer> mContainers;
    private PelreRixServiceManager mServiceManager;
    /**
     * Only stored and returned here; whoever renders sets it.
     */
    private boolean mDynamicRenderSucceed;

    public static PelreRixContainerManager getInstance() {
        if (sInstance == null) {
            sInstance = new PelreRixContainerManager();
        }
        return sInstance;
    }

    public boolean isDynamicRenderSucceed() {
        return mDynamicRenderSucceed;
    }

    public void setDynamicRenderSucceed(boolean isDynamicRenderSucceed) {
        mDynamicRenderSucceed = isDynamicRenderSucceed;
    }

    /**
     * Collects each container's mUrl in list order, e.g. two containers give a two-element JSON
     * array string; with no containers it returns null rather than an empty array.
     */
    public String getContainerList() {
        if (mContainers != null && mContainers.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < mContainers.size(); i ++) {
                array.add(mContainers.get(i).mUrl);
            }
            return array.toJSONString();
        }
        return null;
    }

    /**
     * True only when a container that is still loading has exactly this url; an empty url or empty
     * list gives false, and finished containers with the same url do not count.
     */
    private boolean checkDuplicate(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (mContainers == null || mContainers.size() <= 0) {
            return false;
        }

        for (AbsContainer container : mContainers) {
            if (container.isLoading() && TextUtils.equals(url, container.getUrl())) {
                return true;
            }
        }
        return false;
    }

    public AbsContainer addContainer(String type, Context context, ViewGroup parentView, Map<String, String> params,
                                     Map<String, String> externalParams, String track) {
        // Without a parent there is nothing to attach the view to, so null is returned before the
        // list is even created.
        if (parentView == null) {
            return null;
        }

        if (mContainers == null) {
            mContainers = new ArrayList<AbsContainer>();
        }

        // A null or empty type falls back to h5.
        if (TextUtils.isEmpty(type)) {
            type = TYPE_H5;
        }

        AbsContainer container = null;
        // Types match case-insensitively; both H5 kinds need the adapter to report JSBridge
        // support, and an unknown type or missing support leaves container null, which is returned
        // without being added to the list.
        if (TYPE_H5.equalsIgnoreCase(type)) {
            if (TLiveAdapter.getInstance().isSupportFunction("JSBridge")) {
                container = new H5Container(context, parentView, params, externalParams, track);
            }
        } else if (TYPE_WEEX.equalsIgnoreCase(type)) {
            container = new WeexContainer(context, parentView, params, externalParams, track);
        } else if (TYPE_H5_EXTERNAL.equalsIgnoreCase(type)) {
            if (TLiveAdapter.getInstance().isSupportFunction("JSBridge")) {
                container = new ExternalH5Container(context, parentView, params, externalParams, track);
            }
        }

        if (container != null) {
            mContainers.add(container);
        }
        return container;
    }

    /**
     * parentContainer is not used; the new container attaches to the global layout found from the
     * context, and null comes back when no such layout exists.
     */
    public AbsContainer addContainer(String type, Context context, AbsContainer parentContainer, Map<String, String> params,
                                     Map<String, String> externalParams, String track) {
        ViewGroup globalLayout = PelreRixGlobals.findGlobalLayout(context);
        if (globalLayout != null) {
            return addContainer(type, context, globalLayout, params, externalParams, track);
        }
        return null;
    }

    /**
     * Only WeexContainer instances get the event, whereas notifyMsg sends it to every container.
     */
    public void notifyMsgForWeex(String name, Map<String, Object> properties) {
        if (mContainers != null && mContainers.size() > 0) {
            for (int i = 0; i < mContainers.size(); i ++) {
                if (mContainers.get(i) instanceof WeexContainer) {
                    ((WeexContainer) mContainers.get(i)).fireEvent(name, properties);
                }
            }
        }
    }

    public void notifyMsg(String name, Map<String, Object> properties) {
        if (mContainers != null && mContainers.size() > 0) {
            for (int i = 0; i < mContainers.size(); i ++) {
                AbsContainer container = mContainers.get(i);
                container.fireEvent(name, properties);
            }
        }
    }

    /**
     * Removal waits for the exit animation: the container is destroyed and dropped from the list
     * in end(), or at once in noNecessary() when no animation is needed; a container not in the
     * list is ignored.
     */
    public void removeContainer(final AbsContainer container) {
        if (mContainers != null && mContainers.contains(container)) {
            container.showExitAnimationIfNecessary(new AbsContainer.IAnimationListener() {
                @Override
                public void start() {
                }

                @Override
                public void end() {
                    container.onDestroy();
                    mContainers.remove(container);
                }

                @Override
                public void noNecessary() {
                    container.onDestroy();
                    mContainers.remove(container);
                }
            });
        }
    }

    /**
     * Moving the container to the end of the list keeps list order in step with the raised view
     * order.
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
     * Matches by reference, returning the first container whose view is this exact object.
     */
    public AbsContainer findContainer(View view) {
        if (mContainers == null || view == null) {
            return null;
        }
        for (AbsContainer container : mContainers) {
            if (view == container.getView()) {
                return container;
            }
        }
        return null;
    }

    /**
     * Returns the first container whose url equals the given one, whether it is still loading or
     * not.
     */
    public AbsContainer findContainer(String url) {
        if (mContainers == null || url == null) {
            return null;
        }
        for (AbsContainer container : mContainers) {
            if (url.equals(container.getUrl())) {
                return container;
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
            for (AbsContainer container : mContainers) {
                container.onDestroy();
            }
            // Clearing after destroying each container leaves the list empty, so later calls on
            // this instance reach no destroyed container.
            mContainers.clear();
        }

        if (mServiceManager != null) {
            mServiceManager.onDestroy();
        }
        // With the singleton dropped, the next getInstance runs the constructor again, fetching
        // the services and calling onStart once more.
        sInstance = null;
    }

    /**
     * The four getService calls run before onStart, and their return values are not kept here.
     */
    private PelreRixContainerManager() {
        mServiceManager = PelreRixServiceManager.getInstance();

        // data service
        mServiceManager.getService("data_service");

        // media service
        mServiceManager.getService("media_service");

        // add ui service
        mServiceManager.getService("ui_service");

        // add interactive service
        mServiceManager.getService("task_interactive_service");

        mServiceManager.onStart();
    }
}
