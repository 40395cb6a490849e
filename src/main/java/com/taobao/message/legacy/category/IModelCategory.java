package com.taobao.message.legacy.category;

import io.reactivex.Observable;

/**
 * Supplies a stream of section events and a refresh request tagged with an origin and a code.
 */
public interface IModelCategory {
    Observable<ModelCategory.SectionEvent> modelPipe();
    void refresh(String fromWhere, String code);
}
