package com.taobao.message.datasdk.ext.order

/**
 * An order as OrderService reads it from the order detail API: its id, create time, paid total, item
 * count and the first item's picture and title.
 */
class OrderInfo {
    var orderId: Long = 0
    var createTime: String? = null
    var totalPrice: String? = null
    var totalQuantity: Int = 0
    var firstItemUrl: String? = null
    var firstItemName: String? = null
}
