/*
 * Lets a capability attach an input port to its owner.
 */
package com.taobao.taopai.mediafw;

public interface InputCapable extends Capability {
    void attachPort(Port input);
}
