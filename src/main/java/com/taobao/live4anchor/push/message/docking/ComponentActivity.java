package com.taobao.live4anchor.push.message.docking;

import com.taobao.live4anchor.push.message.MessageBaseActivity;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.dynamic.container.DynamicContainer;

import java.util.Collections;

/**
 * The private chat list of the message tab (SecondaryHolder's 私信 entry): a message container
 * that shows the conversation category layer (ComponentLayer) once the page is ready.
 */
public class ComponentActivity extends MessageBaseActivity {

    private DynamicContainer mContainer;

    @Override
    protected void onReady() {
        if (mContainer != null) {
            mContainer.onDestroy();
        }
        mContainer = new DynamicContainer(this, getIdentifier());
        ComponentInfo layer = new ComponentInfo();
        layer.name = ComponentLayer.NAME;
        mContainer.render(Collections.singletonList(layer));
        setContentView(mContainer.getView());
    }
}
