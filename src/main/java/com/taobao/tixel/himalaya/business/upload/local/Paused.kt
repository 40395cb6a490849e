/*
 * Upload state for a paused upload, built with id 3.
 */
package com.taobao.tixel.himalaya.business.upload.local

object Paused : UploadStatus(3)
