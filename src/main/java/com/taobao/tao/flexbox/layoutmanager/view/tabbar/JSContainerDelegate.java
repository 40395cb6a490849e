/*
 * Builds a page in two steps: it requests the page config through XBusiness, then loads the layout
 * script that the config names and lays it out with LayoutManager. The layout script is read from
 * the local ZipAppUtils cache when present and downloaded otherwise. Each result, whether the
 * laid-out root view or an error view with a retry button, is handed to
 * callback.onLayoutCompleted. isCspId is shared state set by getPageId, and it decides the request
 * key, the API name and the bizVersion source. getPageId must therefore run before putPageId,
 * getBizVersion and sendRequest to reflect the URI, since it defaults to true. onStartQuery starts
 * the whole chain.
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
import com.taobao.android.layoutmanager.utils.Utils;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.ErrorViewFactory;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.ac.DownloaderManager;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class JSContainerDelegate extends BaseContainerDelegate {
    /**
     * Render options passed to asyncLayout: keys from addOptions, then the response config, then
     * url and query, with later writes replacing same-named keys.
     */
    private JSONObject options = new JSONObject();
    private boolean isCspId = true;

    public JSContainerDelegate(Context context, Uri uri, HashMap query, UpdateCallback callback) {
        super(context, uri, query, callback);
    }

    /**
     * Prefers the cspId query parameter and falls back to pageId when cspId is missing or empty,
     * recording which one was used; for "?pageId=7" it returns "7" and leaves isCspId false.
     */
    public String getPageId(Uri uri) {
        String pageId = uri.getQueryParameter("cspId");
        isCspId = true;
        if (TextUtils.isEmpty(pageId)) {
            isCspId = false;
            pageId = uri.getQueryParameter("pageId");
        }
        return pageId;
    }

    /**
     * Writes the id under the same key getPageId read it from, so the request carries the matching
     * parameter name.
     */
    protected void putPageId(HashMap params, String pageId) {
        if (params != null) {
            if (isCspId) {
                params.put("cspId", pageId);
            } else {
                params.put("pageId", pageId);
            }
        }
    }

    @Override
    public String getBizVersion() {
        // With a cspId, the version comes from OrangeConfig with "0" as default instead of the
        // base class.
        if (isCspId) {
            return OrangeConfig.getInstance().getConfig("buyershow", "bizVersion", "0");
        } else {
            return super.getBizVersion();
        }
    }

    //初始化
    private void sendRequest() {
        HashMap params = (HashMap) query.get("params");

        // Copies query so that serializing params to a JSON string below leaves the original
        // nested map in query untouched.
        HashMap reqParams = new HashMap(query);
        reqParams.put("params", JSON.toJSONString(params));
        // Only the cspId case overrides API_NAME; otherwise whatever API_NAME query already holds
        // is used.
        if (isCspId) {
            //使用cspId请求
            reqParams.put("API_NAME", "mtop.fortress.csp.aggregate");
        }
        XBusiness.call(reqParams,
                new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse,
                                              Object o) {
                        addErrorView(mtopResponse);
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse,
                                          BaseOutDo mtopContainerResponse, Object o) {

                        // Parses the raw response bytes rather than the typed response object, and
                        // expects a top-level "data" object containing "config" with "layout" and
                        // an optional "animation".
                        String response = new String(mtopResponse.getBytedata());
                        data = JSON.parseObject(response).getJSONObject("data");
                        JSONObject config = data.getJSONObject("config");
                        layoutUrl = config.getString("layout");
                        Boolean animation = config.getBoolean("animation");
                        if (animation != null) {
                            JSContainerDelegate.this.animation = animation;
                        }
                        if (callback != null) {
                            // Config listeners are told before the layout is fetched, so animation
                            // is already updated when they run.
                            callback.onConfigUpdated(false);
                        }

                        // Config keys are merged first, so url and query override any config
                        // entries of the same name.
                        options.putAll(config);
                        options.put("url", url);
                        options.put("query", query);
                        setupLayout();
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        addErrorView(mtopResponse);
                    }
                }, MtopContainerResponse.class, false, true);

    }

    /**
     * layoutConfig is either the cached layout content or the downloaded file path; if no
     * LayoutManager is returned, nothing is reported to the callback.
     */
    private void setupLayoutInternal(String layoutConfig, String layoutUrl) {
        LayoutManager layoutManager = getLayoutManager(layoutConfig, layoutUrl);
        if (layoutManager == null) {
            return;
        }
        layoutManager.asyncLayout(context, data, containerHeight, options, new LayoutManager.LayoutCallback() {
            @Override
            public void onLayoutComplete(ViewResolver resolver) {
                rootViewResolver = (BaseViewResolver) resolver;
                // A null resolver ends silently, with no view and no error view delivered.
                if (rootViewResolver == null) {
                    return;
                }
                // Tags the resolver with this delegate so later code holding only the resolver can
                // reach it.
                rootViewResolver.setTag(JSContainerDelegate.this);
                if (callback != null) {
                    callback.onLayoutCompleted(rootViewResolver.getView());
                }
            }
        });
    }

    //拉取JS布局 完成初始化
    private void setupLayout() {
        String layoutConfig = ZipAppUtils.getStreamByUrl(layoutUrl);
        if (TextUtils.isEmpty(layoutConfig)) {
            DownloaderManager.getInstance().download(layoutUrl, new DownloaderManager.DownloadListener() {
                @Override
                public void onFinish(String jsPath) {
                    // Results arriving after the activity began finishing are dropped, so no view
                    // reaches a closing screen.
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(jsPath)) {
                        setupLayoutInternal(jsPath, layoutUrl);
                    } else {
                        // A finished download with an empty path is treated like a failure; a null
                        // response gives an error view without error details.
                        addErrorView(null);
                    }
                }

                @Override
                public void onFailed() {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    addErrorView(null);
                }
            });
        } else {
            setupLayoutInternal(layoutConfig, layoutUrl);
        }
    }


    private void addErrorView(MtopResponse mtopResponse) {
        // A null layoutUrl means the config request never succeeded, so retry re-sends it;
        // otherwise only the layout is fetched again. The choice is captured when the view is
        // built.
        final boolean isFirst = layoutUrl == null;

        TBErrorView errorView = ErrorViewFactory.create(context);
        if (mtopResponse != null) {
            errorView.setError(Utils.getError(mtopResponse));
            errorView.setTitle(mtopResponse.getRetMsg());
        }
        errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFirst) {
                    sendRequest();
                } else {
                    setupLayout();
                }
            }
        });
        if (callback != null) {
            // The error view goes through the same onLayoutCompleted path as real content,
            // replacing it in the container.
            callback.onLayoutCompleted(errorView);
        }
    }

    @Override
    protected void onStartQuery() {
        sendRequest();
    }

    /**
     * Options added here are merged before any config arrives, so config keys from a later
     * onSuccess override them.
     */
    public void addOptions(JSONObject options) {
        this.options.putAll(options);
    }
}
