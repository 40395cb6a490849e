/*
 * Builds one trace event as a name, category, relative start and end, and detail, which toString
 * turns into a comma-separated record. obtain converts absolute times to offsets from one of the
 * two base times in TraceDataReporter and then takes a bean from a small static free list or
 * creates a new one. recycle returns a bean to that list, which holds at most ten beans. The list,
 * its size and the lock are shared by all threads.
 */
package com.alibaba.ariver.tracedebug.bean;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;

import java.net.URLEncoder;

public class TraceDataBean {

    /**
     * Link to the next free bean while this one sits in the pool, and null once it has been handed
     * out.
     */
    private TraceDataBean next;

    public String startTime;
    public String endTime;
    private int flags;
    private String detail;
    private String name;
    private String category;

    /**
     * Point-event shortcut in which endTime equals startTime.
     */
    public static TraceDataBean obtain(String prefix, String name, String category, String startTime, String detail) {
        return obtain(prefix, name, category, startTime, startTime, detail);
    }


    public static TraceDataBean obtain(String prefix, String name, String category,
                                       String startTime, String endTime, String detail) {
        // Only the empty string selects appxBaseTime, and any other prefix selects clientBaseTime.
        // For example, with startTime "1500" and a base of 1000 the stored value is "500".
        // Non-numeric times throw NumberFormatException from parseLong before the pool is touched.
        if ("".equals(prefix)) {
            startTime= String.valueOf(Long.parseLong(startTime) - TraceDataReporter.appxBaseTime);
            endTime = String.valueOf(Long.parseLong(endTime) - TraceDataReporter.appxBaseTime);
        } else {
            startTime = String.valueOf(Long.parseLong(startTime) - TraceDataReporter.clientBaseTime);
            endTime = String.valueOf(Long.parseLong(endTime) - TraceDataReporter.clientBaseTime);
        }
        synchronized (sPoolLock) {
            if (sPool != null) {
                TraceDataBean m = sPool;
                sPool = m.next;
                m.next = null;
                // obtain clears the flag set by recycle so that this bean can be recycled again
                // later.
                m.flags = 0; // clear in-use flag
                if (TextUtils.isEmpty(prefix)) {
                    m.name = name;
                } else {
                    // For example, prefix "js" and name "load" give "js_load".
                    m.name = String.format("%s_%s", prefix, name);
                }
                m.category = category;
                m.startTime = startTime;
                m.endTime = endTime;
                m.detail = detail;
                sPoolSize--;
                return m;
            }
        }
        // This happens when the pool is empty. The constructor applies the same naming rule as the
        // pooled path.
        return new TraceDataBean(prefix, name, category, startTime, endTime, detail);
    }

    private TraceDataBean(String prefix, String name, String category, String startTime, String endTime, String detail) {
        if (TextUtils.isEmpty(prefix)) {
            this.name = name;
        } else {
            this.name = String.format("%s_%s", prefix, name);
        }
        this.category = category;
        this.startTime = startTime;
        this.endTime = endTime;
        this.detail = detail;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * A second recycle of the same bean returns early because of the flag, so a bean cannot be
     * linked into the list twice. When the pool already holds MAX_POOL_SIZE beans, this bean is
     * flagged but not kept.
     */
    public void recycle() {
        if ((flags & FLAG_IN_USE) != 0) {
            return;
        }
        flags = FLAG_IN_USE;
        synchronized (sPoolLock) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }



    private static TraceDataBean sPool;
    private static int sPoolSize = 0;
     //flag used for Pool
    private static int FLAG_IN_USE = 1;

    private static final Object sPoolLock = new Object();

    private static final int MAX_POOL_SIZE = 10;

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(name)
                .append(",").append(category)
                .append(",").append(startTime)
                .append(",").append(endTime)
                .append(",").append(urlEncode(detail)).toString();
    }
    /**
     * Returns "" for null or empty input, and also when encoding throws, after logging the
     * exception.
     */
    private String urlEncode(String s) {
        if (s == null || s.equals(""))
            return "";
        String encode = "";
        try {
            encode = URLEncoder.encode(new String(s.getBytes(), "UTF-8"));
        } catch (Exception e) {
            RVLogger.e(e.toString());
        }
        return encode;
    }
}
