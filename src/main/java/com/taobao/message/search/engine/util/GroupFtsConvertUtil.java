/*
 * Turns SDK group search results and plain Group objects into GroupFts records for the search
 * engine. The result-list path drops virtual groups that carry linked groups. It hands each kept
 * item to the single-item converter, which copies identity, display and member fields, rebuilds
 * linked-group targets through getLinkGroup and converts highlight ranges with
 * SearchKeyHighLightUtil. The Group overloads follow the same shape, without filtering or
 * highlights, and every record gets the fixed target type "-1".
 */
package com.taobao.message.search.engine.util;

import android.text.TextUtils;

import com.taobao.message.search.engine.module.GroupFts;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroup;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;

public class GroupFtsConvertUtil {

    /**
     * A null list gives null and an empty list gives an empty list; kept items stay in input
     * order. Each item's getData() is dereferenced, so every item must carry data.
     */
    public static List<GroupFts> convertGroupFtsList(List<SearchResultItem<SearchGroup>> resultItemList){
        if (resultItemList == null){
            return  null;
        }

        List<GroupFts> result = new ArrayList<>();
        for (SearchResultItem<SearchGroup> searchGroupSearchResultItem :resultItemList){
            SearchGroup searchGroup = searchGroupSearchResultItem.getData();
            // A group is dropped only when its type is exactly "V" and it has at least one linked
            // group; a "V" group with a null or empty link list is kept.
            if (TextUtils.equals(searchGroup.getGroupType(), "V") && searchGroup.getLinkGroups() != null
                    && searchGroup.getLinkGroups().size() > 0) {
                //过滤掉虚拟群
                continue;
            }
            result.add(convertGroupFts(searchGroupSearchResultItem));
        }
        return result;
    }

    public static GroupFts convertGroupFts(SearchResultItem<SearchGroup> searchGroupSearchResultItem){
        GroupFts groupFts = new GroupFts();
        groupFts.setGroupId(searchGroupSearchResultItem.getData().getGroupId());
        groupFts.setTargetType("-1");
        groupFts.setTag(searchGroupSearchResultItem.getData().getSearchTag());
        groupFts.setLinkGroups(getLinkGroup(searchGroupSearchResultItem.getData().getLinkGroups()));
        groupFts.setMemberCount(searchGroupSearchResultItem.getData().getMemberCount());
        groupFts.setDisplayName(searchGroupSearchResultItem.getData().getDisplayName());
        groupFts.setBizType(searchGroupSearchResultItem.getData().getBizType());
        groupFts.setAvatarURL(searchGroupSearchResultItem.getData().getAvatarURL());
        // getHighLightText() must return a map, because convertHeightMap iterates its entries
        // directly.
        groupFts.setHighLightMap(SearchKeyHighLightUtil.convertHeightMap(searchGroupSearchResultItem.getHighLightText()));
        return groupFts;
    }

    public static  GroupFts convertGroupFts(Group group){
        GroupFts groupFts = new GroupFts();
        groupFts.setGroupId(group.getTargetId());
        groupFts.setAvatarURL(group.getAvatarURL());
        groupFts.setBizType(group.getBizType());
        groupFts.setDisplayName(group.getDisplayName());
        groupFts.setTargetType("-1");
        // A null member list counts as zero members rather than failing.
        if (group.getMembers() != null){
            groupFts.setMemberCount(group.getMembers().size());
        }
        else {
            groupFts.setMemberCount(0);
        }
        groupFts.setLinkGroups(getLinkGroup(group.getLinkGroups()));

        return groupFts;
    }

    /**
     * Unlike convertGroupFtsList, this does no virtual-group filtering; null in gives null out.
     */
    public static List<GroupFts> convertGroupFts(List<Group> groupList){
        if(groupList == null){
            return null;
        }

        List<GroupFts> result = new ArrayList<>();
        for (Group group :groupList){
            result.add(convertGroupFts(group));
        }
        return result;
    }

    /**
     * Never returns null: a null input yields an empty list, and otherwise a new ArrayList is
     * filled with Target.obtain results built from each entry's type and id.
     */
    private static List<Target> getLinkGroup(List<Target> linkGroup){
        List<Target> result = new ArrayList<>();
        if (linkGroup == null){
            return result;
        }
        for (Target target:linkGroup){
            result.add(Target.obtain(target.getTargetType(), target.getTargetId()));
        }
        return result;
    }


}
