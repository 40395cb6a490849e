/*
 * Closed set of upload states; each state hands a numeric id to this constructor.
 */
package com.taobao.tixel.himalaya.business.upload.local

sealed class UploadStatus(id: Int)
