/*
 * Collects a page name, spm segments and extra parameters through chained setters, and getBuilder
 * turns them into a UT hit builder for subclasses to send. arg1 and eventId have no setter here,
 * so unless a subclass assigns them they keep their defaults, null and 0.
 */
package com.taobao.tixel.himalaya.business.ut;

import android.text.TextUtils;

import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

abstract class Tracker {
    protected String pageName;
    protected String spmAB;
    protected String spmC;
    protected String spmD;
    protected String arg1;
    protected Map<String, String> map;
    protected int eventId;

    public Tracker page(String name) {
        this.pageName = name;
        return this;
    }

    public Tracker spmAB(String spmAB) {
        this.spmAB = spmAB;
        return this;
    }

    public Tracker spmC(String spmC) {
        this.spmC = spmC;
        return this;
    }

    public Tracker spmD(String spmD) {
        this.spmD = spmD;
        return this;
    }

    /**
     * Copies the entries into a map created on first use; null or empty input is ignored, and a
     * repeated key takes the newer value.
     */
    public Tracker params(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            if (this.map == null) {
                this.map = new HashMap<>();
            }
            this.map.putAll(map);
        }
        return this;
    }

    public final UTHitBuilders.UTHitBuilder getBuilder() {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty("_field_page", pageName);
        builder.setProperty("_field_event_id", String.valueOf(eventId));
        builder.setProperty("_field_arg1", arg1);
        StringBuffer stringBuffer = new StringBuffer();
        // spm-cnt joins the parts with dots and skips an empty C or D: a.b with C as c and D empty
        // gives a.b.c. A null spmAB is appended as the text null.
        stringBuffer.append(spmAB);
        if (!TextUtils.isEmpty(spmC)) {
            stringBuffer.append("." + spmC);
        }
        if (!TextUtils.isEmpty(spmD)) {
            stringBuffer.append("." + spmD);
        }
        builder.setProperty("spm-cnt", stringBuffer.toString());
        if (map != null && !map.isEmpty()) {
            builder.setProperties(map);
        }
        return builder;
    }
}
