/*
 * Configures an embedded web view when it is built and limits which Java objects its pages can
 * reach. Every constructor calls init, which clears the cache, makes the background transparent
 * with a hardware layer, enables JavaScript and turns off password saving. UT parameters are
 * stored for callers to read back, and onDestroy hands teardown to coreDestroy.
 */
package com.taobao.gardelix.aliliveframework.mediaplatform.container.h5;

import android.content.Context;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebSettings;

import java.util.Map;

public class PelreRixWebView extends WVUCWebView {

	private static final String TAG = PelreRixWebView.class.getSimpleName();
    private Map<String, String> mUTParams;
	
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
        clearCache();
        
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        WebSettings wbset = getSettings();
        wbset.setJavaScriptEnabled(true);
        wbset.setSavePassword(false);

        // Removes the platform's search-box bridge object, so page scripts cannot call through it.
        removeJavascriptInterface("searchBoxJavaBridge_");
	}
	
	public void setUTParams(Map<String, String> utParams) {
        mUTParams = utParams;
	}
	
	public Map<String, String> getUTParmas() {
		return mUTParams;
	}
	
	@Override
	public void addJavascriptInterface(Object object, String name) {
		// Registrations under either accessibility name are dropped without an error; any other
		// name is passed to the parent class.
		if("accessibility".equals(name) || "accessibilityTraversal".equals(name)) {
			return;
		}
		super.addJavascriptInterface(object, name);
	}

    public void onDestroy() {
        coreDestroy();
    }
}
