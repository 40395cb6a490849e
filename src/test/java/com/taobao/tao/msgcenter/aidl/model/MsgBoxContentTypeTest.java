package com.taobao.tao.msgcenter.aidl.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A content type's stored code reads back as the same type. */
@RunWith(RobolectricTestRunner.class)
public class MsgBoxContentTypeTest {

    @Test
    public void storedCodeReadsBackAsTheSameType() {
        for (MsgBoxContentType type : MsgBoxContentType.values()) {
            assertEquals(type, MsgBoxContentType.getType(type.getDBType()));
        }
    }
}
