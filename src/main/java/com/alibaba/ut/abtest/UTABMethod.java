package com.alibaba.ut.abtest;

/**
 * How experiment data reaches the client: pulled by the client itself, or pushed to it.
 */
public enum UTABMethod {
    Pull, Push
}
