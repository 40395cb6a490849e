/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.message.message_open_api_adapter.api.data.profile;

public class ProfileSubscribeCall {

}
