/*
 * Runnable that calls i() on JSIManager's shared engine, when one exists.
 */
package com.taobao.message.kit.jsi.manage

private object EngineReleaseTask : Runnable{

    override fun run() {
        JSIManager.mJSEngine?.i()
    }

}
