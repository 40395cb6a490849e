package com.alibaba.security.plugin.audioporn;

/**
 * 资源文件类
 */
public final class R {
    private R() {
    }
}
