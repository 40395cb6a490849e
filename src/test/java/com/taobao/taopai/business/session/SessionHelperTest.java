package com.taobao.taopai.business.session;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A session without a name is named by its start second and six random letters or digits. */
public class SessionHelperTest {

    @Test
    public void anUnnamedSessionGetsATimestampAndRandomSuffix() {
        String id = SessionHelper.createSessionId();
        assertTrue(id, id.matches("\\d{14}-[A-Za-z0-9]{6}"));
    }
}
