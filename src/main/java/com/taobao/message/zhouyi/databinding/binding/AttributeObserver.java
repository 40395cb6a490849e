/*
 * Forwards each Observable notification to an ISyncToView, together with the view, xpath and model
 * fixed at construction.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.observable.Observable;
import com.taobao.message.zhouyi.databinding.observable.Observer;

/** Observes one model field and writes it into the bound view attribute on every change. */
public class AttributeObserver implements Observer {
    private final View view;
    private final String xpath;
    private final IViewModel iViewModel;
    private final ISyncToView iSyncToView;

    public AttributeObserver(View view, String xpath, IViewModel iViewModel, ISyncToView iSyncToView) {
        this.view = view;
        this.xpath = xpath;
        this.iViewModel = iViewModel;
        this.iSyncToView = iSyncToView;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The notifying Observable is ignored. arg is passed on as changeData, so the syncer gets
        // the new value and can still read the model at xpath.
        iSyncToView.syncToView(view, xpath, iViewModel, arg);
    }
}
