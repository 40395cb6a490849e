// Stand-in for the slide (config push) SDK's com.taobao.slide.model.PayloadDO: one resource of a pushed result; its
// extra field carries the data the subscriber asked for.
package com.taobao.slide.model;

public class PayloadDO {
    public String extra;

    @Override
    public String toString() {
        return "PayloadDO{extra=" + extra + "}";
    }
}
