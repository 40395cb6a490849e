/*
 * Holds the props types for the official tab header and its children: the header takes a list of
 * name/tag pairs, and each child takes an optional bounce config, a tag and an item gap.
 */
package com.taobao.message.official.api;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.widget.overscroll.OverScrollBounceConfig;

import java.util.List;

public class OfficialContract {

    public static class Props{
        public List<Pair<String, String>> items;//pair<tabName,tag>
    }

    public static class ChildProps {

        @Nullable
        public OverScrollBounceConfig overScrollBounceConfig;

        public String tag;

        public int itemGap = DisplayUtil.dip2px(10);
    }

    public interface IOfficial {

        String ID_FEED_COMPONENT = "DefaultFeedComponent";
    }

}
