package com.taobao.tixel.api.stage;

/**
 * A feature that a compositor can carry beside its stage, looked up by its interface.
 */
public interface Extension {
}
