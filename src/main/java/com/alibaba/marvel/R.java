package com.alibaba.marvel;

public final class R {
    private R() {
    }
}
