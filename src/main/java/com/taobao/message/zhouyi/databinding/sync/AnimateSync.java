/*
 * Plays one animation described by an AnimateEvent: its type string selects an EaseType constant,
 * and the ease animator runs it on the event's view for the given duration, then reports true.
 */
package com.taobao.message.zhouyi.databinding.sync;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.anim.ease.manager.EaseAnimatorApi;
import com.taobao.message.zhouyi.databinding.anim.ease.manager.EaseType;
import com.taobao.message.zhouyi.databinding.binding.IAnimateSync;
import com.taobao.message.zhouyi.databinding.event.AnimateEvent;

public class AnimateSync implements IAnimateSync {

    @Override
    public boolean executeSync(AnimateEvent animateEvent, IViewModel iViewModel) {

        // Enum.valueOf throws IllegalArgumentException when the type names no EaseType constant
        // and NullPointerException when it is null.
        EaseAnimatorApi.type(EaseType.valueOf(animateEvent.getType())).
                duration(animateEvent.getDuration()).
                play(animateEvent.getView());

        return true;
    }
}
