/*
 * Fastjson deserializer that reads any value it is asked for as a Metadata1 object;
 * ProjectStore.open registers it for Metadata.
 */
package com.taobao.taopai.business.project;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.taobao.taopai.business.project.json.Metadata1;

import java.lang.reflect.Type;

public class Metadata1Deserializer implements ObjectDeserializer {

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // The requested type and field name are ignored and the cast is unchecked, so callers
        // always get Metadata1.
        return (T) parser.parseObject(Metadata1.class);
    }
}
