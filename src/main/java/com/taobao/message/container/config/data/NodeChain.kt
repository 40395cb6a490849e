/*
 * Runs each node on the same package in order and stops after the first non-zero code. It returns
 * that package.
 */
package com.taobao.message.container.config.data

internal class NodeChain<PKG> (private val pkg: PKG,private val list:List<INode<PKG>>) {


    fun start():PKG{
        for (node in list) {
            val code = node.exec(pkg)
            if (code!=0){
                break
            }
        }
        return pkg
    }
}
