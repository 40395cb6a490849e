// Stand-in for the wangxin card inflater engine's flex grid renderer
// (com.taobao.wangxin.inflater.flex.FlexGridViewInflater). The renderer is not in the tree: it takes
// no card, so it makes no template and no view.
package com.taobao.wangxin.inflater.flex;

import android.content.Context;
import android.view.View;

import com.taobao.wangxin.inflater.data.IViewInlfater;
import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IButtonStyleInflater;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;
import com.taobao.wangxin.inflater.data.adapter.ITemplateInjector;
import com.taobao.wangxin.inflater.data.bean.Template;

public class FlexGridViewInflater implements IViewInlfater {
    public FlexGridViewInflater(Context context, View.OnLongClickListener onLongClickListener, View.OnClickListener onClickListener,
                                IImageLoader imageLoader, ITemplateInjector templateInjector,
                                IButtonStyleInflater buttonStyleInflater, IActionHandler actionHandler) {
    }

    @Override
    public Template inflateTemplate(String message) {
        return null;
    }

    @Override
    public View inflate(String message) {
        return null;
    }

    @Override
    public boolean isSupport(String message) {
        return false;
    }
}
