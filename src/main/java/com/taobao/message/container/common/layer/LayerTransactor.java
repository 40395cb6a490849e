package com.taobao.message.container.common.layer;

import android.os.Bundle;

import com.taobao.message.container.common.custom.protocol.IRemoteTransactor;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.EventProcessor;

import io.reactivex.Observable;

/**
 * Talks to a layer of the page from outside it: {@link #getRemoteInterface} hands out the
 * layer's remote interfaces (the header, the background, ...), {@link #call} has the events of
 * that name which the layer's children bubble up (a header click, ...) answered by the handler.
 */
public class LayerTransactor implements IRemoteTransactor {

    private final BaseLayer<?> mLayer;

    private LayerTransactor(BaseLayer<?> layer) {
        mLayer = layer;
    }

    /**
     * Emits the transactor of the layer of that name once the page holds it.
     */
    public static Observable<LayerTransactor> createRemoteTransactor(String layerName, ILayerManager layerManager) {
        return layerManager.findLayerByName(layerName)
                .ofType(BaseLayer.class)
                .map(layer -> new LayerTransactor(layer));
    }

    @Override
    public Bundle call(Event<?> event, IResponse responseHandler) {
        EventProcessor node = new EventProcessor();
        node.registerEventHandler(event.name, bubbleEvent -> responseHandler.response(bubbleEvent));
        mLayer.addExtensionNode(node, 0);
        return new Bundle();
    }

    @Override
    public <T> T getRemoteInterface(Class<T> classType) {
        return mLayer.getRemoteInterface(classType);
    }
}
