package com.taobao.message.kit.apmmonitor.business.data;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A key's running count in the current minute and the time of its latest record.
 */
public class CTKeyData {
    private AtomicLong currCount;
    private long currCountTimeMills;

    public AtomicLong getCurrCount() {
        return currCount;
    }

    public void setCurrCount(AtomicLong currCount) {
        this.currCount = currCount;
    }

    public long getCurrCountTimeMills() {
        return currCountTimeMills;
    }

    public void setCurrCountTimeMills(long currCountTimeMills) {
        this.currCountTimeMills = currCountTimeMills;
    }
}
