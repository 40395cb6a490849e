package com.taobao.message.zhouyi.databinding.binding;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AnimateEvent;

/** Plays an "anim" binding on its view. */
public interface IAnimateSync {

    boolean executeSync(AnimateEvent animateEvent, IViewModel iViewModel);
}
