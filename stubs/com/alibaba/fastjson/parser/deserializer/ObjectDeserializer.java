// Stand-in for fastjson's com.alibaba.fastjson.parser.deserializer.ObjectDeserializer: a reader for one
// declared type, registered in a ParserConfig.
package com.alibaba.fastjson.parser.deserializer;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.lang.reflect.Type;

public interface ObjectDeserializer {
    <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName);
}
