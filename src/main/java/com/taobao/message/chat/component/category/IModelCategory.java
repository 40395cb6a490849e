/*
 * Contract for a category list source: a stream of section change events plus a refresh trigger.
 */
package com.taobao.message.chat.component.category;

import io.reactivex.Observable;

public interface IModelCategory {

    /**
     * 返回数据源事件通道
     */
    public Observable<ModelCategory.SectionEvent> modelPipe();

    /**
     * 刷新列表
     */
    public void refresh(String identifier, String targetId);
}
