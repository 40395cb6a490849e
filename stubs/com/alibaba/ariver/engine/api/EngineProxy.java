// Stand-in for the mini program kernel's EngineProxy (com.alibaba.ariver.engine.api.EngineProxy): the script engine of an app.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.EngineRouter;

public interface EngineProxy {
    EngineRouter getEngineRouter();
}
