// Stand-in for the mini program kernel's EngineRouter (com.alibaba.ariver.engine.api.bridge.EngineRouter): finds a page's render by id.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.Render;

public interface EngineRouter {
    Render getRenderById(String renderId);
}
