/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.taobao.android.ugc.service;

public interface ITaopaiClient {
}
