package com.taobao.message.legacy.category;

import io.reactivex.n;

public interface IModelCategory {
    /**
     * Stream of section events from the category model.
     */
    n<ModelCategory.SectionEvent> modelPipe();
    /**
     * fromWhere names the caller, and code selects what to refresh.
     */
    void refresh(String fromWhere, String code);
}
