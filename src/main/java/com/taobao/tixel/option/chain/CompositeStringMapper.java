/*
 * Chains string mappers and returns the first non-null result any of them gives.
 */
package com.taobao.tixel.option.chain;

import com.taobao.tixel.api.function.ValueFunction;

public class CompositeStringMapper implements ValueFunction<String, String>{

    @Override
    public String apply(String s) {
        return map(s);
    }

    private final ValueFunction<String, String> [] mappers;

    public CompositeStringMapper(ValueFunction<String, String>... mappers)
    {
        this.mappers = mappers;
    }

    /**
     * Mappers are tried in constructor order, and later ones are not called after a hit. If the
     * first returns null for "k" and the second returns "v", map gives "v". With no mappers, or
     * when every mapper returns null, it returns null.
     */
    public String map(String key) {
        for (ValueFunction<String, String> mapper : mappers) {
            String result = mapper.apply(key);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
