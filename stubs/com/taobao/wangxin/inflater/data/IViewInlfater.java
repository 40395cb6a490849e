// Stand-in for the wangxin card inflater engine's inflater contract
// (com.taobao.wangxin.inflater.data.IViewInlfater): a card message's JSON to its template and view.
package com.taobao.wangxin.inflater.data;

import android.view.View;

import com.taobao.wangxin.inflater.data.bean.Template;

public interface IViewInlfater {
    Template inflateTemplate(String message);

    View inflate(String message);

    boolean isSupport(String message);
}
