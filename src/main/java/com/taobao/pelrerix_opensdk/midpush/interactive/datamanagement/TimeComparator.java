/*
 * Orders OnlineUserEvent objects newest first by parsing their time strings as milliseconds since
 * the epoch.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineUserEvent;

import java.util.Comparator;
import java.util.Date;

public class TimeComparator implements Comparator {
    @Override
    public int compare(Object o, Object t1) {
        OnlineUserEvent e1 = (OnlineUserEvent)o;
        OnlineUserEvent e2 = (OnlineUserEvent)t1;

        // E.g. "2000" against "1000" gives -1, so the later event sorts first; a time that is not
        // a valid long makes the pair compare equal.
        try {
            Date date1 = new Date(Long.parseLong(e1.time));
            Date date2 = new Date(Long.parseLong(e2.time));
            if (date1.before(date2)) {
                return 1;
            } else if (date1.equals(date2)) {
                return 0;
            } else {
                return -1;
            }
        }catch (Exception ex){

        }
        return 0;
    }

}
