package com.taobao.message.zhouyi.databinding.view.layout;

import com.taobao.message.zhouyi.databinding.support.LifecycleModel;

/** A PlaceholderLayout's bindings (its viewLayout and viewData). */
public class PlaceholderModel extends LifecycleModel {
}
