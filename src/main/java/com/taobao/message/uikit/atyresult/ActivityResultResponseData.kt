package com.taobao.message.uikit.atyresult

import android.content.Intent
import android.support.annotation.Keep

/**
 * onActivityResult
 */
@Keep
data class ActivityResultResponseData(val requestCode: Int, val resultCode: Int, val data: Intent?)
