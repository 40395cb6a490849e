/*
 * Maps declared JSON target types to concrete classes for fastjson. register installs this one
 * deserializer for every key in the map. Each deserialze call then parses the JSON object as the
 * class mapped to the requested type, for example an interface type mapped to its implementation.
 */
package com.taobao.tixel.nle;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.util.Map;

public class ClassMapDeserializer implements ObjectDeserializer {
    private final Map<Type, Class<?>> classByType;

    public ClassMapDeserializer(Map<Type, Class<?>> classByType) {
        this.classByType = classByType;
    }

    public void register(ParserConfig config) {
        for(Type type : classByType.keySet()) {
            config.putDeserializer(type, this);
        }
    }

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        return (T) parser.parseObject(classByType.get(type));
    }
}
