package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.NotifyEvent;

import io.reactivex.Observable;

/**
 * The layers of a page container (DynamicContainer): find, add, remove, show and hide them by name
 * or id, and send them notify events. The int answers are the container's result codes.
 */
public interface ILayerManager {
    Observable<IComponentized> findLayerByName(String name);

    Observable<IComponentized> findLayerById(String id);

    Observable<IComponentized> findLayerByClass(Class clazz);

    int addLayer(String name, int zIndex, String id, String bizData);

    int removeLayer(String name);

    int removeLayerById(String id);

    int showLayer(String name);

    int showLayerById(String id);

    int hideLayer(String name);

    int hideLayerById(String id);

    void removeAllLayers();

    void notifyLayer(NotifyEvent e, String name);

    void notifyLayerById(NotifyEvent e, String id);

    void notifyLayers(NotifyEvent e);

    int getLayerCount();

    IComponentized getLayerAt(int index);
}
