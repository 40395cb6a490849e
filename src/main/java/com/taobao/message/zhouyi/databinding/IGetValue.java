package com.taobao.message.zhouyi.databinding;

/**
 * Computes a linked field's value from the fields it is linked to.
 */
public interface IGetValue {
    Object get();
}
