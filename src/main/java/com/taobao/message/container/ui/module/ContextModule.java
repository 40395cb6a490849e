/*
 * Context module for the message container. reportEvent wraps the event name and parameter map in
 * a NotifyEvent and passes it to the layer manager of the dynamic container taken from the root at
 * construction. reportError and recordPerf take no action. getName returns NAME and getVersion
 * returns 1.
 */
package com.taobao.message.container.ui.module;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.module.IContextModule;

import java.util.Map;

/**
 * Context module that forwards events to the container's layers
 */
public class ContextModule implements IContextModule{

    public static final String NAME = "module.base.common.context";
    /**
     * Taken once in the constructor; if the root hands back null, reportEvent drops every event
     * without notifying anything.
     */
    private OpenContext mContainer;


    public ContextModule(INeedDynamicContainer root){
        mContainer = root.getDynamicContainer();
    }

    @Override
    public void reportError(String errorName, String errorCode, String errorMsg, String ext) {

    }

    @Override
    public void recordPerf(Map map) {

    }
    @Override
    public void reportEvent(String name, Map<String, Object> param) {

        //需要把事件发送到各个Layer中
        NotifyEvent event = new NotifyEvent(name);
        event.data = param;
        if(mContainer != null){
            mContainer.getLayerManager().notifyLayers(event);
        }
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
