// Stand-in for fastjson's com.alibaba.fastjson.parser.DefaultJSONParser: handed to an ObjectDeserializer, it
// holds the JSON value being read and reads it as a string or as an object of a given type (with the
// same ParserConfig).
package com.alibaba.fastjson.parser;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class DefaultJSONParser {
    private final JsonElement value;
    private final ParserConfig config;

    public DefaultJSONParser(JsonElement value, ParserConfig config) {
        this.value = value;
        this.config = config;
    }

    public ParserConfig getConfig() {
        return config;
    }

    public String parseString() {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public <T> T parseObject(Type type) {
        return com.alibaba.fastjson.JSON.parseTree(value, type, config);
    }

    public <T> T parseObject(Class<T> clazz) {
        return parseObject((Type) clazz);
    }
}
