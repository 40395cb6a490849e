package com.taobao.tixel.himalaya.business.upload.local

/** A task added but not started yet. */
object UploadStateMinusOne : SealedUploadTask(-1)

/** A task (or a whole group) uploaded. */
object UploadStateTwo : SealedUploadTask(2)

/** A paused task. */
object UploadStateThree : SealedUploadTask(3)

/** A failed task. */
object UploadStateFour : SealedUploadTask(4)

/** A task uploading; [type] is its progress in percent. */
class UploadValue(val type: Int) : SealedUploadTask(1)
