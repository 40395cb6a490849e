/*
 * Gives empty defaults for every CustomPresenter callback, so a subclass overrides only the ones
 * it needs; beforeParse is the only one that returns a value, and it emits an empty Bundle.
 */
package com.taobao.message.container.dynamic.container;

import android.os.Bundle;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;

import io.reactivex.Observable;

/**
 * Description : CustomPresenter Adapter
 *
 */
public abstract class CustomPresenterAdapter implements CustomPresenter {

    @Override
    public Observable<Bundle> beforeParse() {
        // A fresh empty Bundle is emitted once, so a caller waiting on beforeParse still gets a
        // value and carries on when a subclass adds nothing.
        return Observable.just(new Bundle());
    }

    @Override
    public void beforeRender(PageConfigProtocol pageConfigProtocol) {
    }

    @Override
    public void afterRender() {

    }

    @Override
    public void afterParse() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRootComponentLoaded(String uniqueIdentifier, IComponentized root) {
    }

    @Override
    public void start(OpenContext container) {
    }
}
