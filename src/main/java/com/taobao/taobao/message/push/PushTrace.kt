/*
 * Holds one push trace's module name, its mutable arguments and whether it has already been
 * reported.
 */
package com.taobao.taobao.message.push

class PushTrace(
    private val traceId: String,
    val linkModuleName: String,
    private var linkRoadName: String,
    val args: MutableMap<String, String>
) {

    var reported = false

}
