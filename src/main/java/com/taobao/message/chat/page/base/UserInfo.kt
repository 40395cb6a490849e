/*
 * Holds a mutable pair of identifier and user id strings.
 */
package com.taobao.message.chat.page.base

data class UserInfo(
        var identifier: String,
        var userId: String
)
