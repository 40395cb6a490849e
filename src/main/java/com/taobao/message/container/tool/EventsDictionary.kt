/*
 * Holds a process-wide, insertion-ordered map from event names to tip text; putting an existing
 * name overwrites its tip.
 */
package com.taobao.message.container.tool

object EventsDictionary {

    private val dict = LinkedHashMap<String, String>()

    fun put(eventName: String, tip: String){
        dict[eventName] = tip
    }

    fun putAll(batch: Map<String, String>){
        dict.putAll(batch)
    }

    fun get(eventName: String): String?{
        return dict[eventName]
    }

}
