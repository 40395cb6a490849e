/*
 * Contract for loading a script from a context, loaders, scale and extra data, then exposing the
 * resulting StandardScript and whether loading succeeded.
 */
package com.taobao.ugcvision.core.script;

import android.content.Context;

import com.taobao.ugcvision.core.loader.ILoader;

public interface IScriptReader {
    /**
     * Load script support optional extra params
     */
    void loadScript(Context context, ILoader loader, float scale, Object extra);

    StandardScript getStandardScript();

    boolean isScriptLoadSuccess();

}
