package com.taobao.message.zhouyi.mvvm.support.bind;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.support.BindContext;

/** Inflates a layout and binds its views to a view model. */
public interface BindService {

    View bind(Activity activity, int layoutId, IViewModel viewModel);

    View bind(Fragment fragment, int layoutId, IViewModel viewModel);

    View bind(BindContext context, int layoutId, IViewModel viewModel);
}
