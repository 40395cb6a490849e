package com.taobao.message.container.dynamic.container;

import android.os.Bundle;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;

import io.reactivex.Observable;

/**
 * Description : 页面中呈现相关的行为
 *
 */
public interface CustomPresenter {
    /**
     * page before parse
     * @return
     */
    Observable<Bundle> beforeParse();

    /**
     * before render
     * @param pageConfigProtocol
     */
    void beforeRender(PageConfigProtocol pageConfigProtocol);

    /**
     * page after render
     */
    void afterRender();

    /**
     * after parse
     */
    void afterParse();

    /**
     * resume
     */
    void onResume();

    /**
     * pause
     */
    void onPause();

    /**
     * 完全关闭
     */
    void onDestroy();

    /**
     * 根组件loaded
     * @param template
     * @param root
     */
    void onRootComponentLoaded(String template, IComponentized root);

    /**
     * 启动，传入容器
     * @param container
     */
    void start(OpenContext container);

}
