/*
 * Default values for search requests; SearchCall and SearchRangeConversationCall use the keyword
 * and scope defaults when a request omits those keys.
 */
package com.taobao.message.message_open_api_adapter.api.data.search;

/**
 * config for search
 */
public class Constants {

    public static final int DEFAULT_SEARCH_SCOPE = -1;

    public static final int DEFAULT_PAGE_COUNT = 0;

    public static final int DEFAULT_PAGE_SIZE = 15;

    public static final String DEFAULT_KEYWORD = "";
}
