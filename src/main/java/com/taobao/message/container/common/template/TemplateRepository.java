package com.taobao.message.container.common.template;

import io.reactivex.Observable;

/**
 * Gives dynamic templates from the memory cache, fetching them from the remote data source when
 * missing or stale.
 */
public interface TemplateRepository {

    Observable<TemplateStuff> getTemplate(String id, String type);

    Observable<TemplateStuff> getTemplate(TemplateStuff target, int type);
}
