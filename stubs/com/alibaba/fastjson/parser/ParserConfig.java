// Stand-in for fastjson's com.alibaba.fastjson.parser.ParserConfig: the deserializers registered per declared
// type, which JSON.parseObject(..., config, ...) consults for every value of that type.
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

public class ParserConfig {
    private static final ParserConfig GLOBAL = new ParserConfig();

    private final ConcurrentHashMap<Type, ObjectDeserializer> deserializers = new ConcurrentHashMap<>();

    public static ParserConfig getGlobalInstance() {
        return GLOBAL;
    }

    public void putDeserializer(Type type, ObjectDeserializer deserializer) {
        deserializers.put(type, deserializer);
    }

    /**
     * A type with nothing registered gives null in this stub, unlike fastjson, which builds and
     * caches a deserializer for it.
     */
    public ObjectDeserializer getDeserializer(Type type) {
        ObjectDeserializer d = deserializers.get(type);
        if (d == null && type instanceof ParameterizedType) {
            d = deserializers.get(((ParameterizedType) type).getRawType());
        }
        return d;
    }
}
