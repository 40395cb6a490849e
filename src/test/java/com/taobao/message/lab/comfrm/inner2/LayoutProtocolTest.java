package com.taobao.message.lab.comfrm.inner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

/** A binding's numbered list step wins over the event's index; a path that leads nowhere binds nothing. */
public class LayoutProtocolTest {

    @Test
    public void numberedStepAndMissingPath() {
        Object data = JSON.parseObject("{\"items\":[{\"id\":\"a\"},{\"id\":\"b\"}]}");
        assertEquals("a", LayoutProtocol.bindData("${items.0.id}", data, new int[]{1}, Object.class, false));
        assertNull(LayoutProtocol.bindData("${items.id.x}", data, null, Object.class, false));
    }
}
