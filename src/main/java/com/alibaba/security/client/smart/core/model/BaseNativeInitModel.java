package com.alibaba.security.client.smart.core.model;

/** Base of the models handed to a plugin native's init. */
public class BaseNativeInitModel {
}
