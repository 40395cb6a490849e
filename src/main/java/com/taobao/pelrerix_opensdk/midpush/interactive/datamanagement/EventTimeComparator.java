/*
 * Orders OnlineUserEvent objects newest first by reading each time string as epoch milliseconds.
 * For times "2000" and "1000", compare returns -1, so the "2000" event sorts first. Unparsable or
 * null times compare as equal, and arguments of other types throw on the cast.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineUserEvent;

import java.util.Comparator;
import java.util.Date;

//事件时间比较器
public class EventTimeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        OnlineUserEvent event1 = (OnlineUserEvent)o1;
        OnlineUserEvent event2 = (OnlineUserEvent)o2;
        try {
            Date date1 = new Date(Long.parseLong(event1.time));
            Date date2 = new Date(Long.parseLong(event2.time));
            if (date1.before(date2)) {
                return 1;
            }else if (date1.after(date2)) {
                return -1;
            }
        } catch (Exception e) {
        }

        return 0;
    }
}
