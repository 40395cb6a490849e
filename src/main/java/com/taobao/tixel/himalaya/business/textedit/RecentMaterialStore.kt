/*
 * Keeps a most-recent-first list of MaterialDetail entries as JSON in a file under the recent
 * directory, holding at most maxCount entries. addRecent reads the current list through
 * getRecentList, removes any entry with the same tid as the new one, puts the new entry at the
 * front, trims the tail and rewrites the whole file. getRecentList returns null when the file text
 * is empty or is not valid JSON, and addRecent then starts from an empty list.
 */
package com.taobao.tixel.himalaya.business.textedit

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.himalaya.business.common.path.PathUtils
import com.taobao.tixel.himalaya.business.common.util.FileUtils2

class RecentMaterialStore(private val fileName: String, private val maxCount: Int) {

    companion object {
        const val MAX_COUNT_WORD_EFFECT = 4
        const val FILE_NAME_WORD_EFFECT = "recent_word_effect.json"
    }

    fun addRecent(materialDetail: MaterialDetail) {
        val cachePath = "${PathUtils.getRecentDir()}${fileName}"
        var recentList = getRecentList() as ArrayList<MaterialDetail>?
        if (recentList == null) {
            recentList = arrayListOf()
        }
        val iterator = recentList.iterator()
        while (iterator.hasNext()) {
            val detail = iterator.next()
            val tid = detail.tid
            if (materialDetail != null && tid == materialDetail.tid) {
                iterator.remove()
            }
        }

        recentList.add(0, materialDetail)

        // Example: with maxCount 4 and 6 entries after the insert, indices 5 and 4 are removed
        // from the end, leaving 4.
        if (recentList.size - 1 >= maxCount) {
            for (i in recentList.size - 1 downTo maxCount) {
                recentList.removeAt(i)
            }
        }

        FileUtils2.writeText(cachePath, JSON.toJSONString(recentList))
    }

    fun getRecentList(): List<MaterialDetail>? {
        val cachePath = PathUtils.getRecentDir() + fileName
        val cache = FileUtils2.readText(cachePath)
        return try {
            if (!TextUtils.isEmpty(cache)) {
                JSON.parseArray(cache, MaterialDetail::class.java)
            } else {
                null
            }
        } catch (e: JSONException) {
            null
        }
    }
}
