// Stand-in for the weex host kit's page fragment (com.alibaba.aliweex.bundle.WeexPageFragment): a
// fragment that renders one weex page URL into a container of its activity. Plain: the weex engine
// stand-in renders nothing, so the render listener hears no callback.
package com.alibaba.aliweex.bundle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class WeexPageFragment extends Fragment {
    private static final String ARG_URL = "arg_uri";
    private static final String ARG_RENDER_URL = "arg_render_url";
    private static final String ARG_INIT_DATA = "arg_init_data";
    private static final String ARG_OPTIONS = "arg_options";

    private WXSDKInstance instance;
    private a_2 renderListener;

    /** Adds a page fragment of the given class for the URL into the activity's container view. */
    public static Fragment newInstanceWithUrl(FragmentActivity activity, Class<? extends WeexPageFragment> clazz,
                                              String url, String renderUrl, int containerViewId) {
        return newInstanceWithUrl(activity, clazz, url, renderUrl, null, null, containerViewId);
    }

    /** The same, with the page's render options and its initial data (JSON text) handed to the render. */
    public static Fragment newInstanceWithUrl(FragmentActivity activity, Class<? extends WeexPageFragment> clazz,
                                              String url, String renderUrl, HashMap<String, Object> options,
                                              String initData, int containerViewId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_OPTIONS, options);
        args.putString(ARG_INIT_DATA, initData);
        args.putString(ARG_URL, url);
        args.putString(ARG_RENDER_URL, renderUrl);
        Fragment fragment = Fragment.instantiate(activity, clazz.getName(), args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerViewId, fragment, clazz.getName()).commitAllowingStateLoss();
        return fragment;
    }

    public void setRenderListener(a_2 listener) {
        renderListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        instance = new WXSDKInstance(inflater.getContext());
        instance.registerRenderListener(renderListener);
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        String renderUrl = getArguments() == null ? null : getArguments().getString(ARG_RENDER_URL);
        Bundle args = getArguments();
        @SuppressWarnings("unchecked")
        Map<String, Object> options = args == null ? null : (Map<String, Object>) args.getSerializable(ARG_OPTIONS);
        String initData = args == null ? null : args.getString(ARG_INIT_DATA);
        instance.renderByUrl(url, renderUrl, options, initData, WXRenderStrategy.APPEND_ASYNC);
        return root;
    }

    @Override
    public void onDestroy() {
        if (instance != null) {
            instance.destroy();
        }
        super.onDestroy();
    }

    /** The page's render listener, whose callbacks do nothing unless overridden. */
    public static class a_2 implements IWXRenderListener {
        public void onViewCreated(WXSDKInstance instance, View view) {
        }

        public View onCreateView(WXSDKInstance instance, View view) {
            return view;
        }

        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        }

        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        public void onException(WXSDKInstance instance, String errCode, String msg) {
        }

        public void onException(WXSDKInstance instance, boolean isLocalInstance, String errCode, String msg) {
        }
    }

    /** The render listener under its full name; the shrunk {@code a_2} is the same class. */
    public static class WXRenderListenerAdapter extends a_2 {
    }
}
