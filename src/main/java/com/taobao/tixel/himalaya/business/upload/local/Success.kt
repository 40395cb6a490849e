/*
 * Upload state for a finished upload, built with id 2.
 */
package com.taobao.tixel.himalaya.business.upload.local

object Success : UploadStatus(2)
