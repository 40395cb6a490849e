package com.taobao.message.zhouyi.databinding.view;

import com.taobao.message.zhouyi.databinding.support.LifecycleModel;

/** An ImageView's bindings, read for its phenix options when its "src" changes. */
public class ImageModel extends LifecycleModel {
}
