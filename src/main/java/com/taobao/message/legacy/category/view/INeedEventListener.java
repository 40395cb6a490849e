/*
 * Lets a component accept a Listener that receives the BubbleEvents it emits.
 */
package com.taobao.message.legacy.category.view;

import com.taobao.message.container.common.event.BubbleEvent;

public interface INeedEventListener {

    void setEventListener(Listener listener);

    interface Listener {

        void onEvent(BubbleEvent<?> bubbleEvent);

    }


}
