/*
 * Once mounted, waits for the remote transactor of the common layer and calls it with six header
 * events: title, subtitle, left, right, more and tips clicks. Each is paired with a
 * DefaultEventResponse built on the mounted component. Errors from the transactor stream are only
 * logged, so none of the calls happen in that case.
 */
package com.taobao.message.chat.component.chat;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.DefaultEventResponse;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.kit.util.MessageLog;

/**
 * 封装终端处理Title的事件处理
 */
@ExportExtension
public class TitleEventHandlerFeature extends ChatBizFeature {

    private static final String TAG = "TitleEventHandlerFeature";

    public static final String NAME = "extension.message.chat.titleEventHandler";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        mDisposables.add(
                LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                        .subscribe(layerTransactor -> {
                            // A null transactor skips all six calls rather than failing on the
                            // first.
                            if (layerTransactor != null) {
                                // Each call gets its own DefaultEventResponse instance, all
                                // wrapping the same component passed to componentWillMount.
                                layerTransactor.call(new Event<>("event.header.title.click"), new DefaultEventResponse(component));
                                layerTransactor.call(new Event<>("event.header.subTitle.click"), new DefaultEventResponse(component));
                                layerTransactor.call(new Event<>("event.header.left.click"), new DefaultEventResponse(component));
                                layerTransactor.call(new Event<>("event.header.right.click"), new DefaultEventResponse(component));
                                layerTransactor.call(new Event<>("event.header.more.click"), new DefaultEventResponse(component));
                                layerTransactor.call(new Event<>("event.header.tips.click"), new DefaultEventResponse(component));
                            }
                        }, throwable -> {
                            MessageLog.e(TAG, throwable.toString() );
                        }));

    }


    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
