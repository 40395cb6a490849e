/*
 * Empty model slot for the quote input component; it holds no data.
 */
package com.taobao.message.chat.component.quoteinput;

public class QuoteInputModel {
}
