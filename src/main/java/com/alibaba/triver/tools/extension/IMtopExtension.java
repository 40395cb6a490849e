package com.alibaba.triver.tools.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

/**
 * Asked from a mini program process: the name of the mtop environment (EnvModeEnum name) that the
 * main process runs in.
 */
public interface IMtopExtension extends Extension {

    String getEnviroment();
}
