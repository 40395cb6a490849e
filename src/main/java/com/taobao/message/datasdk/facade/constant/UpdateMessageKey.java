/*
 * Lists field names used as message update keys, as implicitly static final interface constants.
 */
package com.taobao.message.datasdk.facade.constant;

public interface UpdateMessageKey {
    String EXT = "ext";

    String LOCAL_EXT = "localExt";

    String ORIGINAL_DATA = "originalData";

    String RECEIVER_STATE = "receiverState";

    String SELF_STATE = "selfState";

    String SEARCH_TEXT = "searchText";

    String SEARCH_TAG = "searchTag";

    String SEND_TIME = "sendTime";

    /**
     * The name says sorted time but the key is "sortTimeMicrosecond".
     */
    String SORTED_TIME = "sortTimeMicrosecond";
}
