/*
 * Mutable holder for an upload's business result, file URL and string metadata map.
 */
package com.taobao.tixel.himalaya.business.upload.local

import android.support.annotation.Keep

@Keep
data class UploadTaskResult(var bizResult: String = "", var fileUrl: String = "", var metaInfo: MutableMap<String, String> = mutableMapOf())
