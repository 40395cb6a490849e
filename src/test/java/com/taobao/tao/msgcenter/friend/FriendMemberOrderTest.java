/*
 * Builds members that carry only a name and sorts them with Collections.sort, which relies on
 * FriendMember's own compareTo. The test then compares the resulting name sequence.
 */
package com.taobao.tao.msgcenter.friend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The friend list's order: by the pinyin of the names, Chinese and Latin names mixed. */
public class FriendMemberOrderTest {

    private static FriendMember named(String name) {
        FriendMember member = new FriendMember();
        member.setName(name);
        return member;
    }

    @Test
    public void friendsSortByPinyinOfTheirNames() {
        // The input is in neither pinyin nor code point order, so the sort has to move elements.
        List<FriendMember> friends = new ArrayList<>(Arrays.asList(named("王五"), named("bob"), named("张三"), named("李四")));

        Collections.sort(friends);

        List<String> names = new ArrayList<>();
        for (FriendMember friend : friends) {
            names.add(friend.getName());
        }
        // The pinyin initials are b, l (li), w (wang) and z (zhang), so the Latin name takes its
        // place among the Chinese ones by its first letter.
        assertEquals(Arrays.asList("bob", "李四", "王五", "张三"), names);
    }
}
