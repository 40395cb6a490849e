package com.taobao.alilive.framework.mediaplatform.dxkmp;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.view.BasePopupWindow;

/**
 * Bottom panel that shows one DX page (link, name, version) with the data its opener puts in
 * getData(). No DX renderer is in this build, so the panel's body is the empty page container.
 */
public class DxKmpPanel extends BasePopupWindow {

    private final JSONObject mData = new JSONObject();
    private String mPageLink;
    private String mPageName;
    private String mPageVersion;

    public DxKmpPanel(Context context) {
        super(context);
    }

    public void init(String pageLink, String pageName, String pageVersion) {
        mPageLink = pageLink;
        mPageName = pageName;
        mPageVersion = pageVersion;
    }

    public JSONObject getData() {
        return mData;
    }

    @Override
    public View onCreateContentView() {
        // Called from the base constructor, before init: the page is not known yet.
        return new FrameLayout(getContext());
    }
}
