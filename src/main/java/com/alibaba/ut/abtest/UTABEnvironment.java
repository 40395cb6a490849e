package com.alibaba.ut.abtest;

/**
 * The experiment backend the client talks to.
 */
public enum UTABEnvironment {
    Product, Prepare, Daily
}
