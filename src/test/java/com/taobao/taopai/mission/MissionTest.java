package com.taobao.taopai.mission;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The mission sequence handed on to the next activity advances once per started session. */
public class MissionTest {

    @Test
    public void eachStartedSessionAdvancesTheSequenceHandedOn() {
        Mission mission = new Mission("m1", 2);
        mission.start();
        mission.start();
        assertEquals("m1", mission.id);
        assertEquals(4, mission.getSequence());
    }
}
