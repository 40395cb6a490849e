package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The kit's image component: a weex image shown in an AliWXImageView, which can release the
 * loader's cached drawable when the page goes away.
 */
public class AliWXImage extends WXImage {

    public AliWXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        return new AliWXImageView(context);
    }
}
