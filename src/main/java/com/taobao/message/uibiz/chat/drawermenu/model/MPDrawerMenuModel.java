/*
 * Empty model passed to MPDrawerMenuPresenter; it holds no data.
 */
package com.taobao.message.uibiz.chat.drawermenu.model;

public class MPDrawerMenuModel {
}
