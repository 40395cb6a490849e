package com.taobao.tixel.option;

import com.taobao.taopai.business.session.l;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.option.chain.CompositeStringMapper;

import java.util.Map;

/**
 * Returns the same session for every input; the map argument is ignored.
 */
public class SessionMapper implements Function<Map<String, Object>, l> {
    @Override
    public l apply(Map<String, Object> stringObjectMap) {
        return session(stringObjectMap);
    }

    private l session;

    public SessionMapper(CompositeStringMapper compositeStringMapper) {
        // One session is built when the mapper is constructed and shared by every call.
        this.session = new l(compositeStringMapper);
    }

    public l session(Map<String, Object> stringObjectMap) {
        return this.session;
    }

}
