/*
 * Contract for giving objects string ids and testing whether an object or an id is already known.
 */
package com.taobao.message.tree.core;

public interface NodeIdAllocator {

    String requestId(Object object);

    /**
     * 检测当前对象是否存在
     */
    boolean checkObject(Object object);

    /**
     * 检测id是否存在
     */
    boolean checkId(String id);

}
