// Stand-in for the mini program runtime's set-up printer (com.alibaba.triver.impl.InitializerPrinter, outside code):
// the hints of what the runtime's set-up missed. No runtime is set up in this build, so it holds no hints.
package com.alibaba.triver.impl;

import com.alibaba.ariver.kernel.common.RVProxy;

import java.util.Collections;
import java.util.List;

public class InitializerPrinter implements RVProxy.Printer {
    public List<String> getHint() {
        return Collections.emptyList();
    }
}
