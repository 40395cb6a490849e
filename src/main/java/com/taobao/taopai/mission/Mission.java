package com.taobao.taopai.mission;

/**
 * One recording/editing mission: an id kept across the activities of a flow ("taopai-mission-id")
 * and a sequence ("taopai-mission-seq") that advances each time a session on the mission starts.
 */
public class Mission {

    public final String id;

    private int sequence;

    public Mission(String id, int sequence) {
        this.id = id;
        this.sequence = sequence;
    }

    /**
     * Called when a session on this mission is prepared; the next session gets the next number.
     */
    public void start() {
        sequence++;
    }

    public int getSequence() {
        return sequence;
    }
}
