package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;

/** Listens to a view and writes what the user changes back into the model's field at xpath. */
public interface ISyncToModel {

    void bind(View view, String xpath, IViewModel iViewModel);
}
