/*
 * Chains two lookups, one answering only "a" and one only "b", and applies the mapper to an empty
 * map. A null from the first lookup falls through to the second, and a key neither answers ("c")
 * stays null.
 */
package com.taobao.tixel.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.taopai.business.session.SessionConfig;
import com.taobao.tixel.option.chain.CompositeStringMapper;

import java.util.HashMap;

import org.junit.Test;

/** The session config reads each key from the first mapper that knows it. */
public class SessionMapperTest {

    @Test
    public void aKeyComesFromTheFirstMapperThatAnswers() {
        SessionMapper mapper = new SessionMapper(new CompositeStringMapper(
            key -> "a".equals(key) ? "1" : null,
            key -> "b".equals(key) ? "2" : null));
        SessionConfig config = mapper.apply(new HashMap<>());
        assertEquals("1", config.getValue("a"));
        assertEquals("2", config.getValue("b"));
        assertNull(config.getValue("c"));
    }
}
