/*
 * Pairs a payload with a delivery version and an integer event type.
 */
package com.taobao.message.datasdk.facade.dataCompose

data class OrderPreservingEvent<T>(val version: Long, val eventType: Int, val content: T){

}
