package com.alibaba.security.plugin.multrun;

public final class R {

    private R() {}
}
