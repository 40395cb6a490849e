/*
 * Sends one control-click statistic per speech-editing action through UTHelper.statControlClick,
 * giving a page area, an action name and an optional string map of parameters. The object keeps no
 * state, so its methods can be called in any order.
 */
package com.taobao.tixel.himalaya.business.ut

object SpeechEditStatHelper {
    /**
     * 点击删除、恢复
     */
    fun statSingleOperator(delete: Boolean) {
        // The delete flag picks the action name, and no parameter map is sent.
        UTHelper.statControlClick(
            "",
            if (delete) "delete" else "restore",
            null
        )
    }

    /**
     * 批量删除、恢复
     */
    fun statBatchOperator(delete: Boolean, num: Int) {
        // The count is sent as text, so num 3 becomes "3".
        UTHelper.statControlClick(
            "",
            if (delete) "batch_delete" else "batch_restore",
            mutableMapOf("num" to num.toString())
        )
    }

    /**
     * 进入编辑模式
     */
    fun statOnEdit() {
        UTHelper.statControlClick(
            "",
            "edit",
            null
        )
    }

    /**
     * 样式页应用
     */
    fun statTextStyleApply(colorFontId: String) {
        UTHelper.statControlClick(
            "textSet",
            "apply",
            mutableMapOf("colorfont_id" to colorFontId)
        )

    }

    /**
     * 导出并发布
     */
    fun statExportAndPublic(resultTime: Long) {
        // The duration is sent unchanged as its decimal string.
        UTHelper.statControlClick(
            "bottom_menu",
            "export_publish",
            mutableMapOf("time_consuming" to resultTime.toString())
        )
    }

    /**
     * 退出
     */
    fun statExit(resultTime: Long) {
        UTHelper.statControlClick(
            "bottom_menu",
            "cancel",
            mutableMapOf("time_consuming" to resultTime.toString())
        )
    }
}
