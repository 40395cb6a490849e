// Stand-in for the wangxin card inflater engine's action callback
// (com.taobao.wangxin.inflater.data.adapter.IActionHandler): the actions of a tapped card view.
package com.taobao.wangxin.inflater.data.adapter;

import android.content.Context;
import android.view.View;

import com.taobao.wangxin.inflater.data.bean.Template;

import java.util.List;

public interface IActionHandler {
    void callActions(View targetView, Context context, Template template, List<String> actions);
}
