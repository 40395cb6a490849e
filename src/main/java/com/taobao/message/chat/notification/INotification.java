/*
 * Contract for raising a notification, returning an int result.
 */
package com.taobao.message.chat.notification;

public interface INotification {

    int performNotify();
}
