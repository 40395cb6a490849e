package com.alibaba.ariver.tools.core.permission;

/**
 * Who runs the mini program tools; the start parameters give a third-party developer unless told
 * otherwise.
 */
public enum Role {
    THIRD_PART_USER
}
