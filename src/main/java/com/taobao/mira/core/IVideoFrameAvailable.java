/*
 * Empty marker interface with no methods, so implementing it adds no behavior.
 */
package com.taobao.mira.core;

public interface IVideoFrameAvailable {
}
