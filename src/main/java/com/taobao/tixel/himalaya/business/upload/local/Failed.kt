/*
 * Upload state for a failed upload, built with id 4.
 */
package com.taobao.tixel.himalaya.business.upload.local

object Failed : UploadStatus(4)
