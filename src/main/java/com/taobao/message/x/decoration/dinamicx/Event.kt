/*
 * Defines the string keys used to announce whether a DinamicX render succeeded or failed.
 */
package com.taobao.message.x.decoration.dinamicx

/**
 * Desc: dx 渲染结果事件通知
 */
class Event {


    companion object {
        const val EVENT_DX_REDNER_SUCCESS = "event.base.dx.renderSuccess"
        const val EVENT_DX_REDNER_FAIL = "event.base.dx.renderFail"
    }
}
