/*
 * Covers GroupFtsConvertUtil turning SDK group search hits into GroupFts entries, and
 * SearchTaskManager's per-user cancel flags. The hit helper builds a SearchGroup with a member
 * count of 12 and a display name highlight of length 2 at the offset it is given, so each
 * assertion can trace one field from hit to result. It runs as plain JUnit, without Robolectric.
 */
package com.taobao.message.search.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.message.search.engine.SearchTaskManager;
import com.taobao.message.search.engine.module.GroupFts;
import com.taobao.messagesdkwrapper.messagesdk.group.model.SearchGroup;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchHighLightRange;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Group search hits as the search page gets them, and cancelling a running search. */
public class GroupSearchResultTest {

    private static SearchResultItem<SearchGroup> hit(String id, String type, List<Target> links, int matchAt) {
        SearchGroup group = new SearchGroup();
        group.setGroupId(id);
        group.setGroupType(type);
        group.setDisplayName("group " + id);
        group.setMemberCount(12);
        group.setLinkGroups(links);
        Map<String, List<SearchHighLightRange>> highlight = new HashMap<>();
        // SearchHighLightRange takes the start offset first and the length second, as the later
        // position and length checks, 6 and 2, confirm.
        highlight.put("displayName", Collections.singletonList(new SearchHighLightRange(matchAt, 2)));
        return new SearchResultItem<>(group, highlight);
    }

    @Test
    public void hitsBecomeGroupResultsWithTheirHighlights() {
        List<Target> links = Collections.singletonList(Target.obtain("3", "g9"));
        // The first hit has type N, no links and a highlight at 6; the second has type V, one
        // linked target and a highlight at 0. Only the first is expected in the result.
        List<SearchResultItem<SearchGroup>> hits = Arrays.asList(hit("g1", "N", null, 6), hit("g2", "V", links, 0));

        List<GroupFts> result = GroupFtsConvertUtil.convertGroupFtsList(hits);

        assertEquals(1, result.size());
        GroupFts fts = result.get(0);
        assertEquals("g1", fts.getGroupId());
        // g1's target type comes out as -1, and its null link list comes back as an empty list, so
        // getLinkGroups can be iterated without a null check.
        assertEquals("-1", fts.getTargetType());
        assertEquals(12, fts.getMemberCount());
        assertTrue(fts.getLinkGroups().isEmpty());
        assertEquals(6, fts.getHighLightMap().get("displayName").get(0).getPosition());
        assertEquals(2, fts.getHighLightMap().get("displayName").get(0).getLength());
        // A null input list yields null, not an empty list.
        assertNull(GroupFtsConvertUtil.convertGroupFtsList(null));
    }

    @Test
    public void aCancelledSearchTaskReportsCancelled() {
        SearchTaskManager tasks = SearchTaskManager.getInstance("user1");
        // Each addTaskInfo call returns its own task id, even for the same keyword and type, so
        // the second task can be cancelled without touching the first.
        int running = tasks.addTaskInfo("zs", "group");
        int cancelled = tasks.addTaskInfo("zs", "group");
        tasks.cancelSearchTask(cancelled);

        assertEquals(false, tasks.isCancel(running));
        assertEquals(true, tasks.isCancel(cancelled));
        // An id that was never handed out, here -1, also counts as cancelled.
        assertEquals(true, tasks.isCancel(-1));
    }
}
