package com.taobao.message.zhouyi.databinding;

import com.taobao.message.kit.eventbus.EventBus;

/** A bindable model: its observable fields by value xpath, and the bus its views' events go to. */
public interface IViewModel {

    IObserableField getValue(String valueXPath);

    EventBus getEventBus();

    /** Tells the bound views that the data changed, so they read their fields again. */
    void notifySyncManager();
}
