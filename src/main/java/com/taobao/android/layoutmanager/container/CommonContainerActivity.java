package com.taobao.android.layoutmanager.container;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.android.layoutmanager.util.ErrorResponseMapper;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;
import com.taobao.tao.flexbox.layoutmanager.adapter.api.LoginAdapter;
import com.taobao.tao.flexbox.layoutmanager.adapter.data.CommentSubmitter;
import com.taobao.tao.flexbox.layoutmanager.container.IntSupplier;
import com.taobao.tao.flexbox.layoutmanager.core.AppContext2;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.tao.flexbox.layoutmanager.uikit.view.TNodeCircularProgress;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * CommonContainerActivity
 *
 * 统一的线上容器Activity
 */
public class CommonContainerActivity extends AppCompatActivity implements IntSupplier {

    /**
     * Keys under which the success callback and buildTargetUri read values from the page-info
     * response.
     */
    public static final String KEY_QUERY_MAP = "querymap";
    public static final String KEY_URL = "url";
    public static final String KEY_MIN_VERSION = "minversion";
    /**
     * A tnode value with this prefix has to be resolved over the network before any fragment is
     * loaded.
     */
    public static final String KEY_PAGE_PROTOCOL = "page://";
    public static final String KEY_DEMOTION = "demotion";
    public static final String KEY_LOGIN = "login";
    /**
     * Values of the tnode type parameter that select a non-default fragment in loadFragment; they
     * are compared ignoring case.
     */
    public static final String TYPE_POPLAYER = "poplayer";
    public static final String TYPE_MEDIABROWSER = "mediabrowser";
    /**
     * Taken once at construction from the adapter manager and used only when the response asks for
     * login.
     */
    private LoginAdapter loginHelper;

    /**
     * Set by loadFragment; it stays null until a fragment is loaded, which finish and findEngine
     * check.
     */
    private BaseContainerFragment fragment;
    /**
     * Set by the first finish on Lollipop or later, so that the later finish call from
     * finishAfterTransition takes the fragment path instead of starting the exit again.
     */
    private boolean exitStarted;
    private TNodeCircularProgress progressView;

