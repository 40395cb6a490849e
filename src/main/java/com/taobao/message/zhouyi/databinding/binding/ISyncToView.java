package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;

/** Writes the value at xpath of the model into one attribute of a view. */
public interface ISyncToView {

    void syncToView(View view, String xpath, IViewModel iViewModel, Object changeData);
}
