/*
 * Reports editor actions to EventTracker as a category string, an action name and an optional map
 * of string parameters. Numeric values such as counts and durations are sent as strings built with
 * toString.
 */
package com.taobao.tixel.himalaya.business.tracking

object EditorTracker {

    fun trackEdit() {
        EventTracker.track("", "edit", null)
    }

    fun trackDeleteOrRestore(delete: Boolean) {
        EventTracker.track("", if (delete) "delete" else "restore", null)
    }

    fun trackBatchDelete(delete: Boolean, num: Int) {
        val map = mapOf("num" to num.toString())
        // For example, delete false with num 3 sends batch_restore with num set to "3".
        EventTracker.track("", if (delete) "batch_delete" else "batch_restore", map)
    }

    fun trackColorFontApply(colorFontId: String) {
        val map = mapOf("colorfont_id" to colorFontId)
        EventTracker.track("textSet", "apply", map)

    }

    fun trackExportPublish(cost: Long) {
        val map = mapOf("time_consuming" to cost.toString())
        EventTracker.track("bottom_menu", "export_publish", map)
    }

    fun trackCancel(cost: Long) {
        // cost is sent as given, and stopRecognition passes whole seconds.
        val map = mapOf("time_consuming" to cost.toString())
        EventTracker.track("bottom_menu", "cancel", map)
    }
}
