package com.taobao.message.tree;

/**
 * @Title: ErrorCode.java
 * @Description: Error code
 */
public final class ErrorCode {

    /**
     * 找不到Node
     */
    public static final String ERROR_CODE_NOT_FIND_NODE = "1000";
}
