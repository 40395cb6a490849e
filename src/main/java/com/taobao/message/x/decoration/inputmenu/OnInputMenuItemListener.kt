package com.taobao.message.x.decoration.inputmenu

import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem

/** What the input menu bar tells about its items: a tap and an item shown, with the item's position. */
interface OnInputMenuItemListener {
    fun onClick(index: Int, item: ResourceFetcherItem)
    fun onExposure(index: Int, item: ResourceFetcherItem)
}
