/*
 * Provides TNode navigation actions: opening pages by URL or through a Weex wrapper page, showing
 * a floating Weex fragment and finishing the host activity. Page results come back through a
 * headless NavWrapperFragment. It is added to the activity, starts the target with request code
 * 9999 and forwards the returned extras to the caller's callback. The floating fragment instead
 * reports through a callback registered on OnionWeexModule. That callback is removed once the
 * fragment is dismissed. Invalid input or a missing activity ends in onFail with a "paramError"
 * code.
 */
package com.taobao.umipublish.tnode.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.umipublish.biz.weex.FloatWeexFragment;
import com.taobao.umipublish.biz.weex.OnionWeexModule;
import com.taobao.umipublish.extension.INavExtension;
import com.taobao.umipublish.extension.UmiExtensionManager;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 自定义Nav
 */
public class UmiTNodeNavModule implements TNodeActionService.IActionServiceNativeModule {

    static {
        try {
            // Registered once, when the class is first initialized, so Weex pages can call the
            // OnionUtils module whose callbacks the float fragment listens to.
            WXSDKEngine.registerModule("OnionUtils", OnionWeexModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static void openUmiFloatWeex(final TNodeActionService.TNodeModuleActionContext context) {
        FragmentActivity activity = ModuleUtil.getFragmentActivityByContext(context);
        if (activity != null && context.args != null) {
            // Every result the Weex page posts goes to onSuccess, so one open can produce several
            // success callbacks.
            addFloatWeexFragment(activity.getSupportFragmentManager(), getUrl((JSONObject) context.args), isCloseBtnVisible((JSONObject) context.args), new IUmiTNodeNavCallback() {
                @Override
                public void onResult(JSONObject result) {
                    context.callback.onSuccess(context, result);
                }
            });
        } else {
            callbackOnError(context);
        }
    }

    @Keep
    public static void openUmiWeexPage(final TNodeActionService.TNodeModuleActionContext context) {
        if (context == null || context.engine == null || context.args == null) {
            callbackOnError(context);
            return;
        }
        JSONObject arg = (JSONObject) context.args;
        // The page URL is encoded first because it travels as the wxUrl query value of the wrapper
        // page; encoding a null url yields null, caught below.
        String weexDSL = Uri.encode(arg.getString("url"));
        if (TextUtils.isEmpty(weexDSL)) {
            callbackOnError(context, "weexDSLError", "weexDSL is empty");
            return;
        }
        Uri uri = Uri.parse("http://h5.m.taobao.com/umi/weex_page.html").buildUpon().appendQueryParameter("wxUrl", weexDSL).build();
        // initData is appended to the wrapper page URL, not to the inner Weex URL.
        openPageInner(context, getUrl(uri.toString(), arg.getJSONObject("initData")));
    }

    // [arg: {"url": 'https://...', finishSelf: true/false}], finishSelf 表示是否本页跳转
    @Keep
    public static void openPage(final TNodeActionService.TNodeModuleActionContext context) {
        if (context == null || context.engine == null || context.args == null) {
            callbackOnError(context);
            return;
        }
        JSONObject arg = (JSONObject) context.args;
        openPageInner(context, getUrl(arg));
    }

    @Keep
    public static void finishPage(final TNodeActionService.TNodeModuleActionContext context) {
        if (context == null || context.engine == null || context.args == null) {
            callbackOnError(context);
            return;
        }
        FragmentActivity activity = ModuleUtil.getFragmentActivityByContext(context);
        if (activity != null && context.args != null) {
            activity.finish();
        } else {
            callbackOnError(context);
        }
    }

    private static void openPageInner(final TNodeActionService.TNodeModuleActionContext context, String url) {
        FragmentActivity activity = ModuleUtil.getFragmentActivityByContext(context);
        if (activity == null || context.args == null) {
            callbackOnError(context);
            return;
        }

        JSONObject arg = (JSONObject) context.args;
        // With finishSelf the new page replaces this one, and no callback is made because no
        // fragment is there to receive the result.
        if (Boolean.parseBoolean(arg.getString("finishSelf"))) {
            nav(activity, url, 9999);
            activity.finish();
            return;
        }

        // The wrapper fragment is used instead of the activity so the result returns to this
        // call's callback rather than to the activity.
        Fragment fragment = addNavWrapperFragment(activity.getSupportFragmentManager(), new IUmiTNodeNavCallback() {
            @Override
            public void onResult(JSONObject result) {
                context.callback.onSuccess(context, result);
            }
        });
        nav(fragment, url, 9999);
    }

    private static void nav(Activity activity, String uri, int requestCode) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.startsWith("//")) {
            uri = "https:" + uri;
        }
        // A registered nav extension takes precedence; otherwise an implicit VIEW intent limited
        // to this app's own package is used.
        INavExtension navExtension = UmiExtensionManager.getService(INavExtension.class);
        if (navExtension != null) {
            navExtension.nav(activity, uri, requestCode);
        } else {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                intent.setPackage(activity.getPackageName());
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                // Failures such as no matching activity are only logged, and the caller gets no
                // callback.
                UmiLog.e("UmiTNodeNavModule", e);
            }
        }
    }

