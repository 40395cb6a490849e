/*
 * Immutable state carrying the item list that InputMenuView renders and scans for tips.
 */
package com.taobao.message.x.decoration.inputmenu

import com.taobao.message.container.common.mvp.BaseState
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem

data class InputMenuState(val resourceFetcherItems: List<ResourceFetcherItem>) : BaseState()
