/*
 * Starts a login trace by passing the APM arguments straight to traceIdColored.
 */
package com.taobao.taobao.message.monitor.helper

class LoginFullLinkHelper(userId : String) : AbsFullLinkHelper(userId) {

    fun loginFirstStep(args: Map<String, Any>?) : Map<String, Any>{
        return traceIdColored(args)
    }

}
