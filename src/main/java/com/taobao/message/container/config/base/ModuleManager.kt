package com.taobao.message.container.config.base

/**
 * The config module's registry of DAOs, repositories, fetchers and the open-point processor: one
 * container for the whole process, its maps made on first use.
 */
object ModuleManager : BaseContainer() {
    init {
        getLazy()
    }
}
