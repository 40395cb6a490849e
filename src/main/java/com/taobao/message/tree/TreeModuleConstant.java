package com.taobao.message.tree;

/**
 * @Title: TreeModuleConstant.java
 * @Description: 消息树模块常量
 */

public final class TreeModuleConstant {

    // 根节点上父节点值
    public static final String  ROOT_PARENT_ID = "null";

    // 默认数据源
    public static final String DEFAULT_SOURCE = "default";

    // virtual key表示虚拟节点
    public static final String COMPUTED_KEY_VIRTUAL = "virtual";

    // 控制树数据类型 - sql树
    public static final int TREE_TYPE_SQL = 0;

    // 控制树数据类型 - 内存树
    public static final int TREE_TYPE_NATIVE = 1;

    // 事件模式
    public static final int EVENT_MODE_GLOBAL = 0;
    /**
     * Event mode values are distinct small ints; callers compare on these exact numbers.
     */
    public static final int EVENT_MODE_DIRECT = 1;
    public static final int EVENT_MODE_CONTENT = 2;

}
