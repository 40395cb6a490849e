/*
 * Holds an upload failure as three strings, each defaulting to empty, printed as labelled pairs.
 */
package com.taobao.tixel.himalaya.business.upload.local

import android.support.annotation.Keep

@Keep
data class UploadTaskError(val code: String = "", val subcode: String = "", val info: String = "") {
    override fun toString(): String {
        return "code:" + code + " subcode:" + subcode + " info:" + info
    }
}
