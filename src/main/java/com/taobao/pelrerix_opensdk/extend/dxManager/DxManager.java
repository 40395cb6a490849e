/*
 * Keeps one shared DxManager that fetches a JSON list of templates, passes each entry's name,
 * Android URL and Android version to the engine in mDynamicXEngine, and creates and renders views
 * from named entries. init starts the request with this object as listener. onSuccess stores the
 * response string in mTemplateString, hands it to downloadDX, and writes it to a cache file when
 * it differs from what getCacheString returns. createDX reads mTemplateString and falls back to
 * the cache file and then to an asset of the same name, so views can be built before any response
 * arrives. createDX and renderDX report every attempt to StatsTracker under two fixed point names.
 */
package com.taobao.pelrerix_opensdk.extend.dxManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.utils.AppEnvironment;
import com.valtebex.taolive.sdk.stats.StatsTracker;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.an;
import com.taobao.android.dinamicx.az;
import com.taobao.android.dinamicx.template.a.f;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_opensdk.extend.dxManager.business.DXTemplateListBusiness;
import com.taobao.pelrerix_opensdk.extend.dxManager.handler.DXDataParserPelrerix_getServerTime;
import com.taobao.pelrerix_opensdk.extend.dxManager.handler.DXLivehostClkEventHandler;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.event.PKBonusEventHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the network listener handed to DXTemplateListBusiness in init, so the template-list
 * results arrive in the three callbacks below.
 */
public class DxManager implements INetworkListener {
    private static final String TAG = DxManager.class.getSimpleName();
    public az mDynamicXEngine;

    private static DxManager dxManager;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a manager. After destroy clears dxManager, the next call builds a fresh manager
     * with a new engine.
     */
    public static DxManager getInstance() {
        if (dxManager == null) {
            synchronized (DxManager.class) {
                if (dxManager == null) {
                    dxManager = new DxManager();
                }
            }
        }
        return dxManager;
    }

    /**
     * Private, so instances come only from getInstance. Each instance builds its own engine from a
     * DXEngineConfig given "taolive" and registers the same three handlers on it.
     */
    private DxManager() {
        DXEngineConfig config = new DXEngineConfig("taolive");
        mDynamicXEngine = new az(config);
        // Register the custom expression parser and event handlers under their DinamicX hash ids
        mDynamicXEngine.a(DXDataParserPelrerix_getServerTime.DX_PARSER_PELRERIX_GETSERVERTIME, new DXDataParserPelrerix_getServerTime());
        mDynamicXEngine.a(DXLivehostClkEventHandler.DX_EVENT_LIVEHOSTCLK, new DXLivehostClkEventHandler());
        mDynamicXEngine.a(2703384086671439034L, new PKBonusEventHandler());
    }

    /**
     * Stores the context that onSuccess later uses for cache access, discards any earlier request
     * object and starts a new template-list request, whose outcome reaches onSuccess, onError or
     * onSystemError.
     */
    public void init(Context context) {
        mContext = context;

        if (mTemplateListBusiness != null) {
            mTemplateListBusiness.destroy();
        }
        mTemplateListBusiness = new DXTemplateListBusiness(this);
        mTemplateListBusiness.request();
    }

    /**
     * Clears the shared reference so the next getInstance creates a new manager. mDynamicXEngine
     * is null afterwards, so this instance should not be used for rendering again.
     */
    public void destroy() {
        if (mTemplateListBusiness != null) {
            mTemplateListBusiness.destroy();
            mTemplateListBusiness = null;
        }
        mContext = null;
        dxManager = null;
        if (mDynamicXEngine != null) {
            mDynamicXEngine.k();
            mDynamicXEngine = null;
        }
    }

