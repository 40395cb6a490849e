/*
 * Shows an image popup by reusing the DX rendering path. The image URL and the configured
 * actionUrl are packed as JSON into the query of a fixed template address, and that address is
 * passed to DxContainer's onRenderStatus.
 */
package com.taobao.alilive.framework.mediaplatform.container.image;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.mediaplatform.container.dx.DxContainer;

import java.util.Map;

public class ImageContainer extends DxContainer {
    public ImageContainer(Context context, ViewGroup rootLayout, Map<String, String> params, Map<String, String> config) {
        super(context, rootLayout, params, config);
    }

    @Override
    protected void onRenderStatus(String url) {
        // With url "a.png", data becomes {"imageUrl":"a.png","actionUrl":<config value>}.
        // Uri.Builder encodes it as the data query parameter, alongside name and version.
        JSONObject data = new JSONObject();
        data.put("imageUrl", url);
        data.put("actionUrl", config.get("actionUrl"));
        Uri.Builder builder = Uri.parse("https://templates.example/l_pub/liveanchor_page_image_popup/1741590242939/liveanchor_page_image_popup.zip").buildUpon();
        builder.appendQueryParameter("name", "liveanchor_page_image_popup");
        builder.appendQueryParameter("version", "14");
        builder.appendQueryParameter("data", data.toJSONString());
        super.onRenderStatus(builder.toString());
    }
}
