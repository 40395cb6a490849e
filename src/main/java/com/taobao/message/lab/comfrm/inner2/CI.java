package com.taobao.message.lab.comfrm.inner2;

/** A part of a page as its config names it: the config item and the instance made for it (null when none stands under its name). */
public class CI<C, I> {
    public final C config;
    public final I instance;

    public CI(C config, I instance) {
        this.config = config;
        this.instance = instance;
    }
}