    private static void nav(Fragment fragment, String uri, int requestCode) {
        // A fragment without a context is not attached, so startActivityForResult would not be
        // possible and the call is skipped.
        if (fragment.getContext() != null && !TextUtils.isEmpty(uri)) {
            if (uri.startsWith("//")) {
                uri = "https:" + uri;
            }
            INavExtension navExtension = UmiExtensionManager.getService(INavExtension.class);
            if (navExtension != null) {
                navExtension.nav(fragment, uri, requestCode);
            } else {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                    intent.setPackage(fragment.getContext().getPackageName());
                    fragment.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    UmiLog.e("UmiTNodeNavModule", e);
                }
            }
        }
    }

    private static String getUrl(JSONObject data) {
        String url = data.getString("url");
        JSONObject initData = data.getJSONObject("initData");
        return getUrl(url, initData);
    }

    private static boolean isCloseBtnVisible(JSONObject data) {
        final String visibleStr = data.getString("closeBtnVisible");
        // A missing or non-"true" value gives false, hiding the close button by default.
        return Boolean.valueOf(visibleStr);
    }

    private static String getUrl(String url, JSONObject initData) {
        if (initData != null && initData.size() > 0) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> entry : initData.entrySet()) {
                // Entries with a null value are left out of the url.
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
            url = builder.toString();
        }
        return url;
    }

    private static void addFloatWeexFragment(FragmentManager fragmentManager, String url, boolean closeBtnVisible,
                                             final IUmiTNodeNavCallback callback) {
        final FloatWeexFragment finalFragment;
        // An existing fragment under the same tag is reused, so repeated opens configure and show
        // one instance.
        FloatWeexFragment fragment = (FloatWeexFragment) fragmentManager.findFragmentByTag("UmiTNodeNavModule_Nav_Float_Weex_Fragment");
        if (fragment == null) {
            fragment = new FloatWeexFragment();
        }
        finalFragment = fragment;

        // set args
        Bundle args = new Bundle();
        args.putString("wxUrl", url);
        Uri uri = Uri.parse(url);
        // hideBar is read from the navbarHide query parameter of the final URL, so it can be set
        // through initData.
        args.putBoolean("hideBar", Boolean.parseBoolean(uri.getQueryParameter("navbarHide")));
        args.putBoolean("wxBackBtnVisible", closeBtnVisible);
        finalFragment.setArguments(args);

        final OnionWeexModule.OnWeexCallback weexCallback = (code, value) -> {
            JSONObject result = new JSONObject();
            if (value != null) {
                // Each result also carries the raw code as a key; code 10003 with value v gives
                // {"10003": v, "topics": v}.
                result.put(String.valueOf(code), value);
            }
            switch (code) {
                case 10000:
                    // Code 10000 closes the fragment but still reports the result below.
                    finalFragment.dismiss();
                    break;
                case 10001:
                    result.put("items", value);
                    break;
                case 10002:
                    Map<String, String> levels = (Map<String, String>) value;
                    result.put("privacy", levels);
                    break;
                case 10003:
                    result.put("topics", value);
                    break;
            }
            callback.onResult(result);
        };

        // The callback is registered globally on OnionWeexModule and stays there until the
        // fragment's onDismiss removes it.
        OnionWeexModule.addWeexCallback(weexCallback);
        finalFragment.addFloatWeexCallback(new FloatWeexFragment.OnFloatWeexCallback() {
            @Override
            public void onDismiss() {
                removeCallbackDelay(finalFragment, this, weexCallback);
            }

            @Override
            public void onBack() {
            }
        });
        // Showing is skipped when the reused fragment is already added, so it is never added
        // twice.
        if (!finalFragment.isAdded()) {
            finalFragment.show(fragmentManager, "UmiTNodeNavModule_Nav_Float_Weex_Fragment");
        }
    }

    private static void removeCallbackDelay(final FloatWeexFragment floatWeexFragment,
                                            final FloatWeexFragment.OnFloatWeexCallback fwcb,
                                            final OnionWeexModule.OnWeexCallback ocb) {
        // Posting to the main looper makes removal run on a later main-thread pass instead of
        // inside the onDismiss call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                floatWeexFragment.removeFloatWeexCallback(fwcb);
                OnionWeexModule.removeWeexCallback(ocb);
            }
        });
    }

    private static Fragment addNavWrapperFragment(FragmentManager fragmentManager, IUmiTNodeNavCallback callback) {
        NavWrapperFragment fragment = (NavWrapperFragment) fragmentManager.findFragmentByTag("UmiTNodeNavModule_Nav_Hub_Fragment");
        if (fragment == null) {
            fragment = new NavWrapperFragment();
        }
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction().add(fragment, "UmiTNodeNavModule_Nav_Hub_Fragment");
            // State loss is allowed so the add does not throw after onSaveInstanceState, and
            // pending transactions run now so the fragment is attached before nav starts an
            // activity from it.
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        // The callback is replaced on every call, so only the most recent caller receives the next
        // result.
        fragment.setNavCallback(callback);
        return fragment;
    }

    private static void callbackOnError(final TNodeActionService.TNodeModuleActionContext context) {
        callbackOnError(context, "paramError", "param error");
    }

    private static void callbackOnError(final TNodeActionService.TNodeModuleActionContext context, String errorCode, String errorMsg) {
        if (context != null && context.callback != null) {
            context.callback.onFail(context, new TNodeActionService.ActionServiceError("", errorCode, errorMsg));
        }
    }

    public static class NavWrapperFragment extends Fragment {
        private IUmiTNodeNavCallback mNavCallback;

        public NavWrapperFragment() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only request code 9999 is handled, and resultCode is not examined; a result without
            // data is reported as an empty object.
            if (requestCode == 9999) {
                JSONObject resultData = null;
                if (data == null) {
                    resultData = new JSONObject();
                } else {
                    resultData = new JSONObject(bundleToMap(data.getExtras()));
                }
                if (mNavCallback != null) {
                    mNavCallback.onResult(resultData);
                }
            }
        }

        public static Map<String, Object> bundleToMap(Bundle extras) {
            Map<String, Object> map = new HashMap<>();
            // Null extras give an empty map; otherwise each key is copied with its raw value.
            if (extras != null) {
                Set<String> ks = extras.keySet();
                for (String key : ks) {
                    map.put(key, extras.get(key));
                }
            }
            return map;
        }

        private static JSONObject bundleToJSON(Bundle extras) {
            if (extras == null) {
                return new JSONObject();
            }
            return JSON.parseObject(extras.toString());
        }

        public void setNavCallback(IUmiTNodeNavCallback callback) {
            mNavCallback = callback;
        }
    }

    public interface IUmiTNodeNavCallback {
        public void onResult(JSONObject result);
    }
}
