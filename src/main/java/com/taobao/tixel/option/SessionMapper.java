/*
 * Supplies one SessionConfig per SessionMapper, built in the constructor around the
 * CompositeStringMapper's apply. Both apply and session return that same object, and neither reads
 * the map passed in.
 */
package com.taobao.tixel.option;

import com.taobao.taopai.business.session.SessionConfig;
import com.taobao.tixel.api.function.ValueFunction;
import com.taobao.tixel.option.chain.CompositeStringMapper;

import java.util.Map;

public class SessionMapper implements ValueFunction<Map<String, Object>, SessionConfig> {
    @Override
    public SessionConfig apply(Map<String, Object> stringObjectMap) {
        return session(stringObjectMap);
    }

    private SessionConfig session;

    public SessionMapper(CompositeStringMapper compositeStringMapper) {
        this.session = new SessionConfig(compositeStringMapper::apply);
    }

    public SessionConfig session(Map<String, Object> stringObjectMap) {
        return this.session;
    }

}
