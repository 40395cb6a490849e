/*
 * Holds a single title string as the input menu's props.
 */
package com.taobao.message.x.decoration.inputmenu

data class InputMenuProps(val title: String)
