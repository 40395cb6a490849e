/*
 * Declares a sealed base type whose integer constructor argument is not stored.
 */
package com.taobao.tixel.himalaya.business.upload.local

sealed class SealedUploadTask(type: Int)
