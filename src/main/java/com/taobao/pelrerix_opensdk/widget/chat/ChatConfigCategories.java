/*
 * Serializable holder for a list of chat configuration entries, each with an identifier, title,
 * description and two condition strings.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import java.io.Serializable;
import java.util.List;

public class ChatConfigCategories implements Serializable {
    public List<ChatConfig> categories;

    public static class ChatConfig implements Serializable {
        public String identifier;
        public String title;
        public String description;
        public String condition;
        public String androidCondition;
    }
}
