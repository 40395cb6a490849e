/*
 * Holds a timestamp and a count returned together by one summary query.
 */
package com.taobao.live4anchor.aiAgent.db.messageWithUser;

public class MessageSummary2 {
    public long timestamp;
    public int count;

    public MessageSummary2(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
