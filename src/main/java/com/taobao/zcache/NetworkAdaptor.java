package com.taobao.zcache;

/** The response a host's network service gives the resource cache for one request. */
public abstract class NetworkAdaptor extends NetworkResponse {
}
