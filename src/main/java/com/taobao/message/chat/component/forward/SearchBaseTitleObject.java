/*
 * Marker type whose instances the search in SearchViewTemplate always skips.
 */
package com.taobao.message.chat.component.forward;

public class SearchBaseTitleObject{
    public SearchBaseTitleObject() {
        super();
    }

}
