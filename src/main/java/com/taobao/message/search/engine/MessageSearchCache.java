/*
 * Keeps message search results per keyword, sorted by the first letter of their spelling, and
 * serves them page by page. setCacheData sorts a list and stores it under the keyword.
 * getCacheData cuts out 1-based page currentPage of pageSize items. clearCache drops one keyword
 * or all of them. The map is created only when the first list is stored, so the read and clear
 * methods handle the case where it is null.
 */
package com.taobao.message.search.engine;

import android.text.TextUtils;

import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.search.engine.module.MessageSearchModelWap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSearchCache {

    private static final int MAX_SIZE = 20;
    /**
     * keyword -> sorted search results
     */
    private Map<String,List<MessageSearchModelWap>> messageCacheMap = null;

    /**
     * Returns null when the keyword is not cached or the page starts past the end. With 45 items
     * and pageSize 20, page 3 gives start 40 and end 60, which is cut back to 45, so the page has
     * 5 items. Page 0 or below is moved to start 0.
     */
    public List<MessageSearchModelWap> getCacheData(String keyWord,int currentPage,int pageSize)
    {
        List<MessageSearchModelWap> resultList = null;
        if(messageCacheMap!= null)
        {
            resultList = messageCacheMap.get(keyWord);
        }

        if(resultList == null)
        {
            return null;
        }


        int start = (currentPage - 1) *pageSize;

        if(start < 0)
        {
            start = 0;
        }

        // start equal to the size is not caught here. For example, 40 items with page 3 of size 20
        // give start 40 and return an empty list, not null.
        if(start > resultList.size())
        {
            return null;
        }

        int end = currentPage*pageSize;

        if(end > resultList.size())
        {
            end = resultList.size();
        }

        List<MessageSearchModelWap> tmepList = new ArrayList<>();

        for(int i = start;i<end;i++)
        {
            tmepList.add(resultList.get(i));
        }

        return tmepList;
    }

    public void setCacheData(String keyWord,int currentPage,List<MessageSearchModelWap> list)
    {
        // Empty lists are not stored. A null list would throw on size().
        if(list.size()== 0)
        {
            return;
        }

        // The list is stored only when it holds at least currentPage items.
        if(list.size() < currentPage)
        {
            return;
        }

        if(messageCacheMap == null)
        {
            messageCacheMap = new HashMap<>();
        }
        // The caller's list is sorted in place, and that same list object is stored. Later changes
        // the caller makes to it show up in the cache.
        Collections.sort(list, new Comparator<MessageSearchModelWap>() {
            @Override
            public int compare(MessageSearchModelWap o1, MessageSearchModelWap o2) {
               if(o1!=null && o2!= null
                    && o1.getConversationViewMapFts()!= null && o2.getConversationViewMapFts()!= null)
               {
                   // Items are ordered by the first letter of the spelling, A to Z, with '#' for
                   // anything else. Both sides are first passed through
                   // PinYinUtil.getSimplePinyin.
                   return getAlphaChar(PinYinUtil.getSimplePinyin(o1.getConversationViewMapFts().getSpell())) - getAlphaChar(PinYinUtil.getSimplePinyin(o2.getConversationViewMapFts().getSpell()));
               }

               // Items with a missing model or view map compare as equal, so they are not moved
               // relative to each other.
               return 0;
            }
        });
        messageCacheMap.put(keyWord,list);
    }

    public void clearCache(String keyword)
    {
        if(messageCacheMap != null)
        {
            messageCacheMap.remove(keyword);
        }
    }

    public void clearCache()
    {
        if(messageCacheMap != null)
        {
            messageCacheMap.clear();
        }
    }


    /**
     * Returns the upper-cased first letter, or '#' for an empty string or a character outside A to
     * Z. '#' (35) is less than 'A' (65), so such items sort first.
     */
    private static char getAlphaChar(String word) {
        if (TextUtils.isEmpty(word)) {
            return '#';
        }
        char c = Character.toUpperCase(word.charAt(0));
        if (c < 'A' || c > 'Z') {
            c = '#';
        }

        return c;
    }

}
