package com.taobao.android;

/** The handle of one image load started through the image adapter (a phenix ticket behind it). */
public interface AliImageTicketInterface {
}
