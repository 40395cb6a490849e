package com.alibaba.security.plugin.stolen;

/**
 * 内容安全风控插件项目资源类
 */
public final class R {
}
