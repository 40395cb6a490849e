package com.alibaba.ariver.tools.core;

/**
 * How the developer tools were started; NETWORK when they connect to the IDE over the network
 * (the inject test and the tools context act only then).
 */
public enum RVToolsStartMode {
    NETWORK
}
