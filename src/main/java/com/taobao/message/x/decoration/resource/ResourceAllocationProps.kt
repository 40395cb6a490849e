/*
 * Props for the resource allocation component, carrying an action type whose named values are
 * remote and local.
 */
package com.taobao.message.x.decoration.resource

data class ResourceAllocationProps(val actionType: String) {

    companion object {
        const val ACTION_TYPE_REMOTE = "remote"
        const val ACTION_TYPE_LOCAL = "local"
    }

}
