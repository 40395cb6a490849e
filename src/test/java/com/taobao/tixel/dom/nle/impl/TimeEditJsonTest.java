/*
 * Round-trips document parts through fastjson: the output carries a type name, and parsing against
 * the abstract base type returns the concrete class. The time-range edit keeps its range end, and
 * the timed point path is rebuilt with its float array.
 */
package com.taobao.tixel.dom.nle.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractPath;
import com.taobao.tixel.dom.nle.impl.canvas.TimedPointPath2D;

import org.junit.Test;

/** Document parts written as JSON come back, through their base type, as the subclass their type name names. */
public class TimeEditJsonTest {

    @Test
    public void timeRangeEditComesBackByItsTypeName() {
        DefaultTimeRangeTimeEdit edit = new DefaultTimeRangeTimeEdit();
        edit.setRangeStart(1.5f);
        edit.setRangeEnd(4f);
        String json = JSON.toJSONString(edit);
        // The JSON text is the failure message, showing what was written if the type name is
        // absent.
        assertTrue(json, json.contains("\"type\":\"time-range\""));

        // Parsing by the base class only works because the written type name selects the subclass.
        AbstractTimeEdit back = JSON.parseObject(json, AbstractTimeEdit.class);
        assertTrue(back instanceof DefaultTimeRangeTimeEdit);
        assertEquals(4f, ((DefaultTimeRangeTimeEdit) back).getRangeEnd(), 0f);
    }

    @Test
    public void timedPointPathIsRebuiltThroughItsCreator() {
        String json = JSON.toJSONString(new TimedPointPath2D(new float[]{0f, 1f, 2f}));
        AbstractPath back = JSON.parseObject(json, AbstractPath.class);
        // All three timed points come back in order, matched exactly with a delta of 0.
        assertArrayEquals(new float[]{0f, 1f, 2f}, ((TimedPointPath2D) back).getTimedPointArray(), 0f);
    }
}
