/*
 * Returns the latest key-frame time in an ascending list that is not after the given time. A time
 * at or before the first entry gives 0, and a time at or after the last entry gives the last
 * entry.
 */
package com.taobao.taopai.business.record.videopicker;

import java.util.List;

class KeyFrameFinder {

    static long findKeyFrameBefore(long time, List<Long> timeList) {
        if (time <= timeList.get(0)) {
            return 0;
        }

        if (time >= timeList.get(timeList.size() - 1)) {
            return timeList.get(timeList.size() - 1);
        }

        for (int i = 1; i < timeList.size(); i++) {
            long timeBefore = timeList.get(i - 1);
            long timeAfter = timeList.get(i);
            if (time >= timeBefore && time < timeAfter) {
                return timeList.get(i - 1);
            }
        }
        return -1;
    }
}
