package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * One change record: a type from the constants below, with its target and value.
 */
public class NodeChange {
    public static final int CREATE = 1;//改变的类型 创建
    public static final int MOVE = 2;//改变的类型 移动
    public static final int BIND = 3;//改变的类型 绑定
    public static final int DELETE = 4;//改变的类型 删除
    public static final int UPDATE = 5;//改变的类型 更新
    public int type;//改变的类型
    public Object target;//目标
    public Object value;//改变的值

    public NodeChange(int type, Object target, Object value) {
        this.type = type;
        this.target = target;
        this.value = value;
    }
}
