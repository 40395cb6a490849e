/*
 * Names a section; DataProcessor groups rows by comparing these names.
 */
package com.taobao.message.chat.component.gallery.sectionadapter.bean

data class Section(var name: String)
