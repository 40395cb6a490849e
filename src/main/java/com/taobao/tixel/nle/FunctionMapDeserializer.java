/*
 * Builds values for fastjson from a JSON string instead of an object. register installs this
 * deserializer for every type key in the map. deserialze reads the string and looks up the
 * function for the requested type, falling back to the raw type when a parameterized type such as
 * List<X> has no entry. It returns whatever that function produces for the string.
 */
package com.taobao.tixel.nle;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.taobao.tixel.api.function.ValueFunction;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class FunctionMapDeserializer implements ObjectDeserializer {
    private Map<Type, ValueFunction<String, ?>> functionByType;

    public FunctionMapDeserializer(Map<Type, ValueFunction<String, ?>> functionByType) {
        this.functionByType = functionByType;
    }

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // The string is consumed before the lookup, so the parser has already advanced even if no
        // function is found.
        String key = parser.parseString();
        ValueFunction<String, ?> function = functionByType.get(type);
        if(function == null && type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            function = functionByType.get(rawType);
        }
        // If neither the full type nor the raw type has a function, this throws
        // NullPointerException.
        return (T) function.apply(key);
    }

    public void register(ParserConfig config) {
        for(Map.Entry<Type, ValueFunction<String, ?>> entry : functionByType.entrySet()) {
            config.putDeserializer(entry.getKey(), this);
        }
    }
}
