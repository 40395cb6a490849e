package com.taobao.message.kit.apmmonitor.toolbox;

/**
 * Builds a chain of nodes and answers its head.
 */
public interface IChain {

    ChainNode build();
}
