/*
 * Shared keys and flags for the search code. The String constants are keys read from or written to
 * the params and context maps. SearchType and SearchScopeType hold int flags, each a distinct
 * power of two, so several can be OR-ed into one int and split again by the routers in
 * SearchEngineInit. ALL is -1, which has every bit set, and NONE is 0.
 */
package com.taobao.message.search.api.constant;

public class SearchConstant {

    public static final String TAG = "searchAPI";
    /**
     * Key under which a search task id travels in params. Services read it to check for
     * cancellation and copy it into the result's context map.
     */
    public static final String TASK_ID = "searchTaskId";
    public static final String HIGH_LIGHT_START = "highLightStartIndex";
    public static final String HIGH_LIGHT_END = "highLightEndIndex";
    public static final String PROFILE_EXT = "profileExt";
    public static final String GROUP_EXT = "groupExt";

    public static final String PAGE_SIZE = "pageSize";
    public static final String CURRENT_PAGE = "currentPage";

    public static final String IS_SUPPORT_PINGYIN = "isPingYinSearch";

    /**
     * Flags for searching inside one conversation, split by rangeSearchRouter. For example MESSAGE
     * | LINK = 1 | 4 = 5 routes to the message and link services.
     */
    public static class SearchType {
        public static final int ALL = -1;
        public static final int NONE = 0;
        public static final int MESSAGE = 1;
        public static final int PICTURE = 2;
        public static final int LINK = 4;
        public static final int GOODS = 8;
    }

    /**
     * Flags for global search, split by searchRouter. For example CONVERSATION | CONTACT = 2 | 16
     * = 18 selects those two scopes. The values also serve as keys in the map that initSearchMap
     * fills.
     */
    public static class SearchScopeType {
        public static final int ALL = -1;
        public static final int NONE = 0;
        public static final int MESSAGE = 1;
        public static final int CONVERSATION = 2;
        public static final int GROUP = 4;
        public static final int GROUP_MEMBER = 8;
        public static final int CONTACT = 16;
        public static final int IMBA = 32;
        public static final int GOODS = 64;
        public static final int SHOP = 128;
    }

    public static class SearchParamKey {
        public static String PARAM_KEY_PAGESIZE = "pageSize";
        public static String PARAM_KEY_PAGECOUNT = "pageCount";

        public static String PARAM_KEY_KEYWORD = "keyword";
        public static String PARAM_KEY_SEARCH_SCOPE = "searchScope";
        public static String PARAM_KEY_CONVERSATION_ID = "conversationId";

        public static final String SEARCHTYPE_PARAMS = "searchTypeParams";
        public static final String SCOPETYPE_PARAMS = "scopeParams";

    }

    /**
     * Scope names attached to results as their label and used in log lines. CONVERSATION is what
     * ConversationViewMapSearchServiceImpl reports as its scope name.
     */
    public static class ScopeTypeName {
        public static String MESSAGE = "message";
        public static String CONVERSATION = "conversation";
        public static String GROUP = "group";
        public static String GROUPMEMBER = "groupMember";
        public static String OFFICIALACCOUNT = "officialAccount";
        public static String CONTACT = "contact";
        public static String GOODS = "goods";
        public static String SHOP = "shop";
    }

    /**
     * Names for the in-conversation search types, matching the SearchType flags one for one.
     */
    public static class SearchTypeName {
        public static String MESSAGE = "message";
        public static String PICTURE = "picture";
        public static String LINK = "link";
        public static String GOODS = "goods";
    }

    /**
     * view map
     */
    public static class ViewMapConstant {
        public static final String NICK = "nick";
        public static final String DISPLAYNAME = "displayName";
        public static final String AVATORURL = "avatorUrl";
    }

    /**
     * Keys naming the fields that can carry keyword highlights.
     */
    public static class HighLightKey {
        public static final String DISPLAYNAME = "displayName";
        public static final String CONVERSATIO_NNAME = "conversationName";
        public static final String NICK = "nick";
        public static final String SEARCHTEXT = "searchText";
    }
}
