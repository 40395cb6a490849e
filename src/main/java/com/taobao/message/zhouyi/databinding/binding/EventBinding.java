/*
 * Pairs a view with an event expression and an event type, and attaches the handler registered for
 * that type when executeBinding runs.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.support.BindContext;

public class EventBinding {
    private View view;
    private String event;
    private String eventType;
    private BindContext bindContext;

    public EventBinding(View view, String event, String eventType, BindContext bindContext){
        this.view = view;
        this.event = event;
        this.eventType = eventType;
        this.bindContext = bindContext;
    }

    public void executeBinding(SyncRegister syncRegister){
        // The type is matched exactly against the register's keys, which are stored lower-cased.
        // An unmatched type is skipped without error.
        IEventSync iEventSync = syncRegister.getEventSync(eventType);
        if(iEventSync != null) {
            iEventSync.bindEvent(view, event, bindContext);
        }
    }
}
