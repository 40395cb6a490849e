/*
 * Drives a tab page whose config and data both come from one network request. loadData calls
 * fetchCspData, and its success handler stores the response's data object as pageData, merges its
 * config into configParams and calls loadTemplate. loadTemplate gets the layout text from the
 * package-app cache or from TemplateLoader, and loadLayout builds a LayoutManager that binds
 * pageData and passes the root view to the callback. Any failure replaces the page with an error
 * view whose retry either restarts the request or reloads only the template. The id key and
 * version source follow the useCspId flag last set by resolvePageId.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.container.MtopContainerResponse;
import com.taobao.android.layoutmanager.container.XBusiness;
import com.taobao.android.layoutmanager.util.ErrorResponseMapper;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ErrorViewFactory;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.template.TemplateLoader;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * csp tab页面的控制器
 */
public class TabbarCspPageController extends TabbarPageBase {

    /**
     * True when the page id came from the cspId query parameter. putPageId, getBizVersion and
     * fetchCspData read it to choose the id key, the version source and the API name.
     */
    private boolean useCspId = true;

    /**
     * Extra values passed to LayoutManager.load alongside pageData: the server config, url and
     * query, plus anything merged in by addParams.
     */
    private JSONObject configParams = new JSONObject();

    public TabbarCspPageController(Context context, Uri uri, HashMap clickData, PageEventListener callback) {
        super(context, uri, clickData, callback);
    }

    @Override
    public String resolvePageId(Uri uri) {
        // cspId wins over pageId. For ?cspId=12&pageId=7 the result is 12 with useCspId true. Only
        // a missing or empty cspId falls back to pageId, which may itself be null.
        String pageId = uri.getQueryParameter("cspId");
        useCspId = true;
        if (TextUtils.isEmpty(pageId)) {
            useCspId = false;
            pageId = uri.getQueryParameter("pageId");
        }
        return pageId;
    }

    @Override
    protected void putPageId(HashMap params, String pageId) {
        if (params != null) {
            // The id is sent back under the same key it was read from.
            if (useCspId) {
                params.put("cspId", pageId);
            } else {
                params.put("pageId", pageId);
            }
        }
    }

    @Override
    public String getBizVersion() {
        if (useCspId) {
            // CSP pages read bizVersion from OrangeConfig in the buyershow namespace, defaulting
            // to "0" when it is unset.
            return OrangeConfig.getInstance().getConfig("buyershow", "bizVersion", "0");
        }
        return super.getBizVersion();
    }

    /**
     * 从服务器请求数据, 加载缓存的模板或者展示请求错误界面
     */
    private void fetchCspData() {
        HashMap dataParams = (HashMap) requestParams.get("params");
        // The copy is shallow, so replacing "params" with a JSON string only affects the copy;
        // requestParams keeps the map form for the next fetch.
        HashMap params = new HashMap(requestParams);
        params.put("params", JSON.toJSONString(dataParams));
        if (useCspId) {
            // Other requests keep whatever API_NAME requestParams already carries.
            params.put("API_NAME", "mtop.fortress.csp.aggregate");
        }
        XBusiness.call(params, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                showErrorView(mtopResponse);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                String result = new String(mtopResponse.getBytedata());
                // pageData is replaced on every successful fetch, including a retry.
                pageData = JSON.parseObject(result).getJSONObject("data");
                JSONObject config = pageData == null ? null : pageData.getJSONObject("config");
                // A response without "data" or "config" shows the error view instead of loading.
                if (config == null) {
                    showErrorView((MtopResponse) null);
                    return;
                }
                // Once layoutUrl is set, later error views retry template loading instead of the
                // request.
                layoutUrl = config.getString("layout");
                Boolean animation = config.getBoolean("animation");
                if (animation != null) {
                    TabbarCspPageController.this.animation = animation;
                }
                if (callback != null) {
                    callback.onConfigUpdated(false);
                }
                // Config keys are merged first, so url and query overwrite any config keys with
                // the same names. configParams is never cleared, so keys from repeated fetches
                // accumulate.
                configParams.putAll(config);
                configParams.put("url", url);
                configParams.put("query", requestParams);
                loadTemplate();
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                showErrorView(mtopResponse);
            }
        }, MtopContainerResponse.class, false, true);
    }

    /**
     * 创建布局管理器, 加载模板和渲染数据
     */
    private void loadLayout(String stream, String url) {
        // A null LayoutManager ends loading silently, without an error view.
        LayoutManager layoutManager = createLayoutManager(stream, url);
        if (layoutManager == null) {
            return;
        }
        // Data is bound at load time here: pageData and configParams go straight into load, unlike
        // TabbarPageController, which binds later.
        layoutManager.load(context, pageData, nodeHeight, configParams, new LayoutManager.LayoutListener() {
            @Override
            public void onLoaded(ViewResolver resolver) {
                rootResolver = (BaseViewResolver) resolver;
                if (rootResolver == null) {
                    return;
                }
                // The tag links the root resolver back to this controller.
                rootResolver.setTag(TabbarCspPageController.this);
                if (callback != null) {
                    callback.onLayoutCompleted(rootResolver.getView());
                }
            }
        });

    }

    /**
     * 加载模板(先查询预缓存, 否则交给模板加载器)
     */
    private void loadTemplate() {
        // A non-empty stream from the package-app cache is used at once; otherwise loading
        // continues in the TemplateLoader callback.
        String stream = ZipAppUtils.getStreamByUrl(layoutUrl);
        if (TextUtils.isEmpty(stream)) {
            TemplateLoader.getInstance().load(layoutUrl, new TemplateLoader.Callback() {
                @Override
                public void onLoaded(String stream) {
                    // A callback may come after the activity has started finishing, so it stops
                    // before touching views. The cast requires context to be an Activity.
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    // An empty stream counts as a failure and shows the error view without
                    // response details.
                    if (!TextUtils.isEmpty(stream)) {
                        loadLayout(stream, layoutUrl);
                    } else {
                        showErrorView((MtopResponse) null);
                    }
                }

                @Override
                public void onFailed() {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    showErrorView((MtopResponse) null);
                }
            });
        } else {
            loadLayout(stream, layoutUrl);
        }
    }

    private void showErrorView(MtopResponse response) {
        // The retry target is fixed when the view is built. While layoutUrl is still null, for
        // example when the request failed before any config arrived, the button refetches data;
        // otherwise it reloads only the template.
        final boolean retry = layoutUrl == null ? true : false;
        TBErrorView errorView = ErrorViewFactory.create(context);
        // A null response, which template and config failures pass, leaves the error view's
        // default content.
        if (response != null) {
            errorView.setError(ErrorResponseMapper.toError(response));
            errorView.setTitle(response.getRetMsg());
        }
        errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retry) {
                    fetchCspData();
                } else {
                    loadTemplate();
                }
            }
        });
        // Listeners receive the error view through onLayoutCompleted, in place of a page view.
        if (callback != null) {
            callback.onLayoutCompleted(errorView);
        }
    }

    @Override
    protected void loadData() {
        fetchCspData();
    }

    /**
     * Config, url and query keys merged by a later successful fetch overwrite same-named keys
     * added here.
     */
    public void addParams(JSONObject params) {
        configParams.putAll(params);
    }
}
