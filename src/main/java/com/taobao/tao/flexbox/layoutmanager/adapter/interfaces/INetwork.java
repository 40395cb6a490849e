package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * The layout engine's network channel, implemented by the host (MTOP in this app).
 */
public interface INetwork {
}
