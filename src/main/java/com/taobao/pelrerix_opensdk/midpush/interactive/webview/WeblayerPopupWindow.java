package com.taobao.pelrerix_opensdk.midpush.interactive.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.gardelix.framework.data.ValueParser;

import java.util.Map;

/**
 * Web layer popup over the host container: a PelreRixWebView at its bottom, loading the "url" of
 * the intent's styleParams. "height" sizes it (up to 1: a share of the container's height, above 1:
 * pixels); without it the page fills the container. With "modal" ("yes" or "true") a
 * tap outside the web view dismisses the layer. The intent's utParams become the web view's UT
 * params.
 */
public class WeblayerPopupWindow extends AnchorBasePopupView {

    /** Whether a loading indicator covers the page until it has loaded; read when the content is made. */
    public static boolean mAddLoading = true;

    // Set from the base constructor (initData, onCreateContentView), before this class's field
    // initializers would run: so no initializers here.
    private String mUrl;
    private Map<String, String> mStyleParams;
    private Map<String, String> mUtParams;
    private PelreRixWebView mWebView;
    private View mLoadingView;

    public WeblayerPopupWindow(Context context, ViewGroup viewGroup, Intent intent) {
        super(context, viewGroup, intent, false);
    }

    @Override
    protected void initData(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null) {
            return;
        }
        if (extras.getSerializable("styleParams") instanceof SerializableMap) {
            mStyleParams = ((SerializableMap) extras.getSerializable("styleParams")).getMap();
            if (mStyleParams != null) {
                mUrl = mStyleParams.get("url");
            }
        }
        if (extras.getSerializable("utParams") instanceof SerializableMap) {
            mUtParams = ((SerializableMap) extras.getSerializable("utParams")).getMap();
        }
    }

    @Override
    public View onCreateContentView(ViewGroup parent) {
        mWebView = new PelreRixWebView(mContext);
        mWebView.setUTParams(mUtParams);
        FrameLayout page = new FrameLayout(mContext);
        page.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (mAddLoading) {
            mLoadingView = new ProgressBar(mContext);
            page.addView(mLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        parent.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                webViewHeight(), Gravity.BOTTOM));
        if (mStyleParams != null && ValueParser.parseBoolean(mStyleParams.get("modal"))) {
            // taps on the page stay with it; the rest of the layer is the modal area
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        mWebView.setWebViewClient(new WVUCWebViewClient(mContext) {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
        return mWebView;
    }

    @Override
    protected FrameLayout.LayoutParams onCreateLayoutParams(View view, DisplayMetrics displayMetrics) {
        FrameLayout.LayoutParams layoutParams = super.onCreateLayoutParams(view, displayMetrics);
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        return layoutParams;
    }

    /** The page's height from styleParams "height"; MATCH_PARENT when it is absent or not a number. */
    private int webViewHeight() {
        String height = mStyleParams != null ? mStyleParams.get("height") : null;
        if (height != null) {
            try {
                float value = Float.parseFloat(height);
                if (value > 0 && value <= 1) {
                    int containerHeight = mViewGroup.getHeight() > 0 ? mViewGroup.getHeight()
                            : mContext.getResources().getDisplayMetrics().heightPixels;
                    return Math.round(value * containerHeight);
                } else if (value > 1) {
                    return Math.round(value);
                }
            } catch (NumberFormatException e) {
                // not a number: the page fills the container
            }
        }
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    /** The url this layer was opened with ("" when none). */
    public String getUrl() {
        return mUrl != null ? mUrl : "";
    }

    public PelreRixWebView getWebView() {
        return mWebView;
    }

    /** Whether the layer still has its web view, i.e. destoryWebView has not run. */
    public boolean isExit() {
        return mWebView != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Back goes back in the page's history first; on the first page it dismisses the layer. */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.back()) {
            return;
        }
        dismiss();
    }

    /** Takes the layer off its container and frees the web view. */
    public void destoryWebView() {
        if (mViewGroup != null) {
            mViewGroup.removeView(this);
        }
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.onDestroy();
            mWebView = null;
        }
    }
}