    // Uses the cached template list, falling back to the copy bundled in assets
    public String getCacheString(Context context) {
        String catcheString = getHomePageCache(context);
        // The asset is read only when the cache file is missing, unreadable or empty. A null
        // context skips it and returns the null that getHomePageCache gives.
        if (TextUtils.isEmpty(catcheString) && context != null && context.getResources() != null) {
            String content = "";
            InputStream in = null;
            InputStreamReader insreader = null;
            BufferedReader reader = null;
            try {
                in = context.getResources().getAssets().open("anchor_template_list.json");
                insreader = new InputStreamReader(in, "UTF-8");
                reader = new BufferedReader(insreader);
                StringBuilder builder = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // Every line gets a trailing newline, so the text can differ from the raw
                    // asset by a final newline. That matters for the equality check in onSuccess.
                    builder.append(line + '\n');
                }
                reader.close();
                insreader.close();
                in.close();
                catcheString = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                content = "error:" + e.toString();
                catcheString = "";
            }
        }
        return catcheString;
    }

    private DXTemplateListBusiness mTemplateListBusiness;
    private Context mContext;

    @Override
    public void onSuccess(int requestType, NetResponse response, NetBaseOutDo baseOutDo, Object extra) {
        Log.e(TAG, "onSuccess");
        // A null response or null data object leaves mTemplateString and the cache file untouched.
        if (response != null && response.getDataJsonObject() != null) {
            String string = response.getDataJsonObject().toString();
            JSONObject mJsonObject = (JSONObject) AppEnvironment.parse(string);
            // If the response does not parse, the cached or bundled list is loaded into the engine
            // instead, and mTemplateString keeps its old value.
            if (mJsonObject == null) {
                String catceString = getCacheString(mContext);
                if (!TextUtils.isEmpty(catceString)) {
                    downloadDX(catceString);
                }
                return;
            }
            mTemplateString = string;
            downloadDX(mTemplateString);

            // The cache file is rewritten only when the new string differs from getCacheString,
            // which may be the asset copy when no cache file exists yet. An identical list skips
            // the write.
            if (!TextUtils.isEmpty(mTemplateString) && !mTemplateString.equals(getCacheString(mContext))) {
                setHomePageCache(mContext, mTemplateString);
            } else {
                Log.e(TAG, "mTemplateString is null OR same cache");
            }

        }
    }

    @Override
    public void onError(int requestType, NetResponse response, Object extra) {
        Log.e(TAG, "onError");
    }

    @Override
    public void onSystemError(int requestType, NetResponse response, Object extra) {
        Log.e(TAG, "onSystemError");
    }

    /**
     * Same file name as the bundled asset, but read from and written to context.getCacheDir().
     */
    private static final String CACHE_NAME_HOME_PAGE = "anchor_template_list.json";

    /**
     * Any write failure, including a null context, is swallowed, so the cache file may simply be
     * absent afterwards.
     */
    public void setHomePageCache(Context context, String cache) {
        try {
            FileHelper.writeFile(context.getCacheDir().getPath(), CACHE_NAME_HOME_PAGE, cache);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null whenever reading throws, including when context is null.
     */
    public String getHomePageCache(Context context) {
        try {
            return FileHelper.readFile(context.getCacheDir().getPath(), CACHE_NAME_HOME_PAGE);

        } catch (Exception E) {
            return null;
        }
    }

    /**
     * Holds the last list that parsed from a response, or what createDX loaded from cache or
     * asset. It is null until either happens.
     */
    private String mTemplateString = null;
    private static final String HIGHLIGHT_DXMANAGER_CREATE_POINT = "Highlight_DXManager_Create_Point";
    private static final String HIGHLIGHT_DXMANAGER_RENDER_POINT = "Highlight_DXManager_Render_Point";

    /**
     * Parses data and passes every entry under "templates" to the engine in one list. fastjson's
     * getLongValue gives 0 for a missing version4Android. Any failure, such as a missing
     * "templates" array or a non-object entry, is logged and the engine receives nothing.
     */
    public void downloadDX(String data) {
        try {
            JSONObject jsonObject;
            jsonObject = (JSONObject) AppEnvironment.parse(data);
            if (jsonObject == null) {
                return;
            }
            JSONArray templates = jsonObject.getJSONArray("templates");
            ArrayList<f> dtLst = new ArrayList<>();
            for (Object template : templates) {
                String templateName = ((JSONObject) template).getString("templateName");
                String urlString = ((JSONObject) template).getString("url4Android");
                long version = ((JSONObject) template).getLongValue("version4Android");
                f item = new f();
                item.a = templateName;
                item.c = urlString;
                item.b = version;
                dtLst.add(item);
            }
            mDynamicXEngine.a(dtLst);
        } catch (Throwable e) {
            TLiveAdapter.getInstance().getTLogAdapter().loge("downloadDX", "downloadDX error " + e.toString());
        }
    }

    /**
     * Returns null for an empty name, for no available list, on an exception, or when no entry
     * matches. Each case records a failure with its own reason string: "mTemplateString",
     * "parseObject", "try_catch" or "null".
     */
    public DXRootView createDX(Context context, String name) {
        an<DXRootView> dxrootViewDXResult;
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Map<String, String> ut_args = new HashMap<>();
        ut_args.put("name", name);

        // Loads the list from cache or asset on first use, so views can be created before any
        // response. The loaded string then stays in mTemplateString.
        if (TextUtils.isEmpty(mTemplateString)) {
            mTemplateString = getCacheString(context);
        }
        if (TextUtils.isEmpty(mTemplateString)) {
            StatsTracker.getInstance().trackFailure(HIGHLIGHT_DXMANAGER_CREATE_POINT, AppEnvironment.convert(ut_args), "mTemplateString", "mTemplateString");
            return null;
        }
        try {
            JSONObject jsonObject;
            jsonObject = AppEnvironment.parseObject(mTemplateString);
            if (jsonObject == null) {
                StatsTracker.getInstance().trackFailure(HIGHLIGHT_DXMANAGER_CREATE_POINT, AppEnvironment.convert(ut_args), "parseObject", "parseObject");
                return null;
            }
            JSONArray templates = jsonObject.getJSONArray("templates");

            for (Object template : templates) {
                String templateName = ((JSONObject) template).getString("templateName");
                // Only the first entry whose templateName equals name is used; later duplicates
                // are ignored.
                if (name.equals(templateName)) {
                    String urlString = ((JSONObject) template).getString("url4Android");
                    long version = ((JSONObject) template).getLongValue("version4Android");
                    Log.e(TAG, templateName + urlString + version);
                    f item = new f();
                    item.a = templateName;
                    item.c = urlString;
                    item.b = version;
                    // The view is built from the item the engine returns, not from the one
                    // constructed just above.
                    f result = mDynamicXEngine.a(item);
                    dxrootViewDXResult = mDynamicXEngine.b(context, result);
                    // When b() is true a failure carrying the result's toString is recorded,
                    // otherwise a success. In both cases field a of the result is returned.
                    if (dxrootViewDXResult.b()) {
                        StatsTracker.getInstance().trackFailure(HIGHLIGHT_DXMANAGER_CREATE_POINT, AppEnvironment.convert(ut_args), dxrootViewDXResult.toString(), dxrootViewDXResult.toString());
                    } else {
                        StatsTracker.getInstance().track(HIGHLIGHT_DXMANAGER_CREATE_POINT, AppEnvironment.convert(ut_args));
                    }
                    return dxrootViewDXResult.a;
                }
            }

        } catch (Throwable e) {
            StatsTracker.getInstance().trackFailure(HIGHLIGHT_DXMANAGER_CREATE_POINT, AppEnvironment.convert(ut_args), "try_catch", "try_catch");
            return null;
        }
        StatsTracker.getInstance().trackFailure(HIGHLIGHT_DXMANAGER_CREATE_POINT, AppEnvironment.convert(ut_args), "null", "null");
        return null;
    }

    /**
     * Passes data to the engine for rootView, then records the outcome under the render point. The
     * tracked name is field a of rootView's template item, or "" when rootView or that item is
     * null.
     */
    public void renderDX(DXRootView rootView, JSONObject data) {
        an<DXRootView> dxLiveDMRootViewDXResult = mDynamicXEngine.a(rootView, data);
        boolean hasError = dxLiveDMRootViewDXResult.b();

        Map<String, String> ut_args = new HashMap<>();
        ut_args.put("name", rootView != null && rootView.getDxTemplateItem() != null ? rootView.getDxTemplateItem().a : "");

        if (hasError) {
            StatsTracker.getInstance().trackFailure(HIGHLIGHT_DXMANAGER_RENDER_POINT, AppEnvironment.convert(ut_args), dxLiveDMRootViewDXResult.toString(), dxLiveDMRootViewDXResult.toString());
        } else {
            StatsTracker.getInstance().track(HIGHLIGHT_DXMANAGER_RENDER_POINT, AppEnvironment.convert(ut_args));
        }
    }
}
