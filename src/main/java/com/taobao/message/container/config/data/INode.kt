package com.taobao.message.container.config.data

/**
 * A step of a NodeChain: works on the package and answers 0 to let the next step run.
 */
interface INode<PKG> {
    fun exec(pkg: PKG): Int
}
