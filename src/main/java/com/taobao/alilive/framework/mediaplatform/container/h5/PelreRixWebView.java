/*
 * WVUCWebView subclass that every constructor sets up the same way through init, adding a
 * user-agent suffix, a switch that stops parents from taking touch gestures, storage for UT
 * params, and a filter on JavaScript interface names. H5Container builds it, sets the UT params
 * and adds its own user-agent marker after init has run.
 */
package com.taobao.alilive.framework.mediaplatform.container.h5;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.gardelix.framework.data.ValueParser;
import com.uc.webview.export.WebSettings;

import java.util.Map;

public class PelreRixWebView extends WVUCWebView {
    private static final String TAG = "PelreRixWebView";
    private Map<String, String> mUTParams;
    /**
     * Set only by setDisallowInterceptTouchEvent; read on each intercepted touch.
     */
    boolean mDisallowIntercept;

    public PelreRixWebView(Context context) {
        super(context);
        init();
    }

    public PelreRixWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PelreRixWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Clears the cache, makes the background transparent, turns JavaScript on and saving
        // passwords off, and removes the searchBoxJavaBridge_ interface before extending the user
        // agent.
        clearCache();
        setBackgroundColor(0x00000000);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        removeJavascriptInterface("searchBoxJavaBridge_");
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " A2U/x");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, each ACTION_DOWN asks the parents not to intercept the rest of
        // that gesture; the view's own intercept result still comes from super.
        if (mDisallowIntercept && ev.getAction() == MotionEvent.ACTION_DOWN) {
            requestDisallowInterceptTouchEvent(mDisallowIntercept);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean setDisallowInterceptTouchEvent(Map<String, String> param) {
        // Returns true only when the map has a non-null "disable" value, which
        // ValueParser.toBoolean turns into the flag; otherwise the flag keeps its old value and
        // false is returned.
        if (param != null && param.get("disable") != null) {
            mDisallowIntercept = ValueParser.toBoolean((Object) param.get("disable"));
            return true;
        }
        return false;
    }

    /**
     * 设置用于UT统计的参数
     */
    public void setUTParams(Map<String, String> params) {
        // Stores the caller's map itself, so later changes to that map show through getUTParmas.
        mUTParams = params;
    }

    public Map<String, String> getUTParmas() {
        return mUTParams;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Interfaces named accessibility or accessibilityTraversal are silently not added; all
        // other names go to super.
        if ("accessibility".equals(name) || "accessibilityTraversal".equals(name)) {
            return;
        }
        super.addJavascriptInterface(object, name);
    }

    public void onDestroy() {
        coreDestroy();
    }


}
