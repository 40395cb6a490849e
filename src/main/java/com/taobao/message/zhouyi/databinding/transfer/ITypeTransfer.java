package com.taobao.message.zhouyi.databinding.transfer;

/**
 * Turns a bound value into the type an observable field holds (e.g. text into an int).
 */
public interface ITypeTransfer {
    Object transfer(Object value);
}
