package com.alibaba.ariver.tools.core;

import android.os.Bundle;

/**
 * Whether the tools run for an app start (extraInfo: the startApp extras).
 */
public interface RVToolsConfig {
    boolean isEnable(Bundle extraInfo);
}
