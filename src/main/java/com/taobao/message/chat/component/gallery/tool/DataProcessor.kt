/*
 * Turns image items into sectioned gallery rows, labeling each by how its timestamp relates to the
 * time this object was initialized. processItems labels each item through getDisplayDate. It then
 * either slots the item under the top header or calls insertNewSection to push a new header and
 * item to the front. The reference week and month are computed once and are not refreshed later.
 */
package com.taobao.message.chat.component.gallery.tool

import com.taobao.message.chat.component.gallery.sectionadapter.bean.Section
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.uikit.media.query.bean.ImageItem

object DataProcessor {
    private var currentWeek: String
    private var currentYearMonth: String

    init {
        currentWeek = TimeStampTool.transToWeek(System.currentTimeMillis())
        // Keeps the yy/MM part before the colon of the yy/MM:WW string.
        currentYearMonth = currentWeek.split(":")[0]
    }

    // Each item goes right below the top section's header if dates match, otherwise a new section is put on top.
    @JvmStatic
    fun processItems(currentItems: MutableList<SectionItem<ImageItem>>, list: List<ImageItem>?) {
        // A null list adds nothing; otherwise a copy is iterated in order.
        var addItems: List<ImageItem>? = list?.toList()
        if (addItems != null) {
            for (item in addItems) {
                var newDate: String = getDisplayDate(item.dateAdded)
                if (currentItems.size == 0) {
                    insertNewSection(newDate, currentItems, item)
                } else {
                    // Index 0 is taken to be a header. Only the top section is compared, so a date
                    // matching a lower section still starts a new section on top.
                    var curSection: Section = currentItems!!.first().section
                    if (curSection.name == newDate) {
                        // Index 1 sits just below the header, so later items appear above earlier
                        // ones: adding A then B gives [header, B, A].
                        currentItems!!.add(1, SectionItem(curSection, item, false))
                    } else {
                        insertNewSection(newDate, currentItems, item)
                    }
                }
            }
        }
    }

    private fun insertNewSection(newDate: String, currentItems: MutableList<SectionItem<ImageItem>>, item: ImageItem) {
        var newSection: Section = Section(newDate)
        var sectionHead: SectionItem<ImageItem> = SectionItem(newSection)
        sectionHead.isHead = true
        var sectionItem = SectionItem(newSection, item)
        // The item is inserted first and the header second, leaving the header at index 0 and the
        // item at index 1.
        currentItems!!.add(0, sectionItem)
        currentItems!!.add(0, sectionHead)
    }

    private fun getDisplayDate(timeMillis: Long): String {
        var date = TimeStampTool.transToWeek(timeMillis)
        var sections = date.split(":")
        var yearMonth = sections[0]
        // A full yy/MM:WW match gives the week label, the same yy/MM gives the month label, and
        // otherwise the raw yy/MM string is returned.
        return if (currentWeek == date) {
            "本周"
        } else {
            if (currentYearMonth == yearMonth) {
                "这个月"
            } else {
                yearMonth
            }
        }
    }

}
