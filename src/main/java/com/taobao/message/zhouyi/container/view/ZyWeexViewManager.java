/*
 * Inflates a container layout, sizes it, and configures the ZyWeexView inside it with a "weex"
 * context built from ZyWeexParams, so that the view's model finds the bundle URL and data under
 * the keys ZyModel reads.
 */
package com.taobao.message.zhouyi.container.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.zhouyi.R;

import java.util.HashMap;
import java.util.Map;

public class ZyWeexViewManager {

    public static View createZyWeexView(ZyWeexParams zyWeexParams){
        //准备好root view
        View zyWeexViewContainer = LayoutInflater.from(zyWeexParams.context).inflate(R.layout.zy_weex_view_container_layout,null);

        //准备好布局参数
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(zyWeexParams.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT:zyWeexParams.width,
                zyWeexParams.height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT:zyWeexParams.height);
        // Zero means a default size: width 0 becomes MATCH_PARENT and height 0 becomes
        // WRAP_CONTENT. For example, width 0 and height 300 give MATCH_PARENT by 300 pixels.
        zyWeexViewContainer.setLayoutParams(frameLayoutParams);

        //配置data
        ZyWeexView zyWeexView = (ZyWeexView) zyWeexViewContainer.findViewById(R.id.zy_weex_view);
        Map<String,Object> zyData = null;
        // When the layout has no view with this id, the container is returned sized but
        // unconfigured.
        if (zyWeexView != null){

            zyData = new HashMap<>();
            zyData.put("weex_bundle_url",zyWeexParams.wxURL);
            zyData.put("weexData",zyWeexParams.wxData);

            ZyWeexViewContext zyWeexViewContext = new ZyWeexViewContext();
            // ZyModel builds a placeholder only for the type "weex", and it reads the two keys put
            // into zyData above.
            zyWeexViewContext.zyType = "weex";
            zyWeexViewContext.zyData = zyData;
            zyWeexViewContext.zyCallBack = zyWeexParams.zyCallBack;

            zyWeexView.setZyWeexViewContext(zyWeexViewContext);
            zyWeexView.setVisibility(View.VISIBLE);
        }

        return zyWeexViewContainer;
    }
}
