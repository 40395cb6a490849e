/*
 * Keeps a most-recent-first list of material details as JSON in a file under the recent directory.
 * save loads the stored list through read, removes entries with the same tid, puts the new detail
 * first, trims to maxCount and writes the whole list back.
 */
package com.taobao.tixel.himalaya.business.textedit

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.himalaya.business.common.config.PathConfig
import com.taobao.tixel.himalaya.business.common.util.FileUtil

class RecentHelper(private val fileName: String, private val maxCount: Int) {

    fun save(detail: MaterialDetail) {
        val path = PathConfig.getRecentDir() + fileName

        // read gives null when the file is empty or cannot be parsed, and save then starts from an
        // empty list.
        var list: ArrayList<MaterialDetail>? = read() as ArrayList<MaterialDetail>?
        if (list == null) {
            list = ArrayList()
        }
        // Removing the earlier copy first means saving an existing tid moves it to the front
        // instead of duplicating it.
        list.removeAll { it.tid == detail.tid }
        list.add(0, detail)
        // This walks from the end down to index maxCount. With maxCount 4 and six items, indices 5
        // and 4 go and four remain; a shorter list is left as is.
        for (i in list.size - 1 downTo maxCount) {
            list.removeAt(i)
        }
        FileUtil.saveToFile(path, JSON.toJSONString(list))
    }

    // Read effect in json format from specified local file.
    fun read(): List<MaterialDetail>? {
        val json = FileUtil.readFromFile(PathConfig.getRecentDir() + fileName)
        var list: List<MaterialDetail>? = null
        try {
            if (!TextUtils.isEmpty(json)) {
                list = JSON.parseArray(json, MaterialDetail::class.java)
            }
        } catch (e: JSONException) {
        }
        return list
    }

    companion object {
        const val MAX_COUNT_WORD_EFFECT = 4
        const val FILE_NAME_WORD_EFFECT = "recent_word_effect.json"
    }
}
