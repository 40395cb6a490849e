// Stand-in for the mini program kernel's com.alibaba.ariver.kernel.api.extension.Extension: an extension the
// kernel creates, told when it is set up and torn down.
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {
    void onInitialized();

    void onFinalized();
}
