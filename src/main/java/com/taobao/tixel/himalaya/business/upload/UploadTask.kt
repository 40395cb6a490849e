/*
 * Describes one file to upload: its business type, path, file type, metadata and group, returned
 * through overridden getters, and made Parcelable by the parcelize plugin. Identity rests on the
 * file path alone, so two tasks for the same path are equal and hash the same whatever their other
 * fields hold. fileLength and uploadStatus are left out of the parcel. A task restored from a
 * parcel therefore measures its length again and starts back at UploadStateMinusOne.
 */
package com.taobao.tixel.himalaya.business.upload

import android.os.Parcelable
import com.taobao.tixel.himalaya.business.upload.local.UploadStateMinusOne
import com.taobao.tixel.himalaya.business.upload.local.SealedUploadTask
import com.uploader.a.k
import java.io.File
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class UploadTask(
    var mBizType: String = "",
    var mFilePath: String = "",
    var mFileType: String = "",
    var mMetaInfo: MutableMap<String, String> = mutableMapOf(),
    var groupId: String = ""
) : Parcelable, k {

    /**
     * The file size is read once, on first access, and then cached. A later change to the file is
     * not seen, and a missing file gives 0.
     */
    @IgnoredOnParcel
    val fileLength: Long by lazy {
        File(mFilePath).length()
    }

    override fun getBizType(): String {
        return mBizType
    }

    override fun getFilePath(): String {
        return mFilePath
    }

    override fun getFileType(): String {
        return mFileType
    }

    override fun getMetaInfo(): MutableMap<String, String> {
        return mMetaInfo
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UploadTask
        if (mFilePath != other.mFilePath) return false

        return true
    }

    override fun hashCode(): Int {
        return mFilePath.hashCode()
    }

    override fun toString(): String {
        val metaInfo = StringBuilder().apply {
            append("{")
            for (entry in mMetaInfo.entries) {
                append("[")
                append(entry.key)
                append(",")
                append(entry.value)
                append("] ")
            }
            append("}")
        }.toString()
        return "UploadTask(mBizType='$mBizType', mFilePath='$mFilePath', mFileType='$mFileType', mMetaInfo=$metaInfo)"
    }

    companion object {
        const val BIZ_CODE_RESHOOT: String = "qinpai_remake"
    }

    @IgnoredOnParcel
    var uploadStatus: SealedUploadTask = UploadStateMinusOne
}
