package com.taobao.msg.messagekit.eventbus.meta;

import java.util.List;

/**
 * 总线自动注册
 */
public interface BusIndexKeeper {
    /**
     * 获取避免了反射的field和meta名称
     * @return 相关名字
     */
    List<String> getIndexs();
}
