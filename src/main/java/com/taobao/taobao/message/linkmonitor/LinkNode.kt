/*
 * Holds one push trace: its module name, merged args, and a once-only report flag.
 */
package com.taobao.taobao.message.linkmonitor

class LinkNode(private val traceId:String, val linkModuleName: String, private var linkRoadName:String, val args: MutableMap<String, String>) {
    var hasReportSuccRate:Boolean = false //只允许上报一次成功或失败
}
