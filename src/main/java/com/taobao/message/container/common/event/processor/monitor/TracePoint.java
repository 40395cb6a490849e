package com.taobao.message.container.common.event.processor.monitor;

import java.util.Map;

/**
 * One trace point of a page's event flow, as the monitor uploads it: the event's name (n), data
 * (d) and time (t), the previous point's name (ln), the trace, pv id and tag, an exception (e),
 * component snapshots (ss), environment params (env) and the config's extra values (ext).
 */
public class TracePoint {
    private String n;
    private Map<String, Object> d;
    private long t;
    private String ln;
    private String id;
    private String pvId;
    private String tag;
    private String e;
    private Map<String, Object> ss;
    private Map<String, Object> env;
    private Map<String, String> ext;

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public Map<String, Object> getD() {
        return d;
    }

    public void setD(Map<String, Object> d) {
        this.d = d;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public String getLn() {
        return ln;
    }

    public void setLn(String ln) {
        this.ln = ln;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPvId() {
        return pvId;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public Map<String, Object> getSs() {
        return ss;
    }

    public void setSs(Map<String, Object> ss) {
        this.ss = ss;
    }

    public Map<String, Object> getEnv() {
        return env;
    }

    public void setEnv(Map<String, Object> env) {
        this.env = env;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
