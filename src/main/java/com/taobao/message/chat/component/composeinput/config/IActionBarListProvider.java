/*
 * Contract that returns the action bar items to show for a given integer business type.
 */
package com.taobao.message.chat.component.composeinput.config;

import com.taobao.message.chat.component.composeinput.data.ActionBarItemVO;

import java.util.List;

import kotlin.Metadata;

/**
 * actionBarListProvider 提供类
 */
@Metadata
public interface IActionBarListProvider {
    List<ActionBarItemVO> provideActionBarItem(int bizType);
}
