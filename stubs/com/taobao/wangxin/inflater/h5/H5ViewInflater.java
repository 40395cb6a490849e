// Stand-in for the wangxin card inflater engine's H5 card renderer
// (com.taobao.wangxin.inflater.h5.H5ViewInflater). The renderer is not in the tree: it takes no card,
// so it makes no template and no view.
package com.taobao.wangxin.inflater.h5;

import android.content.Context;
import android.view.View;

import com.taobao.wangxin.inflater.data.IViewInlfater;
import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.bean.Template;

public class H5ViewInflater implements IViewInlfater {
    public H5ViewInflater(Context context, View.OnLongClickListener onLongClickListener, View.OnClickListener onClickListener,
                          IActionHandler actionHandler) {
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