    public CommonContainerActivity() {
        loginHelper = AdapterManager.getInstance().getLoginHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window and to every
        // view created afterwards.
        setTheme(R.style.Theme_OverLayingActionBar);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The enter transition is postponed only when shared elements are expected; it then
            // does not start until it is explicitly resumed.
            if (AssetLoader.hasSharedElements(this)) {
                postponeEnterTransition();
            }
        }
        AppContext2.init(this);
        CommentSubmitter submitter = AdapterManager.getInstance().getCommentSubmitter();
        if (submitter != null) {
            if (submitter.applyStyle(this)) {
                // The return value is unused; the call creates the window decor, if it does not
                // exist yet, after the submitter has styled the activity.
                getWindow().getDecorView();
            }
        }
        setContentView(R.layout.layoutmanager_common_container_activity);
        progressView = (TNodeCircularProgress) findViewById(R.id.activity_progress);
        // Runs after setContentView, so the density adjustment also covers the inflated layout.
        if (DensityUtils.isEnabled()) {
            DensityUtils.applyTo(getWindow().getDecorView());
        }
        // The intent must carry a data URI, and its tnode parameter holds the address of the page
        // to show.
        Uri uri = getIntent().getData();
        String tnodeUrl = uri.getQueryParameter("tnode");
        if (TextUtils.isEmpty(tnodeUrl) || !tnodeUrl.startsWith(KEY_PAGE_PROTOCOL)) {
            //普通Activity跳转，直接显示Fragment
            loadFragment(uri);
        } else {
            //page协议跳转，需要网络获取页面信息
            overridePendingTransition(0, 0);
            // In the network branch the open animation is suppressed, and the action bar stays
            // hidden and the progress shown until a callback arrives.
            getSupportActionBar().hide();
            showProgress();
            Uri tnode = Uri.parse(tnodeUrl);
            final String hostAndPath = getHostAndPath(tnode);
            // The outer query without tnode. buildTargetUri later extends this same builder with
            // the resolved tnode, and queryStr is taken from it before that happens.
            final Builder queryBuilder = copyQueryWithoutTnode(uri);
            final String queryStr = queryBuilder.build().getQuery();
            SdkLog.getInstance().request(hostAndPath, queryStr, new SdkLog.Callback() {
                @Override
                public void onSuccess(JSONObject data) {

                    hideProgress();
                    // Only the exact string true forces login; if the session is already valid,
                    // the page loads directly.
                    String needLoginStr = ErrorResponseMapper.getPlatformValue(data, KEY_LOGIN, String.class);
                    if (!TextUtils.isEmpty(needLoginStr) && "true".equals(needLoginStr)) {
                        if (!loginHelper.isSessionValid()) {
                            loginHelper.login();
                            // The listener removes itself on the first result. Result code 1 loads
                            // the resolved page, and any other code closes the activity.
                            loginHelper.registerListener(new LoginAdapter.LoginListener() {
                                @Override
                                public void onLoginResult(int resultCode) {
                                    loginHelper.unregisterListener(this);
                                    if (resultCode == 1) {
                                        getSupportActionBar().show();
                                        Uri realUri = buildTargetUri(data, queryBuilder, tnode);
                                        loadFragment(realUri);
                                    } else {
                                        finish();
                                    }
                                }
                            });
                            // Loading waits for the login result instead of continuing below.
                            return;
                        }
                    }

                    Uri realUri = buildTargetUri(data, queryBuilder, tnode);

                    getSupportActionBar().show();
                    loadFragment(realUri);
                }

                @Override
                public void onFailure(int errorCode) {
                    // On failure, the same host, path and outer query without tnode are opened as
                    // a web page through the router, and this activity closes.
                    hideProgress();
                    String encodedQuery = queryBuilder.build().getEncodedQuery();
                    String uri = "https://h5.m.market.example/" + hostAndPath
                            + (TextUtils.isEmpty(encodedQuery) ? "" : "?" + encodedQuery);
                    AdapterManager.getInstance().getRouter().openUrl(CommonContainerActivity.this, uri, null);
                    finish();
                }
            });
        }
    }

    /**
     * Joins authority and path, relying on the path's own leading slash; if the path is empty,
     * only the authority is returned.
     */
    private String getHostAndPath(Uri uri) {
        String authority = uri.getAuthority();
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            authority = authority + path;
        }
        return authority;
    }

    /**
     * Appends the resolved tnode to the shared builder and returns the built URI. A string
     * snapshot is taken before tnode is added, so the redirect URL carries only the outer
     * parameters. redirectVersion and redirectUrl are added only when minversion and demotion are
     * both non-empty.
     */
    private Uri buildTargetUri(JSONObject data, Builder builder, Uri tnode) {
        String realUrl = ErrorResponseMapper.getPlatformValue(data, KEY_URL, String.class);
        String realTnodeUrl = mergeQueryParams(tnode, realUrl);

        String oldRedirectUrl = builder.toString() ;
        builder.appendQueryParameter("tnode", realTnodeUrl);
        //minversion及demotion存在则操作
        String minVersionStr = ErrorResponseMapper.getPlatformValue(data, KEY_MIN_VERSION, String.class);
        String demotionStr = ErrorResponseMapper.getPlatformValue(data, KEY_DEMOTION, String.class);
        JSONObject mapJSON = ErrorResponseMapper.getPlatformValue(data, KEY_QUERY_MAP, JSONObject.class);
        if (!TextUtils.isEmpty(minVersionStr) && !TextUtils.isEmpty(demotionStr)) {
            builder.appendQueryParameter("redirectVersion", minVersionStr);
            String rewrittenUrl = rewriteQueryKeys(oldRedirectUrl, demotionStr, mapJSON);
            builder.appendQueryParameter("redirectUrl", rewrittenUrl);
        }
        return builder.build();
    }

    private String mergeQueryParams(Uri tnode, String realUrl) {
        Uri uri = Uri.parse(realUrl);
        Map<String, String> map = new HashMap<>();
        Set<String> set = uri.getQueryParameterNames();
        for (String key : set) {
            map.put(key, uri.getQueryParameter(key));
        }
        //后参数有相同，则覆盖前者
        Set<String> nset = tnode.getQueryParameterNames();
        for (String key : nset) {
            map.put(key, tnode.getQueryParameter(key));
        }
        Builder builder = uri.buildUpon().clearQuery();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.appendQueryParameter(key, value);
        }
        return builder.toString();
    }

    /**
     * Rebuilds the URI's query without tnode, keeping the first value of each name; the order may
     * change. It returns the builder itself so that callers can append more.
     */
    private Builder copyQueryWithoutTnode(Uri uri) {
        Map<String, String> map = new HashMap<>();
        Set<String> set = uri.getQueryParameterNames();
        for (String key : set) {
            if (!"tnode".equals(key)) {
                map.put(key, uri.getQueryParameter(key));
            }
        }
        Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.appendQueryParameter(key, value);
        }
        return builder;
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * poplayer and mediabrowser get their own fragments with a fade-in, and any other type, or no
     * tnode at all, gets the default fragment.
     */
    private void loadFragment(Uri realUri) {
        Uri tnodeUri = getTnodeUri(realUri);
        String type = null;
        if (tnodeUri != null) {
            type = tnodeUri.getQueryParameter("type");
        }
        if (TYPE_POPLAYER.equalsIgnoreCase(type)) {
            fragment = new PoplayerContainerFragment();
            overridePendingTransition(android.R.anim.fade_in, 0);
        } else if (TYPE_MEDIABROWSER.equalsIgnoreCase(type)) {
            fragment = new MediabrowserContainerFragment();
            overridePendingTransition(android.R.anim.fade_in, 0);
        } else {
            fragment = new DefaultContainerFragment();
            if (tnodeUri != null) {
                // For the default fragment, a meta value that is a JSON object with animated set
                // to false gives a fade-in and turns off the fragment's finish animation.
                String meta = tnodeUri.getQueryParameter("meta");
                if (!TextUtils.isEmpty(meta)) {
                    // "meta" that is not JSON object text is ignored.
                    JSONObject json;
                    try {
                        json = JSON.parseObject(meta);
                    } catch (RuntimeException e) {
                        json = null;
                    }
                    String animated = json == null ? null : json.getString("animated");
                    if ("false".equalsIgnoreCase(animated)) {
                        overridePendingTransition(android.R.anim.fade_in, 0);
                        ((DefaultContainerFragment) fragment).setForbidFinishAnimation(true);
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        // The fragment receives the full URI and, only when tnode names one, the init data key.
        bundle.putParcelable("INTENT_URI", realUri);
        if (tnodeUri != null) {
            String initDataKey = tnodeUri.getQueryParameter("initDataKey");
            if (!TextUtils.isEmpty(initDataKey)) {
                bundle.putString("INIT_DATA_KEY", initDataKey);
            }
        }
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through even when a network or login callback
        // arrives after the activity state was saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
        applyActionBarStyle(realUri);
    }

    private String rewriteQueryKeys(String queryString, String demotionUrl, JSONObject map) {
        Uri query = Uri.parse(queryString);
        Set<String> keys = query.getQueryParameterNames();
        Map<String, String> newMap = new HashMap<>();
        for (String k : keys) {
            if (!"tnode".equals(k)) {
                newMap.put(k, query.getQueryParameter(k));
            }
        }
        if (map != null && !map.isEmpty()) {
            // Only keys present in the query are renamed; a map key that is absent from it has no
            // effect.
            for (String k : map.keySet()) {
                if (newMap.containsKey(k)) {
                    String v = newMap.get(k);
                    newMap.put(map.getString(k), v);
                    newMap.remove(k);
                }
            }
        }
        Builder builder = Uri.parse(demotionUrl).buildUpon();
        for (Map.Entry<String, String> entry : newMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.appendQueryParameter(key, value);
        }
        return builder.toString();
    }

    /**
     * Returns null when tnode is absent or empty; callers then skip the type, meta, init data and
     * bar styling.
     */
    private Uri getTnodeUri(Uri data) {
        String tnodeQuery = data.getQueryParameter("tnode");
        if (!TextUtils.isEmpty(tnodeQuery)) {
            return Uri.parse(tnodeQuery);
        }
        return null;
    }

    /**
     * The fake bar is always made white, and the rest depends on tnode flags. navbarHide hides
     * both bars, while navbarTransparent and hideNav make the real bar transparent and hide only
     * the fake one.
     */
    private void applyActionBarStyle(Uri data) {
        View fake_actionbar = findViewById(R.id.fake_actionbar);
        fake_actionbar.setBackgroundColor(Color.WHITE);
        Uri uri = getTnodeUri(data);
        if (uri == null) {
            return;
        }
        //空标题，避免出现默认应用名称
        getSupportActionBar().setTitle("");
        String hide = uri.getQueryParameter("navbarHide");
        if ("true".equalsIgnoreCase(hide)) {
            getSupportActionBar().hide();
            fake_actionbar.setVisibility(View.GONE);
        }
        //处理透明导航栏参数
        hide = uri.getQueryParameter("navbarTransparent");
        if ("true".equalsIgnoreCase(hide)) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            fake_actionbar.setVisibility(View.GONE);
        }
        //处理透明导航栏参数
        hide = uri.getQueryParameter("hideNav");
        if ("true".equalsIgnoreCase(hide)) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            fake_actionbar.setVisibility(View.GONE);
        }

    }

    @Override
    public int get() {
        return 0;
    }

    @Override
    public void finish() {
        // On Lollipop or later, the first call destroys the engine and starts the exit transition.
        // finishAfterTransition calls finish again when it is done, and exitStarted then sends
        // that call to the fragment path; earlier versions go there directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !exitStarted) {
            exitStarted = true;
            AppContext2 engine = findEngine();
            if (engine != null) {
                engine.destroy();
            }
            finishAfterTransition();
        } else {
            if (fragment != null) {
                // The fragment decides when to finish, and super.finish runs only from its
                // callback.
                fragment.onActivityFinish(new BaseContainerFragment.FinishCallback() {
                    @Override
                    public void onFinished() {
                        CommonContainerActivity.super.finish();
                    }
                });
            } else {
                super.finish();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityReenter(int resultCode, Intent data) {
        // The reentry result is forwarded to the layout engine when one exists.
        super.onActivityReenter(resultCode, data);
        AppContext2 engine = findEngine();
        if (engine != null) {
            engine.onReenter(resultCode, data);
        }
    }

    /**
     * Returns null when no fragment has been loaded or its node view has not been created yet.
     */
    private AppContext2 findEngine() {
        if (fragment != null) {
            TNodeView view = fragment.tnodeView;
            if (view != null) {
                return view.getEngine();
            }
        }
        return null;
    }
}
