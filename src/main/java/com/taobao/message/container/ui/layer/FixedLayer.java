/*
 * Provides a layer with an empty FrameLayout root whose child components are added and removed at
 * runtime through notify events. onReceive assembles the ComponentInfo carried by an add event, or
 * unassembles by its bizId for a remove event. Events with other names, or without a ComponentInfo
 * object, are left to the base class. A weex child requested through this layer gets fresh default
 * WeexProps.
 */
package com.taobao.message.container.ui.layer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.ui.component.weex.WeexContract;

@ExportComponent(name = FixedLayer.NAME, preload = true, register = true)
public class FixedLayer extends BaseLayer<Object>  {

    public static final String EVENT_ADD_COMPONENT = "event.base.fixlayer.addComponent";
    public static final String EVENT_REMOVE_COMPONENT = "event.base.fixlayer.removeComponent";
    public static final String EVENT_UPDATE_COMPONENT = "event.base.fixlayer.updateComponent";
    
    public static final String NAME = "layer.key.base.fix";

    private FrameLayout mRootView;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        mRootView = new FrameLayout(getRuntimeContext().getContext());
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        if (EVENT_ADD_COMPONENT.equals(event.name)) {
            if (event.object != null && event.object instanceof ComponentInfo) {
                addComponent((ComponentInfo) event.object);
            }
        } else if (EVENT_REMOVE_COMPONENT.equals(event.name)) {
            if (event.object != null && event.object instanceof ComponentInfo) {
                removeComponent((ComponentInfo) event.object);
            }
        }
    }

    @Override
    protected Object getChildProps(String id, Object props) {
        // Only the weex key gets new default props; any other id keeps the props passed in.
        if ("component.key.base.weex".equals(id)) {
            props = new WeexContract.WeexProps();
        }
        return props;
    }

    private void addComponent(ComponentInfo componentInfo) {
        assembleComponent(componentInfo);
    }

    private void removeComponent(ComponentInfo componentInfo) {
        // Removal goes by bizId alone, so the ComponentInfo sent only needs the same bizId as the
        // one that was added.
        unassembleComponent(componentInfo.bizId);
    }

    @Override
    @Nullable
    public View getUIView() {
        return mRootView;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
